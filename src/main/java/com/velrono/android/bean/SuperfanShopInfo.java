/*
 * Holds a shop's name, logo and three rating strings read from one JSON object, where the ratings
 * come from a nested "score" object.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperfanShopInfo extends JsonDataObject implements Serializable{

    private static final long serialVersionUID = 1L;
    private ImageBean logoImg;
    private String name;
    private String delivery;//配送服务
    private String item;//商品描述
    private String service;//服务态度

    public SuperfanShopInfo(){
        super();
    }

    public SuperfanShopInfo(String jsonStr) throws HttpException{
        super(jsonStr);
    }

    public SuperfanShopInfo(JSONObject jsonObj) throws HttpException{
        super(jsonObj);
    }

    /**
     * The return type is narrowed to SuperfanShopInfo, so direct callers get this class without a
     * cast. Null input returns null and changes nothing.
     */
    @Override
    public SuperfanShopInfo initFromJsonObject(JSONObject jsonObj)
            throws HttpException {
        if(jsonObj == null){
            return null;
        }
        this.name = jsonObj.optString("name");
        // The logo is built only when "logoImg" is a JSON object; otherwise logoImg keeps its
        // current value.
        JSONObject logo = jsonObj.optJSONObject("logoImg");
        if(logo != null){
            logoImg = new ImageBean(logo);
        }
        // Without a "score" object, delivery, item and service keep their current values, which
        // are null on a fresh object.
        JSONObject score = jsonObj.optJSONObject("score");
        if(score != null){
            delivery = score.optString("delivery");
            item = score.optString("item");
            service = score.optString("service");
        }
        return this;
    }

    public ImageBean getLogoImg() {
        return logoImg;
    }

    public void setLogoImg(ImageBean logoImg) {
        this.logoImg = logoImg;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDelivery() {
        return delivery;
    }

    public void setDelivery(String delivery) {
        this.delivery = delivery;
    }

    public String getItem() {
        return item;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public String getService() {
        return service;
    }

    public void setService(String service) {
        this.service = service;
    }
}
