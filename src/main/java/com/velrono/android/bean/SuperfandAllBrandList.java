/*
 * Holds the whole brand directory in two parts. Groups from the top array become
 * SuperfandAllBrandBean objects, and entries from the brands array become
 * SuperfandAllBrandItemBean objects. Unlike the group bean, each list here is created only when
 * its array is present, so either getter may return null. save2File and readFromFile keep the raw
 * JSON text in SuperfandAllBrandList.txt through the inherited file helpers, and readFromFile
 * rebuilds the object from that text.
 */
package com.velrono.android.bean;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.http.HttpException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SuperfandAllBrandList extends JsonDataObject {

    /**
     * Null until a parse finds a top array or setTopBrands is called. otherBrands follows the same
     * rule with the brands array.
     */
    private List<SuperfandAllBrandBean> topBrands;
    private List<SuperfandAllBrandItemBean> otherBrands;

    public SuperfandAllBrandList() {
        super();
    }

    public SuperfandAllBrandList(String json) throws HttpException {
        super(json);
    }

    public SuperfandAllBrandList(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    @Override
    public SuperfandAllBrandList initFromJsonObject(JSONObject jsonObject)
            throws HttpException {
        // This local has the same name as the class. It holds this, or null for a null input.
        SuperfandAllBrandList SuperfandAllBrandList = this;
        if (jsonObject == null) {
            SuperfandAllBrandList = null;
            return SuperfandAllBrandList;
        }

        JSONArray jsonTop = jsonObject.optJSONArray("top");

        if (jsonTop != null) {

            // Created only when the array exists. "top":[] yields an empty list, while a response
            // without top leaves topBrands as it was, null on a fresh object.
            topBrands = new ArrayList<SuperfandAllBrandBean>();
            JSONObject obj;
            SuperfandAllBrandBean itemBean;
            for (int i = 0; i < jsonTop.length(); i++) {
                try {
                    // A non-object element throws here and is skipped by the empty catch. The
                    // remaining elements keep their relative order.
                    obj = jsonTop.getJSONObject(i);

                    if (obj != null) {
                        itemBean = new SuperfandAllBrandBean(obj);
                        topBrands.add(itemBean);
                    }

                } catch (JSONException e) {
                }
            }

        }

        JSONArray jsonBrands = jsonObject.optJSONArray("brands");
        if (jsonBrands != null) {

            // Same rule as topBrands: a missing brands key leaves otherBrands null, and an empty
            // array gives an empty list.
            otherBrands = new ArrayList<SuperfandAllBrandItemBean>();
            JSONObject obj;
            SuperfandAllBrandItemBean itemBean;
            for (int i = 0; i < jsonBrands.length(); i++) {
                try {
                    obj = jsonBrands.getJSONObject(i);

                    if (obj != null) {
                        itemBean = new SuperfandAllBrandItemBean(obj);
                        otherBrands.add(itemBean);
                    }

                } catch (JSONException e) {
                }

            }

        }

        return SuperfandAllBrandList;
    }

    public List<SuperfandAllBrandBean> getTopBrands() {
        return topBrands;
    }

    public void setTopBrands(List<SuperfandAllBrandBean> topBrands) {
        this.topBrands = topBrands;
    }

    public List<SuperfandAllBrandItemBean> getOtherBrands() {
        return otherBrands;
    }

    public void setOtherBrands(List<SuperfandAllBrandItemBean> otherBrands) {
        this.otherBrands = otherBrands;
    }

    /**
     * Stores the raw response string, not the parsed object, so every read has to parse it again.
     */
    public static void save2File(Context context, String str) {
        save2File(context, str, "SuperfandAllBrandList.txt");
    }

    public static SuperfandAllBrandList readFromFile(Context context) {
        // Calls the inherited two-argument helper with the same file name that save2File writes.
        String str = readFromFile(context, "SuperfandAllBrandList.txt");
        // Empty or missing content yields null. A parse failure is printed and also yields null,
        // so callers only need a null check.
        if (!TextUtils.isEmpty(str)) {
            try {
                return new SuperfandAllBrandList(str);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
