// Stand-in for the XG push SDK: registering succeeds at once with the install's token (made once, kept in the stand-in's own preferences).
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

import java.security.SecureRandom;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        SharedPreferences sp = context.getSharedPreferences("xgpush_stub", Context.MODE_PRIVATE);
        if (!sp.contains("token")) sp.edit().putString("token", Long.toHexString(new SecureRandom().nextLong())).commit();
        callback.onSuccess(sp.getString("token", null), 0);
    }

    public static void setTag(Context context, String tagName) {
    }
}
