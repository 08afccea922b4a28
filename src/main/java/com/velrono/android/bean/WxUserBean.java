/*
 * Turns a parsed JSON user profile into a serializable bean with public string fields.
 */
package com.velrono.android.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WxUserBean implements Serializable {
    private static final long serialVersionUID = 1672355128919717707L;

    public String openid;
    public String nickname;
    public String sex;
    public String province;
    public String city;
    public String country;
    public String[] privilege;
    public String unionid;

    /**
     * Every key is read with optString, so a missing key yields an empty string rather than null,
     * and no lookup here throws. The keys openid and unionid map to fields of the same names.
     */
    public static WxUserBean extractFromJson(JSONObject jsonObj) throws JSONException {
        WxUserBean user = new WxUserBean();

        user.openid = jsonObj.optString("openid");
        user.nickname = jsonObj.optString("nickname");
        user.sex = jsonObj.optString("sex");
        user.province = jsonObj.optString("province");
        user.city = jsonObj.optString("city");
        user.country = jsonObj.optString("country");
        user.unionid = jsonObj.optString("unionid");

        return user;
    }
}
