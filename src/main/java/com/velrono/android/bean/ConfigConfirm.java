/*
 * Config type without fields. Its initFromJsonObject gives null for a null object and returns this
 * for anything else, and the constructors hand their input to JsonDataObject.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigConfirm extends JsonDataObject {

    public ConfigConfirm() {
        super();
    }

    public ConfigConfirm(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigConfirm(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigConfirm initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }
        return this;
    }
}
