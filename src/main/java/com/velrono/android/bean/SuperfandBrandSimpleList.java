/*
 * Parses two lists of SuperfandBrandSimpleBean from the shops and hot_shops arrays of one response
 * object. Each list is created only when its array exists and has at least one element. Elements
 * become beans one for one, in array order.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SuperfandBrandSimpleList extends JsonDataObject  {

    /**
     * Both lists stay null until a non-empty array is parsed or a setter is called, so callers
     * must null-check both.
     */
    private List<SuperfandBrandSimpleBean> shops, hot_shops;

    public SuperfandBrandSimpleList() {
        super();
    }

    public SuperfandBrandSimpleList(String json) throws HttpException {
        super(json);
    }

    public SuperfandBrandSimpleList(JSONObject jsonObject)
            throws HttpException {
        super(jsonObject);
    }

    @Override
    public SuperfandBrandSimpleList initFromJsonObject(JSONObject jsonObject)
            throws HttpException {
        SuperfandBrandSimpleList ret = this;
        if (jsonObject == null) {
            ret = null;
            return ret;
        }

        JSONArray shopArr = jsonObject.optJSONArray("shops");
        // The length check makes "shops":[] behave like a missing key: shops stays null rather
        // than becoming an empty list.
        if (shopArr != null && shopArr.length() > 0) {
            shops = new ArrayList<SuperfandBrandSimpleBean>();
            for (int i = 0; i < shopArr.length(); i++) {
                // optJSONObject gives null for an element that is not an object. A bean is still
                // built from that null and, unless the constructor throws, added, so the list
                // keeps one entry per array element.
                shops.add(new SuperfandBrandSimpleBean(
                        shopArr.optJSONObject(i)));
            }
        }
        JSONArray hotShopArr = jsonObject.optJSONArray("hot_shops");
        // Same rule as shops: an absent or empty hot_shops array leaves hot_shops null.
        if (hotShopArr != null && hotShopArr.length() > 0) {
            hot_shops = new ArrayList<SuperfandBrandSimpleBean>();
            for (int i = 0; i < hotShopArr.length(); i++) {
                hot_shops.add(new SuperfandBrandSimpleBean(hotShopArr
                        .optJSONObject(i)));
            }
        }

        return ret;
    }

    public List<SuperfandBrandSimpleBean> getShops() {
        return shops;
    }

    public void setShops(List<SuperfandBrandSimpleBean> shops) {
        this.shops = shops;
    }

    public List<SuperfandBrandSimpleBean> getHot_shops() {
        return hot_shops;
    }

    public void setHot_shops(List<SuperfandBrandSimpleBean> hot_shops) {
        this.hot_shops = hot_shops;
    }


}
