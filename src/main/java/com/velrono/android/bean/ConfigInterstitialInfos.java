/*
 * Holds no values of its own. Its initFromJsonObject maps a null argument to null and any other
 * argument to this, untouched, while the three constructors delegate to JsonDataObject.
 */
package com.velrono.android.bean;

import com.velrono.android.http.HttpException;

import org.json.JSONObject;

public class ConfigInterstitialInfos extends JsonDataObject {

    public ConfigInterstitialInfos() {
        super();
    }

    public ConfigInterstitialInfos(String jsonStr) throws HttpException {
        super(jsonStr);
    }

    public ConfigInterstitialInfos(JSONObject jsonObj) throws HttpException {
        super(jsonObj);
    }

    @Override
    public ConfigInterstitialInfos initFromJsonObject(JSONObject jsonObj) throws HttpException {
        if(jsonObj == null){
            return null;
        }

        return this;
    }
}
