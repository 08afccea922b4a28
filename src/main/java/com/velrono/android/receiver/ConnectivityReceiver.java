package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;

import com.velrono.android.service.PullService;
import com.velrono.android.util.Utils;

/**
 * Turns connectivity changes into the app's network broadcasts (connect, Wi-Fi connect,
 * disconnect); the callback hears of every change that leaves a connection.
 */
public class ConnectivityReceiver extends BaseBroadCastReceiver {

    public ConnectivityReceiver(ReceiverCallback callback) {
        super(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!Utils.isNetworkConnected(context)) {
            context.sendBroadcast(new Intent(PullService.ACTION_NETWORK_DISCONNECT));
            return;
        }
        context.sendBroadcast(new Intent(PullService.ACTION_NETWORK_CONNECT));
        if (Utils.isWifiConnection(context)) {
            context.sendBroadcast(new Intent(PullService.ACTION_WIFI_CONNECT));
        }
        callback.onReceive(context, intent);
    }
}
