// Stand-in for the QQ sign-in SDK: no QQ session exists and QQ is not installed, so a login ends with an error through the listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        listener.onError(new UiError("QQ is not installed", "QQ is not installed"));
    }

    public void logout(Context context) {
    }

    /** There is no session, so there is no token. */
    public Object getQQToken() {
        return null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
