/*
 * Turns a server JSON object into a list of NineHotwordBean entries read from its "words" array,
 * and caches the raw JSON text in the file NineHotwordBeanList.txt. The string and JSONObject
 * constructors pass their input to JsonDataObject. readFromFile reads the cached text back and
 * rebuilds the list through the string constructor.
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

public class NineHotwordBeanList extends JsonDataObject {

    private List<NineHotwordBean> list;

    public List<NineHotwordBean> getList() {
        return list;
    }

    public void setList(List<NineHotwordBean> list) {
        this.list = list;
    }

    public NineHotwordBeanList() {
        super();
    }

    public NineHotwordBeanList(String dataStr) throws HttpException {
        super(dataStr);
    }

    public NineHotwordBeanList(JSONObject dataObj) throws HttpException {
        super(dataObj);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject dataObject) throws HttpException {
        // A null object returns null rather than this, and list is left as it was.
        if (dataObject == null)
            return null;
        // The list is replaced on every call, so a missing or non-array "words" value leaves an
        // empty list, not null.
        list = new ArrayList<NineHotwordBean>();
        final JSONArray dataObj = dataObject.optJSONArray("words");
        if (dataObj != null) {
            for (int i = 0; i < dataObj.length(); i++) {
                try {
                    // An element that is not a JSON object makes the get fail; that entry
                    // is skipped and the rest are still read.
                    final JSONObject item = dataObj.getJSONObject(i);
                    final NineHotwordBean bean = new NineHotwordBean(item);
                    list.add(bean);
                } catch (JSONException e) {

                }
            }
        }
        return this;
    }

    /**
     * The file name must match the one readFromFile uses, or the cache is never found.
     */
    public static void save2File(Context context, String struct) {
        save2File(context, struct, "NineHotwordBeanList.txt");
    }

    /**
     * Returns null when the file gives back empty text or the string constructor throws
     * HttpException.
     */
    public static NineHotwordBeanList readFromFile(Context context) {
        NineHotwordBeanList beanList = null;
        final String struct = readFromFile(context, "NineHotwordBeanList.txt");
        if (!TextUtils.isEmpty(struct)) {
            try {
                beanList = new NineHotwordBeanList(struct);
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        return beanList;
    }
}
