// Stand-in for the XG push SDK: a BroadcastReceiver that hands each broadcast it gets (the message text in the "content" extra) to onTextMessage.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

    public static final String EXTRA_CONTENT = "content";

    @Override
    public void onReceive(Context context, Intent intent) {
        onTextMessage(context, new XGPushTextMessage(intent.getStringExtra(EXTRA_CONTENT)));
    }

    public abstract void onRegisterResult(Context context, int errCode, XGPushRegisterResult message);

    public abstract void onUnregisterResult(Context context, int errCode);

    public abstract void onSetTagResult(Context context, int errCode, String tagName);

    public abstract void onDeleteTagResult(Context context, int errCode, String tagName);

    public abstract void onTextMessage(Context context, XGPushTextMessage message);

    public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult message);

    public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult message);
}
