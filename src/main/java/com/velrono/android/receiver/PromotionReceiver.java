package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;

public class PromotionReceiver extends BaseBroadCastReceiver {

    public PromotionReceiver(ReceiverCallback callback) {
        super(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Forwards every intent to the callback given at construction.
        callback.onReceive(context, intent);
    }

}
