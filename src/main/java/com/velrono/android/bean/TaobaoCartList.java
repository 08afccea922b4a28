/*
 * Parses a JSON array of carts. initFromJsonArray builds one TaobaoCart per element, in order. The
 * object form reads no fields and only returns this or null, so carts are filled only when the
 * input is an array.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaobaoCartList extends JsonDataObject {

    private List<TaobaoCart> taobaoCarts;

    public TaobaoCartList() {
    }

    public TaobaoCartList(String json) throws HttpException {
        super(json);
    }

    public TaobaoCartList(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    @Override
    public TaobaoCartList initFromJsonObject(JSONObject jsonObject)
            throws HttpException {

        if (jsonObject == null) {
            return null;
        }
        
        // No field is read here, so taobaoCarts keeps its previous value, null on a fresh object.
        return this;
    }
    
    @Override
    protected TaobaoCartList  initFromJsonArray(JSONArray jsonArray) throws HttpException {
        if (jsonArray == null) {
            return null;
        }
        // A fresh list replaces any earlier one, so a second parse replaces rather than appends.
        taobaoCarts = new ArrayList<TaobaoCart>();
        for (int i = 0; i < jsonArray.length(); i++) {
            // optJSONObject gives null for a non-object element. The cart built from it is still
            // added, so the list has one entry per array element.
            taobaoCarts.add(new TaobaoCart(jsonArray.optJSONObject(i)));
        }
        return this;
    }

    public List<TaobaoCart> getTaobaoCarts() {
        return taobaoCarts;
    }

    public void setTaobaoCarts(List<TaobaoCart> taobaoCarts) {
        this.taobaoCarts = taobaoCarts;
    }

}
