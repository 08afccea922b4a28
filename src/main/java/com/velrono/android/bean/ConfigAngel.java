/*
 * Config holder that reads no fields. initFromJsonObject returns null for a null object and this
 * for any other, and the three constructors pass their input on to JsonDataObject.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigAngel extends JsonDataObject {

    public ConfigAngel() {
        super();
    }

    public ConfigAngel(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigAngel(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigAngel initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if (jsonObj == null) {
            return null;
        }

        return this;
    }
}
