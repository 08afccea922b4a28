package com.velrono.android.receiver;

import android.content.BroadcastReceiver;

/**
 * Base for receivers that hand intents to a ReceiverCallback. With the no-argument constructor,
 * callback stays null.
 */
public abstract class BaseBroadCastReceiver extends BroadcastReceiver {

    protected ReceiverCallback callback;

    public BaseBroadCastReceiver() {
        super();
    }

    public BaseBroadCastReceiver(ReceiverCallback r) {
        super();
        callback = r;
    }

}
