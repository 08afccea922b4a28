/*
 * Holds one banner entry: id, name, image URL, a start/end time window, an optional action and a
 * background colour. It also holds zc fields and a default resource id that parsing leaves alone
 * and only setters fill. initFromJsonObject fills the parsed fields from a JSON object, and the
 * JSON constructors pass their argument to JsonDataObject. Equality compares id, both times, image
 * URL and name. isValid checks the time window against the current clock in seconds.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.http.HttpException;
import com.velrono.android.util.Utils;

import java.io.Serializable;

import org.json.JSONObject;

public class Banner extends JsonDataObject implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Position keys. None is read in this class. When one is passed as pos to BannerList's file
     * helpers it becomes a file-name prefix, e.g. "superindex_BannerList.txt".
     */
    public static final String POS_SUPER = "superindex";
    public static final String POS_9 = "9k9index";
    public static final String POS_9_BUTTON = "9k9buttonindex";
    public static final String POS_INDEX_OLD = "oldindex";
    public static final String POS_INDEX_NEW = "newindex";
    public static final String POS_TANG = "tangindex";

    private int id;
    private String name;
    private String image_url;
    /**
     * isValid compares this with the clock in seconds. It is 0 when timeInfo is absent.
     */
    private long startTime;
    private long endTime;
    private boolean isZc;
    private int zcId;
    private String zcName;
    private SuperfanActionBean action;
    /**
     * Stays 0 unless a non-empty bgColor parses without error.
     */
    private int bgColor;
    private int defaultResId;

    public Banner() {
    }

    public Banner(String jsonString) throws HttpException {
        super(jsonString);
    }

    public Banner(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public Banner initFromJsonObject(JSONObject jsonObject) throws HttpException {
        // Null input returns null and leaves every field untouched.
        if (jsonObject == null) {
            return null;
        }
        // The opt getters give 0 or "" for missing keys, so absent fields never throw here.
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        JSONObject imageObject = jsonObject.optJSONObject("image");
        if (imageObject != null) {
            image_url = imageObject.optString("url");
        }
        JSONObject infoObject = jsonObject.optJSONObject("timeInfo");
        if (infoObject != null) {
            startTime = infoObject.optLong("startTime");
            endTime = infoObject.optLong("endTime");
        }
        JSONObject actionObject = jsonObject.optJSONObject("action");
        if (actionObject != null) {
            action = new SuperfanActionBean(actionObject);
        }

        // "FF" is passed to Utils.parseColor together with the colour text. Any exception is
        // swallowed, which leaves bgColor at its previous value, 0 on a new object.
        String colorStr = jsonObject.optString("bgColor");
        if (!TextUtils.isEmpty(colorStr)) {
            try {
                bgColor = Utils.parseColor(jsonObject.optString("bgColor"), "FF");
            } catch (Exception e) {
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

    public String getName() {
        // Null or empty becomes "", which lets equals call equals on the result without a null
        // check.
        return TextUtils.isEmpty(name) ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage_url() {
        return TextUtils.isEmpty(image_url) ? "" : image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isZc() {
        return isZc;
    }

    public void setZc(boolean isZc) {
        this.isZc = isZc;
    }

    public int getZcId() {
        return zcId;
    }

    public void setZcId(int zcId) {
        this.zcId = zcId;
    }

    public String getZcName() {
        return zcName;
    }

    public void setZcName(String zcName) {
        this.zcName = zcName;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public void setColor(int color) {
        this.bgColor = color;
    }

    public int getColor() {
        return bgColor;
    }

    public int getDefaultResId() {
        return defaultResId;
    }

    public void setDefaultResId(int defaultResId) {
        this.defaultResId = defaultResId;
    }

    @Override
    public boolean equals(Object o) {
        boolean isEquals = false;
        // Two banners match when id, startTime, endTime, image URL and name agree. Action, colour
        // and zc fields are ignored. The getters map null to "", so a null name and an empty name
        // compare equal.
        if (o instanceof Banner) {
            Banner compareBanner = (Banner) o;
            if (this.id == compareBanner.getId()
                    && this.startTime == compareBanner.getStartTime()
                    && this.endTime == compareBanner.getEndTime()
                    && this.getImage_url().equals(compareBanner.getImage_url())
                    && this.getName().equals(compareBanner.getName())) {
                isEquals = true;
            }
        }

        return isEquals;
    }

    public boolean isValid() {
        // && binds tighter than ||, so the result is (startTime < now && endTime > now) || endTime
        // == 0. With now=1000: start 900 and end 1100 gives true, start 900 and end 950 gives
        // false, and end 0 gives true whatever the start.
        long now = System.currentTimeMillis() / 1000;
        return startTime < now && endTime > now || endTime == 0;
    }

}
