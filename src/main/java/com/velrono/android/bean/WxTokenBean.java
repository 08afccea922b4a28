/*
 * Builds a token holder from a parsed JSON reply by copying five keys into public string fields.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WxTokenBean implements Serializable {

    private static final long serialVersionUID = 8134896204816646464L;

    public String accessToken;
    public String refreshToken;
    public String expiresIn;
    public String scope;
    public String openId;

    /**
     * Each key is copied only when has() reports it, so an absent key leaves its field null. A
     * present key whose value getString cannot return as a string throws JSONException, which
     * propagates to the caller.
     */
    public static WxTokenBean extractFromJson(JSONObject jsonObj) throws JSONException {
        WxTokenBean cb = new WxTokenBean();

        if (jsonObj.has("access_token")) {
            cb.accessToken = jsonObj.getString("access_token");
        }

        if (jsonObj.has("expires_in")) {
            cb.expiresIn = jsonObj.getString("expires_in");
        }

        if (jsonObj.has("refresh_token")) {
            cb.refreshToken = jsonObj.getString("refresh_token");
        }

        if (jsonObj.has("openid")) {
            cb.openId = jsonObj.getString("openid");
        }

        if (jsonObj.has("scope")) {
            cb.scope = jsonObj.getString("scope");
        }

        return cb;
    }
}
