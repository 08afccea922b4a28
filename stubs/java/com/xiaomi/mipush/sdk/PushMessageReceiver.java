// Stand-in for the Xiaomi push SDK: a BroadcastReceiver (action ACTION) that hands a broadcast to onCommandResult when it carries a command, else to onReceiveMessage.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    public static final String ACTION = "com.xiaomi.mipush.sdk.MESSAGE";
    public static final String EXTRA_COMMAND = "command";
    public static final String EXTRA_ARGUMENTS = "arguments";
    public static final String EXTRA_RESULT_CODE = "resultCode";
    public static final String EXTRA_REASON = "reason";
    public static final String EXTRA_MESSAGE_ID = "messageId";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_NOTIFY_ID = "notifyId";
    public static final String EXTRA_NOTIFY_TYPE = "notifyType";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra(EXTRA_COMMAND)) {
            onCommandResult(context, new MiPushCommandMessage(intent.getStringExtra(EXTRA_COMMAND),
                    intent.getStringArrayListExtra(EXTRA_ARGUMENTS),
                    intent.getLongExtra(EXTRA_RESULT_CODE, 0L), intent.getStringExtra(EXTRA_REASON)));
        } else {
            onReceiveMessage(context, new MiPushMessage(intent.getStringExtra(EXTRA_MESSAGE_ID),
                    intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT),
                    intent.getIntExtra(EXTRA_NOTIFY_ID, 0), intent.getIntExtra(EXTRA_NOTIFY_TYPE, 0)));
        }
    }

    public abstract void onReceiveMessage(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);
}
