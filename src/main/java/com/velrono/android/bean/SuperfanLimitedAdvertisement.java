/*
 * Turns a JSON array of advertisement category objects into beans that carry an id, a name, an ad
 * image and an action. extractFromJSONArray walks the array by index and hands each element to
 * extractFromJsonObj. That method reads every key with the opt methods, so a missing key yields 0
 * or an empty string instead of an exception.
 */
package com.velrono.android.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperfanLimitedAdvertisement {

    private static final String TAG = SuperfanLimitedAdvertisement.class.getSimpleName();

    private int categoryId;
    private String categoryName;
    private String categoryShortName;

    /**
     * Starts as an empty bean, so getAdImg returns non-null when the JSON has no "adImg" object;
     * only setAdImg replaces it.
     */
    private SuperfanImageBean adImage = new SuperfanImageBean();

    private SuperfanActionBean action = new SuperfanActionBean();

    /**
     * A null array gives null, not an empty list. An element that is not an object comes back from
     * extractFromJsonObj as null and is still added, so the list has the array's length and may
     * hold nulls; for example [ {...}, 5 ] yields a two-entry list whose second entry is null.
     */
    public static List<SuperfanLimitedAdvertisement> extractFromJSONArray(JSONArray adArray) {
        if (adArray == null) {
            return null;
        }

        List<SuperfanLimitedAdvertisement> adList = new ArrayList<SuperfanLimitedAdvertisement>();

        for (int i = 0; i < adArray.length(); i++) {
            SuperfanLimitedAdvertisement bean = extractFromJsonObj(adArray.optJSONObject(i));
            adList.add(bean);
        }

        return adList;
    }

    private static SuperfanLimitedAdvertisement extractFromJsonObj(final JSONObject obj) {
        if (obj == null) {
            return null;
        }

        SuperfanLimitedAdvertisement adBean = new SuperfanLimitedAdvertisement();

        // Only id and name are read at this level; categoryShortName is never set here.
        adBean.setCategoryId(obj.optInt("id"));
        adBean.setCategoryName(obj.optString("name"));

        JSONObject adImgObj = obj.optJSONObject("adImg");
        if (adImgObj != null) {
            SuperfanImageBean image = new SuperfanImageBean();
            image.setImageUrlHD(adImgObj.optString("url"));
            image.setImageClickUrl(adImgObj.optString("clickUrl"));
            image.setImageUrlLD(adImgObj.optString("urlLD"));
            // Sizes are kept as raw strings, with the HD pair read from "w" and "h" and the LD
            // pair from "widthLD" and "heightLD".
            image.setImageWidthHD(adImgObj.optString("w"));
            image.setImageHeightHD(adImgObj.optString("h"));
            image.setImageWidthLD(adImgObj.optString("widthLD"));
            image.setImageHeightLD(adImgObj.optString("heightLD"));
            adBean.setAdImg(image);
        }
        JSONObject actionObj = obj.optJSONObject("action");
        if (actionObj != null) {
            SuperfanActionBean action = new SuperfanActionBean();
            action.setLink(actionObj.optString("link"));
            action.setType(actionObj.optInt("type"));
            adBean.setAction(action);
        }
        return adBean;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getCategoryShortName() {
        return categoryName;
    }

    public void setCategoryShortName(String categoryShortName) {
        this.categoryShortName = categoryShortName;
    }

    public SuperfanImageBean getAdImg() {
        return adImage;
    }

    public void setAdImg(SuperfanImageBean adImage) {
        this.adImage = adImage;
    }

    public SuperfanActionBean getAction() {
        return action;
    }

    public void setAction(SuperfanActionBean action) {
        this.action = action;
    }

}
