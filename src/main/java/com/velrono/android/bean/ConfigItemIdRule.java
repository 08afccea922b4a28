/*
 * Field-less config class. initFromJsonObject answers null for a null object and this for a
 * non-null one, and construction from text or an object goes through JsonDataObject.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigItemIdRule extends JsonDataObject {
    public ConfigItemIdRule() {
        super();
    }

    public ConfigItemIdRule(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigItemIdRule(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigItemIdRule initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if(jsonObj == null){
            return null;
        }

        return this;
    }
}
