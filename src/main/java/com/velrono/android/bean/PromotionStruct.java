/*
 * Wraps the promotions response as a map from slot key to PromotionBean and persists it through
 * FileCache. initFromJsonObject parses the "promotions" array and indexes the beans by pos.
 * save2File and readFromFile share one cache name, so a saved struct is read back by the
 * no-argument readFromFile.
 */
package com.velrono.android.bean;

import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.manager.FileCache;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionStruct extends JsonDataObject implements Serializable {

    private static final long serialVersionUID = -709828112973400892L;

    public int exsit;
    /**
     * Keyed by PromotionBean.pos; when two beans share a pos, the later one in the array replaces
     * the earlier.
     */
    public Map<String, PromotionBean> map;

    public PromotionStruct() {
        map = new HashMap<String, PromotionBean>();
    }

    public PromotionStruct(String jsonData) throws HttpException {
        super(jsonData);
    }

    public PromotionStruct(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject data) throws HttpException {
        if (data == null) {
            return null;
        }

        exsit = data.optInt("exists");
        map = new HashMap<String, PromotionBean>();
        try {
            // The whole list is parsed before any put, so a JSONException leaves map empty and is
            // rethrown as an HttpException with an empty message.
            List<PromotionBean> datas = PromotionBean.extractFromJsonArray(data
                    .optJSONArray("promotions"));
            if (null != datas) {
                for (PromotionBean bean : datas) {
                    if (!TextUtils.isEmpty(bean.pos)) {
                        map.put(bean.pos, bean);
                    }
                }
            }
        } catch (JSONException e) {
            throw new HttpException("");
        }
        return this;
    }

    public static void save2File(PromotionStruct bean) {
        save2File(bean, "PromotionStruct.txt");
    }

    private static void save2File(PromotionStruct bean, String name) {
        FileCache.get(VelronoApplication.instance).put(name, bean);
    }

    /**
     * Returns null when nothing is cached under the name or the cached object is not a
     * PromotionStruct.
     */
    private static PromotionStruct readFromFile(String name) {
        Object obj = FileCache.get(VelronoApplication.instance).getAsObject(name);
        obj = obj instanceof PromotionStruct ? (PromotionStruct) obj : null;
        return (PromotionStruct) obj;
    }

    public static PromotionStruct readFromFile() {
        return readFromFile("PromotionStruct.txt");
    }
}
