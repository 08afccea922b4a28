/*
 * Config holder with no fields of its own. initFromJsonObject only checks its argument, returning
 * null for null and the unchanged object otherwise, and the constructors forward their input to
 * JsonDataObject.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigCartlayerInfos extends JsonDataObject {
    public ConfigCartlayerInfos() {
        super();
    }

    public ConfigCartlayerInfos(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigCartlayerInfos(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigCartlayerInfos initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        return this;
    }
}
