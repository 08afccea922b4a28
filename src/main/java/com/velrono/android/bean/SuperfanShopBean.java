/*
 * Holds a shop summary read from one JSON object. Flat keys map straight to fields. Three ratings
 * come from a nested "score" object, and a prefix, value and suffix come from a nested
 * "velronoInfo" object. The logo and the action are handed to ImageBean and SuperfanActionBean to
 * parse. Missing flat keys become "" or 0, while a missing nested object leaves its fields null.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class SuperfanShopBean extends JsonDataObject {

    /**
     * Read with optLong, so a missing or non-numeric id becomes 0.
     */
    private long id;
    private String name;
    private String timeTip;
    private String timeRange;
    private String extra;
    private String favorableRate;
    /**
     * The three score_ fields are filled only from the nested "score" object.
     */
    private String score_delivery;
    private String score_item;
    private String score_service;
    private String velronoInfo_prefixTip;
    private String velronoInfo_value;
    private String velronoInfo_suffixTip;
    /**
     * Stays null when the JSON has no "action" object.
     */
    private SuperfanActionBean action;	//跳转动作
    private ImageBean logoImg;	//商家图片

    public SuperfanShopBean() {
        super();
    }

    public SuperfanShopBean(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public SuperfanShopBean(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    /**
     * Null input returns null and leaves every field unchanged. Otherwise the fields are filled
     * and this object is returned.
     */
    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        this.id = jsonObj.optLong("id");
        this.name = jsonObj.optString("name");
        this.timeTip = jsonObj.optString("timeTip");
        this.timeRange = jsonObj.optString("timeRange");
        this.extra = jsonObj.optString("extra");
        this.favorableRate = jsonObj.optString("favorableRate");

        // Without a "score" object, the three rating fields keep their previous values, which are
        // null on a fresh bean rather than "".
        JSONObject scoreObj = jsonObj.optJSONObject("score");
        if (scoreObj != null) {
            this.score_delivery = scoreObj.optString("delivery");
            this.score_item = scoreObj.optString("item");
            this.score_service = scoreObj.optString("service");
        }
        // The prefix, value and suffix all come from the nested "velronoInfo" object.
        JSONObject infoObj = jsonObj.optJSONObject("velronoInfo");
        if (infoObj != null) {
            this.velronoInfo_prefixTip = infoObj.optString("prefixTip");
            this.velronoInfo_suffixTip = infoObj.optString("suffixTip");
            this.velronoInfo_value = infoObj.optString("value");
        }
        // The logo is parsed by ImageBean. It stays unset when "logoImg" is absent or not an
        // object.
        JSONObject imgObj = jsonObj.optJSONObject("logoImg");
        if (imgObj != null) {
            logoImg = new ImageBean(imgObj);
        }
        // Parsed by SuperfanActionBean only when "action" is a JSON object.
        JSONObject actionObj = jsonObj.optJSONObject("action");
        if (actionObj != null) {
            this.action = new SuperfanActionBean(actionObj);
        }

        return this;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimeTip() {
        return timeTip;
    }

    public void setTimeTip(String timeTip) {
        this.timeTip = timeTip;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getFavorableRate() {
        return favorableRate;
    }

    public void setFavorableRate(String favorableRate) {
        this.favorableRate = favorableRate;
    }

    /**
     * The getter and setter names keep the underscores of the fields they wrap.
     */
    public String getScore_delivery() {
        return score_delivery;
    }

    public void setScore_delivery(String score_delivery) {
        this.score_delivery = score_delivery;
    }

    public String getScore_item() {
        return score_item;
    }

    public void setScore_item(String score_item) {
        this.score_item = score_item;
    }

    public String getScore_service() {
        return score_service;
    }

    public void setScore_service(String score_service) {
        this.score_service = score_service;
    }

    public String getVelronoInfo_prefixTip() {
        return velronoInfo_prefixTip;
    }

    public void setVelronoInfo_prefixTip(String velronoInfo_prefixTip) {
        this.velronoInfo_prefixTip = velronoInfo_prefixTip;
    }

    public String getVelronoInfo_value() {
        return velronoInfo_value;
    }

    public void setVelronoInfo_value(String velronoInfo_value) {
        this.velronoInfo_value = velronoInfo_value;
    }

    public String getVelronoInfo_suffixTip() {
        return velronoInfo_suffixTip;
    }

    public void setVelronoInfo_suffixTip(String velronoInfo_suffixTip) {
        this.velronoInfo_suffixTip = velronoInfo_suffixTip;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

    public ImageBean getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(ImageBean logoImg) {
        this.logoImg = logoImg;
    }

}
