package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;

/**
 * Handler that receivers forward intents to instead of handling them themselves.
 */
public interface ReceiverCallback {

    public void onReceive(Context context, Intent intent);
}
