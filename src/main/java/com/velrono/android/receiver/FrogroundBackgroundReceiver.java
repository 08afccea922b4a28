package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;

public class FrogroundBackgroundReceiver extends BaseBroadCastReceiver {

    public FrogroundBackgroundReceiver(ReceiverCallback callback) {
        super(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Forwards every intent unchanged. The callback must be supplied through the constructor.
        callback.onReceive(context, intent);

    }

}
