/*
 * Config type that keeps no parsed data. initFromJsonObject returns null for a null argument and
 * this for any other, and every constructor forwards to JsonDataObject's matching one.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigRemoveAdsInPages extends JsonDataObject {

    public ConfigRemoveAdsInPages() {
        super();
    }

    public ConfigRemoveAdsInPages(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigRemoveAdsInPages(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigRemoveAdsInPages initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if(jsonObj == null){
            return null;
        }

        return this;
    }
}
