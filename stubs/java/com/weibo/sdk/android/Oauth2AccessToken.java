// Stand-in for the Weibo SDK: an access token as given by the caller.
package com.weibo.sdk.android;

import android.text.TextUtils;

public class Oauth2AccessToken {

    private final String mToken;

    public Oauth2AccessToken(String token, String expiresIn) {
        mToken = token;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(mToken);
    }
}
