/*
 * Carries no parsed values. initFromJsonObject only rejects null by returning null and otherwise
 * returns this unchanged, and each constructor passes its string or object to JsonDataObject.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigCustomPageTitle extends JsonDataObject {
    public ConfigCustomPageTitle() {
        super();
    }

    public ConfigCustomPageTitle(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigCustomPageTitle(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigCustomPageTitle initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if(jsonObj == null){
            return null;
        }

        return this;
    }
}
