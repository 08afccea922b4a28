/*
 * Holds a text, a URL and a last-visit time type read from JSON by extractNewInfoBean. That method
 * returns null for null input, and missing keys give "" or 0.
 */
package com.velrono.android.bean;

import org.json.JSONObject;

public class CardNewInfoBean {

    private String TAG = "CardNewInfoBean";
    private String infoText;
    private String infoUrl;
    private int lastVisitTimeType;

    public static CardNewInfoBean extractNewInfoBean(JSONObject json) {
        if (json == null){
            return null;
        } else {
            CardNewInfoBean newInfoBean = new CardNewInfoBean();
            newInfoBean.setInfoText(json.optString("info_text"));
            newInfoBean.setInfoUrl(json.optString("info_url"));
            // setTimeType and getTimeType carry the value of "last_visit_time_type".
            newInfoBean.setTimeType(json.optInt("last_visit_time_type"));
            return newInfoBean;
        }
    }

    public String getInfoText() {
        return infoText;
    }

    public void setInfoText(String text) {
        this.infoText = text;
    }

    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String url) {
        this.infoUrl = url;
    }

    public int getTimeType() {
        return lastVisitTimeType;
    }

    public void setTimeType(int type) {
        this.lastVisitTimeType = type;
    }
}
