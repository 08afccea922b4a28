/*
 * Describes one item read from JSON: its name, images with their checksums, link, info text,
 * sizing, font settings, a tip popup and an optional list of child items. initFromJsonObject reads
 * each key with lenient opt* getters, so a missing key becomes an empty string or zero instead of
 * an error, and builds each child with the Entry(JSONObject) constructor. The other members are
 * plain accessors, plus an equals that matches on id, height share, and any non-empty name, url or
 * sub_title of the compared entry.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Entry extends JsonDataObject {

    /**
     * Not read from JSON; only setEntryOwner assigns it, so it stays 0 after parsing.
     */
    private int entryOwner;

    private String name;
    private String uniqueName;
    private String pic;
    private String type;
    private String url;
    private String info_text;
    private String info_url;
    private int info_type;
    private String last_visit_time_type;
    private String sub_title;
    /**
     * Stays 0 when percent_of_height is absent or empty; text that is not numeric makes
     * Float.parseFloat throw NumberFormatException out of initFromJsonObject.
     */
    private float percent_of_height;
    private String bg_pic;
    private String pic_md5;
    private String bg_pic_md5;
    private String bg_color;
    /**
     * Null unless the JSON carries a font_size object; font_color below follows the same rule.
     */
    private FontSize font_size;

    private FontColor font_color;

    private int id;

    private String direction;

    /**
     * The three tip strings stay null when there is no tip object, and become empty strings when
     * the object exists but lacks that key.
     */
    private String tipTitle;

    private String tipContent;

    private String tipButton;

    /**
     * Filled from padding_left whether it arrives as a string or a number; stays 0 when absent.
     */
    private float paddingLeft;

    /**
     * Like isSubEntry, set only through its setter, so parsing leaves it false.
     */
    private boolean isBottom;


    /**
     * Null when the JSON has no sub_entry_list array, so callers must check before iterating; an
     * empty array yields an empty list.
     */
    private List<Entry> sub_entry_list;
    private boolean isSubEntry;


    public static final String ENTRY_TYPE_ICON = "icon";
    public static final String ENTRY_TYPE_GROUP = "group";
    public static final String ENTRY_TYPE_CONTENT = "content";
    public static final String ENTRY_TYPE_MENU = "menu";
    public static final String ENTRY_TYPE_URL = "url";
    public static final String ENTRY_TYPE_SEPARATOR = "separator";
    public static final String ENTRY_TYPE_PLACE_HOLDER = "placeholder";

    /**
     * Leaves every field at its default, for callers that fill the entry through setters.
     */
    public Entry() {

    }

    public Entry(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public Entry(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Returns null for a null object and otherwise this, so calls can be chained. Plain opt*
     * fields are overwritten on a second parse into the same instance, while font, tip, height,
     * padding and children keep their earlier values when their keys are absent.
     */
    @Override
    public Entry initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        name = jsonObj.optString("name");
        uniqueName = jsonObj.optString("unique_name");
        pic = jsonObj.optString("pic");
        type = jsonObj.optString("type");
        url = jsonObj.optString("url");
        info_text = jsonObj.optString("info_text");
        info_url = jsonObj.optString("info_url");
        info_type = jsonObj.optInt("info_type");
        last_visit_time_type = jsonObj.optString("last_visit_time_type");
        sub_title = jsonObj.optString("sub_title");
        String height = jsonObj.optString("percent_of_height");
        // Guards the parse because Float.parseFloat throws on an empty string, which optString
        // returns for a missing key.
        if (!TextUtils.isEmpty(height)) {
            percent_of_height = Float.parseFloat(jsonObj.optString("percent_of_height"));
        }
        bg_pic = jsonObj.optString("bg_pic");
        pic_md5 = jsonObj.optString("pic_md5");
        bg_pic_md5 = jsonObj.optString("bg_pic_md5");
        bg_color = jsonObj.optString("bg_color");
        id = jsonObj.optInt("id");
        JSONObject fontObj = jsonObj.optJSONObject("font_size");
        if (fontObj != null) {
            font_size = new FontSize(fontObj);
        }
        JSONObject fontColorObj = jsonObj.optJSONObject("font_color");
        if (fontColorObj != null) {
            font_color = new FontColor(fontColorObj);
        }

        direction = jsonObj.optString("direction");

        String paddingleft = jsonObj.optString("padding_left");
        if (!TextUtils.isEmpty(paddingleft)) {
            paddingLeft = Float.parseFloat(paddingleft);
        }

        // A non-object element makes getJSONObject throw JSONException, which is logged and
        // skipped, so [{...}, 5] yields one child and the list can be shorter than the array.
        JSONArray subEntryArray = jsonObj.optJSONArray("sub_entry_list");
        if (subEntryArray != null) {
            sub_entry_list = new ArrayList<>();
            for (int i = 0; i < subEntryArray.length(); i++) {
                try {
                    sub_entry_list.add(new Entry(subEntryArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        //解析tip字段属性
        JSONObject tipObj = jsonObj.optJSONObject("tip");
        if (tipObj != null) {
            tipTitle = tipObj.optString("title");
            tipContent = tipObj.optString("content");
            tipButton = tipObj.optString("button");
        }
        return this;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfo_text() {
        return info_text;
    }

    public void setInfo_text(String info_text) {
        this.info_text = info_text;
    }

    public String getInfo_url() {
        return info_url;
    }

    public void setInfo_url(String info_url) {
        this.info_url = info_url;
    }

    public String getLast_visit_time_type() {
        return last_visit_time_type;
    }

    public void setLast_visit_time_type(String last_visit_time_type) {
        this.last_visit_time_type = last_visit_time_type;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public float getPercent_of_height() {
        return percent_of_height;
    }

    public void setPercent_of_height(float percent_of_height) {
        this.percent_of_height = percent_of_height;
    }

    public String getBg_pic() {
        return bg_pic;
    }

    public void setBg_pic(String bg_pic) {
        this.bg_pic = bg_pic;
    }

    public String getPic_md5() {
        return pic_md5;
    }

    public void setPic_md5(String pic_md5) {
        this.pic_md5 = pic_md5;
    }

    public String getBg_pic_md5() {
        return bg_pic_md5;
    }

    public void setBg_pic_md5(String bg_pic_md5) {
        this.bg_pic_md5 = bg_pic_md5;
    }

    public FontSize getFont_size() {
        return font_size;
    }

    public void setFont_size(FontSize font_size) {
        this.font_size = font_size;
    }

    public FontColor getFont_color() {
        return font_color;
    }

    public void setFont_color(FontColor font_color) {
        this.font_color = font_color;
    }

    public List<Entry> getSub_entry_list() {
        return sub_entry_list;
    }

    public void setSub_entry_list(List<Entry> sub_entry_list) {
        this.sub_entry_list = sub_entry_list;
    }

    public boolean isSubEntry() {
        return isSubEntry;
    }

    public void setSubEntry(boolean isSubEntry) {
        this.isSubEntry = isSubEntry;
    }

    public String getBg_color() {
        return bg_color;
    }

    public void setBg_color(String bg_color) {
        this.bg_color = bg_color;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getInfo_type() {
        return info_type;
    }

    public void setInfo_type(int info_type) {
        this.info_type = info_type;
    }

    public boolean isBottom() {
        return isBottom;
    }

    public void setBottom(boolean isBottom) {
        this.isBottom = isBottom;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getEntryOwner() {
        return entryOwner;
    }

    public void setEntryOwner(int entryOwner) {
        this.entryOwner = entryOwner;
    }

    public String getDirection() {
        return direction;
    }

    public void setDirection(String direction) {
        this.direction = direction;
    }

    public float getPaddingLeft() {
        return paddingLeft;
    }

    public void setPaddingLeft(float paddingLeft) {
        this.paddingLeft = paddingLeft;
    }

    /**
     * id and percent_of_height must match exactly, but name, url and sub_title are compared only
     * when the argument's value is non-empty. An argument with id 7, height 0.5 and an empty name
     * therefore equals this entry whatever this entry's name is. Empty fields on this side do not
     * relax the check, so a.equals(b) and b.equals(a) can give different answers.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof Entry) {
            Entry temp = (Entry) o;
            if (temp.id == this.id
                    && temp.percent_of_height == this.percent_of_height
                    && (TextUtils.isEmpty(temp.name) || temp.name.equals(this.name))
                    && (TextUtils.isEmpty(temp.url) || temp.url.equals(this.url))
                    && (TextUtils.isEmpty(temp.sub_title) || temp.sub_title.equals(this.sub_title))) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public String getTipTitle() {
        return tipTitle;
    }

    public void setTipTitle(String title) {
        this.tipTitle = title;
    }

    public String getTipContent() {
        return tipContent;
    }

    public void setTipContent(String content) {
        this.tipContent = content;
    }

    public String getTipButton() {
        return tipButton;
    }

    public void setTipButton(String button) {
        this.tipButton = button;
    }

    /**
     * Read from the unique_name key; equals does not look at it.
     */
    public String getUniqueName() {
        return uniqueName;
    }

    public void setUniqueName(String name) {
        this.uniqueName = name;
    }
}
