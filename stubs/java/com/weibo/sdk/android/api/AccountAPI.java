// Stand-in for the Weibo SDK: account calls; no Weibo account is signed in, so each one fails through the listener.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.net.RequestListener;

public class AccountAPI {

    public AccountAPI(Oauth2AccessToken token) {
    }

    public void getUid(RequestListener listener) {
        listener.onError(new WeiboException("not signed in to Weibo"));
    }
}
