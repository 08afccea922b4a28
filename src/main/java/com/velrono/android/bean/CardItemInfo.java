/*
 * Holds an item description and its picture. extractFromJson builds it from JSON, reading
 * "info_des" as the name and passing "info_img" to CardPictureBean.extractFromJson.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

public class CardItemInfo {

    private String name;
    private CardPictureBean picBean = new CardPictureBean();

    /**
     * A null json gives null. A missing "info_img" leaves picBean null.
     */
    public static CardItemInfo extractFromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        CardItemInfo bean = new CardItemInfo();
        // A missing "info_des" gives "" rather than null.
        bean.name = json.optString("info_des");
        JSONObject picObj = json.optJSONObject("info_img");
        bean.picBean = CardPictureBean.extractFromJson(picObj);
        return bean;
    }

    public String getInfoName() {
        return name;
    }

    public void setInfoName(String name) {
        this.name = name;
    }

    public CardPictureBean getPicBean() {
        return picBean;
    }

    public void setPicBean(CardPictureBean picBean) {
        this.picBean = picBean;
    }

}
