/*
 * Parses one cart group. The products array is handed to TaobaoProductList as JSON text, and the
 * shop name is copied as a string. TaobaoCartList builds one of these for each element of its
 * array.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoCart extends JsonDataObject {

    private TaobaoProductList taobaoProducts;
    private String shop;

    public TaobaoCart() {
    }

    public TaobaoCart(String json) throws HttpException {
        super(json);
    }

    public TaobaoCart(JSONObject object) throws HttpException {
        super(object);
    }

    @Override
    public TaobaoCart initFromJsonObject(JSONObject jsonObject)
            throws HttpException {

        // Returns null for a null input instead of this, so the caller can detect a missing
        // object.
        if (jsonObject == null) {
            return null;
        }

        JSONArray array = jsonObject.optJSONArray("products");
        // The array is serialized back to a string for TaobaoProductList's string constructor.
        // Without a products array, taobaoProducts stays null.
        if (array != null) {
            taobaoProducts = new TaobaoProductList(array.toString());
        }
        
        // A missing shop key gives "" rather than null.
        shop = jsonObject.optString("shop");
        return this;
    }

    public TaobaoProductList getTaobaoProducts() {
        return taobaoProducts;
    }

    public void setTaobaoProducts(TaobaoProductList taobaoProducts) {
        this.taobaoProducts = taobaoProducts;
    }

    public String getShop() {
        return shop;
    }

    public void setShop(String shop) {
        this.shop = shop;
    }

}
