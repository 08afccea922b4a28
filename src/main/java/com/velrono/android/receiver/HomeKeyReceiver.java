package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Passes on the system-dialog close broadcasts caused by the home key or the recent-apps key.
 */
public class HomeKeyReceiver extends BaseBroadCastReceiver {

    public HomeKeyReceiver(ReceiverCallback callback) {
        super(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String reason = intent.getStringExtra("reason");
        if ("homekey".equals(reason) || "recentapps".equals(reason)) {
            callback.onReceive(context, intent);
        }
    }
}
