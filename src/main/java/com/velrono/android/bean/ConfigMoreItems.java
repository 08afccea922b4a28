/*
 * Declares no fields to parse. initFromJsonObject returns null if the object is null and returns
 * this otherwise, and the constructors simply call the matching JsonDataObject constructor.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigMoreItems extends JsonDataObject {

    public ConfigMoreItems() {
        super();
    }

    public ConfigMoreItems(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigMoreItems(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigMoreItems initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if(jsonObj == null){
            return null;
        }

        return this;
    }
}
