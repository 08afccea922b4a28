/*
 * Config type with nothing to read. initFromJsonObject returns null when given null and the same
 * object otherwise, and the constructors defer to JsonDataObject for their string or object input.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigGoshopIdRule extends JsonDataObject {

    public ConfigGoshopIdRule() {
        super();
    }

    public ConfigGoshopIdRule(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigGoshopIdRule(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }


    @Override
    public ConfigGoshopIdRule initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if(jsonObj == null){
            return null;
        }

        return this;
    }
}
