// Stand-in for the XG push SDK: registering succeeds at once with an empty token, as no push server is reached.
package com.tencent.android.tpush;

import android.content.Context;

public class XGPushManager {

    public static void registerPush(Context context, XGIOperateCallback callback) {
        callback.onSuccess("", 0);
    }

    public static void setTag(Context context, String tagName) {
    }
}
