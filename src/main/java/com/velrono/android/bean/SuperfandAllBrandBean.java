/*
 * Parses one titled brand group from JSON. initFromJsonObject copies the title and index strings
 * and turns each object in the brands array into a SuperfandAllBrandItemBean, in array order.
 * SuperfandAllBrandList builds one of these groups for each entry of its top array.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperfandAllBrandBean extends JsonDataObject implements
        Serializable {

    private static final long serialVersionUID = -6826329725146982141L;

    public String title;

    public String index;

    public List<SuperfandAllBrandItemBean> list;

    public SuperfandAllBrandBean() {
        super();
    }

    public SuperfandAllBrandBean(String json) throws HttpException {
        super(json);
    }

    public SuperfandAllBrandBean(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject)
            throws HttpException {
        // Holds this for a normal parse, or null when the input is null, so callers can tell a
        // missing object apart from an empty one.
        SuperfandAllBrandBean superfandAllBrandBean = this;
        if (jsonObject == null) {
            superfandAllBrandBean = null;
            return superfandAllBrandBean;
        }

        title = jsonObject.optString("title");
        index = jsonObject.optString("index");

        JSONArray jsonBrands = jsonObject.optJSONArray("brands");
        // The list is created even when brands is absent. After a non-null parse, list is
        // therefore never null; for example {"title":"A"} gives an empty list.
        list = new ArrayList<SuperfandAllBrandItemBean>();
        if (jsonBrands != null) {
            JSONObject obj;
            SuperfandAllBrandItemBean itemBean;
            for (int i = 0; i < jsonBrands.length(); i++) {
                try {
                    // An element that is not an object makes getJSONObject throw. The empty catch
                    // skips only that element, and later elements are still read and added.
                    obj = jsonBrands.getJSONObject(i);
                    if (obj != null) {
                        itemBean = new SuperfandAllBrandItemBean(obj);
                        list.add(itemBean);
                    }
                } catch (JSONException e) {
                }
            }
        }
        return superfandAllBrandBean;
    }

}
