// Stand-in for the Taobao TOP SDK: helpers for device ids and tokens from an authorization redirect.
package com.taobao.top.android;

import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;

import com.taobao.top.android.auth.AccessToken;

public class TOPUtils {

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Reads the token the redirect carried ("access_token") and keeps every value as additional information. */
    public static AccessToken convertToAccessToken(Bundle values) {
        AccessToken token = new AccessToken(values.getString("access_token"));
        for (String key : values.keySet()) {
            token.getAdditionalInformation().put(key, values.getString(key));
        }
        return token;
    }
}
