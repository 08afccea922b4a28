/*
 * Parses one card item from JSON: id, type, name, item type, add time, a picture from "pic" and a
 * list of CardItemInfo entries from "infos". CardViewBean creates one per element of its sub-entry
 * array and stores whatever initFromJsonObject returns. The fields start with an empty list and an
 * empty picture bean, so the getters return non-null objects until a setter replaces them.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardItem extends JsonDataObject {

    private String TAG = "CardItem";
    private int id;
    private String type;
    private String name;
    private int itemType;
    private List<CardItemInfo> itemInfoList = new ArrayList<>();
    private CardPictureBean picBean = new CardPictureBean();
    private long addTime;


    @Override
    public CardItem initFromJsonObject(JSONObject jsonObject)
            throws HttpException {
        // Null input returns null, and CardViewBean adds that null to its list.
        if (jsonObject == null) {
            return null;
        }
        id = jsonObject.optInt("id");
        type = jsonObject.optString("type");
        name = jsonObject.optString("name");
        itemType = jsonObject.optInt("item_type");
        // Missing "add_time" gives 0.
        addTime = jsonObject.optLong("add_time");
        // A new picture bean replaces the field even when "pic" is missing, leaving url and md5
        // null. Unlike CardPictureBean.extractFromJson, this never reads pic_default_path.
        CardPictureBean picBean = new CardPictureBean();

        JSONObject picJson = jsonObject.optJSONObject("pic");
        if (picJson != null) {
            picBean.setUrl(picJson.optString("pic_url"));
            picBean.setMd5(picJson.optString("pic_md5"));
        }
        this.picBean = picBean;
        JSONArray cardItemInfoArray = jsonObject.optJSONArray("infos");
        // Entries are appended to the existing list, so parsing twice into the same object
        // duplicates them. A non-object element adds a null entry.
        if (cardItemInfoArray != null && cardItemInfoArray.length() > 0) {
            for (int j = 0; j < cardItemInfoArray.length(); j++) {
                itemInfoList.add(CardItemInfo.extractFromJson(
                        cardItemInfoArray.optJSONObject(j)));
            }
        }
        return this;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int type) {
        this.itemType = type;
    }

    public List<CardItemInfo> getItemInfo() {
        return itemInfoList;
    }

    public void setItemInfo(List<CardItemInfo> list) {
        this.itemInfoList = list;
    }

    public CardPictureBean getPicBean() {
        return picBean;
    }

    public void setPicBean(CardPictureBean bean) {
        this.picBean = bean;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

}
