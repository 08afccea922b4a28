// Stand-in for the QQ sign-in SDK: the signed-in user's profile; no one is signed in, so the request fails through the listener.
package com.tencent.connect;

import android.content.Context;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class UserInfo {

    public UserInfo(Context context, Object qqToken) {
    }

    public void getUserInfo(IUiListener listener) {
        listener.onError(new UiError("not signed in to QQ", "not signed in to QQ"));
    }
}
