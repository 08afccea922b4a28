/*
 * Holds a recommended entry parsed from JSON: id, name, zcName, three integer flags and an image
 * URL. adapterToBanner converts it into a Banner. BannerList parses each element of a JSON array
 * into this type and keeps only the converted Banner, so the flags never reach the list.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

/**
 * 招财猫推荐bean
 * 
 */
public class BannerZc extends JsonDataObject {
    private int id;
    private String name;
    private String zcName;
    private int isOnlyWap;// 1 是只有wap ，2是非
    private int isNine;// 1是9k9，2非
    private int isHot;// 1是热门，2非。验证android是否可用
    private String imgUrl;

    public BannerZc() {
    };

    /**
     * 解析招财猫推荐bean 数据
     * 
     * @param jsonString
     * @throws HttpException
     */
    public BannerZc(String jsonString) throws HttpException {
        super(jsonString);
    }

    public BannerZc(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public BannerZc initFromJsonObject(JSONObject jsonObject) throws HttpException {
        if (jsonObject == null) {
            return null;
        }
        // Missing keys give 0 or "", so each flag reads 0 when absent rather than 1 or 2.
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        zcName = jsonObject.optString("zcName");
        isOnlyWap = jsonObject.optInt("isOnlyWap");
        isNine = jsonObject.optInt("isNine");
        isHot = jsonObject.optInt("isHot");

        // imgApp may be an object with a url field or a plain value. When it is not an object,
        // optString returns its text, or "" if the key is missing.
        JSONObject imgApp = jsonObject.optJSONObject("imgApp");
        if (imgApp != null) {
            imgUrl = imgApp.optString("url");
        } else {
            imgUrl = jsonObject.optString("imgApp");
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
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getZcName() {
        return zcName;
    }

    public void setZcName(String zcName) {
        this.zcName = zcName;
    }

    public int getIsOnlyWap() {
        return isOnlyWap;
    }

    public void setIsOnlyWap(int isOnlyWap) {
        this.isOnlyWap = isOnlyWap;
    }

    public int getIsNine() {
        return isNine;
    }

    public void setIsNine(int isNine) {
        this.isNine = isNine;
    }

    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Copies only the image URL, name, id (as zcId) and zcName, and marks the banner as zc. The
     * Banner id, times, action and colour stay at their defaults. Because endTime stays 0, isValid
     * returns true for every converted banner.
     */
    public Banner adapterToBanner() {
        Banner returnBanner = new Banner();
        returnBanner.setImage_url(this.imgUrl);
        returnBanner.setName(this.name);
        returnBanner.setZc(true);
        returnBanner.setZcId(this.id);
        returnBanner.setZcName(this.zcName);
        return returnBanner;
    }
}
