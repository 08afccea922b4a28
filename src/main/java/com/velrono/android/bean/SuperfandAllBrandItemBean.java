/*
 * Parses a single brand entry. The id, name and index come straight from the object, and the two
 * image URLs come from the url field of the nested logoImg and featureIconImg objects. The action
 * object is wrapped in a SuperfanActionBean. getPinyin derives a lowercase pinyin form of name
 * through the PinyinUtils instance tied to VelronoApplication.instance.
 */
package com.velrono.android.bean;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.util.PinyinUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class SuperfandAllBrandItemBean extends
        JsonDataObject implements Serializable {

    private static final long serialVersionUID = -1295157478786390907L;
    public int id;
    public String name;
    public String index;
    public String logoUrl;
    public String featureIconImg;// 特征图标
    public SuperfanActionBean action;

    public SuperfandAllBrandItemBean() {
        super();
    }

    public SuperfandAllBrandItemBean(String json) throws HttpException {
        super(json);
    }

    public SuperfandAllBrandItemBean(JSONObject jsonObject) throws HttpException {
        super(jsonObject);
    }

    @Override
    public JsonDataObject initFromJsonObject(JSONObject jsonObject)
            throws HttpException {
        SuperfandAllBrandItemBean superfandAllBrandItemBean = this;
        if (jsonObject == null) {
            superfandAllBrandItemBean = null;
            return superfandAllBrandItemBean;
        }

        // optInt and optString fall back to 0 and "" for missing keys, so these three fields are
        // set on every non-null parse.
        id = jsonObject.optInt("id");
        name = jsonObject.optString("name");
        index = jsonObject.optString("index");

        // logoUrl and featureIconImg stay null when their nested object is missing, unlike name
        // and index, which fall back to "".
        JSONObject logoJson = jsonObject.optJSONObject("logoImg");
        if (logoJson != null) {
            logoUrl = logoJson.optString("url");
        }

        JSONObject featureIconJson = jsonObject.optJSONObject("featureIconImg");
        if (featureIconJson != null) {
            featureIconImg = featureIconJson.optString("url");
        }

        // The nested action is passed on even when the key is absent, so a null argument here is
        // left to SuperfanActionBean to handle.
        action = new SuperfanActionBean(jsonObject.optJSONObject("action"));
        
        return superfandAllBrandItemBean;
    }

    public String getPinyin() {
        // name is "" rather than null after a parse. On a bean built with the no-argument
        // constructor, name is still null when this runs. The result is lowercased after
        // conversion.
        String pinyin = PinyinUtils.getInstance(VelronoApplication.instance)
                .getPinyin(name).toLowerCase();
        return pinyin;
    }

}
