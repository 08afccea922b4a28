/*
 * Wraps the uid string taken from a JSON object; the constructor throws JSONException when the uid
 * key is missing.
 */
package com.velrono.android.bean.weibo;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountBean {
    private String mUid;

    public AccountBean(JSONObject json) throws JSONException {
        setmUid(json.getString("uid"));
    }

    public String getmUid() {
        return mUid;
    }

    public void setmUid(String mUid) {
        this.mUid = mUid;
    }
}
