/*
 * Holds one shop id read from a JSON config entry. ConfigGenaral builds one of these for each
 * element of its anti_hijacking array.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigAntiHijacking extends JsonDataObject {

    private int shopid;

    public ConfigAntiHijacking() {
        super();
    }

    public ConfigAntiHijacking(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigAntiHijacking(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigAntiHijacking initFromJsonObject(JSONObject jsonObj) throws HttpException {

        if (jsonObj == null) {
            return null;
        }

        // optInt gives 0 when "shopid" is missing or not numeric, and it converts a numeric string
        // such as "12" to 12.
        shopid = jsonObj.optInt("shopid");

        return this;
    }

    /**
     * 获取shopid
     *
     * @return 返回 shopid
     */
    public int getShopid() {
        return shopid;
    }

    /**
     * 设置shopid
     *
     * @param shopid
     *         对shopid进行赋值
     */
    public void setShopid(int shopid) {
        this.shopid = shopid;
    }

}
