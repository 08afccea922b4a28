// Stand-in for the Xiaomi push SDK: registering succeeds through the app's PushMessageReceiver with the install's registration id (made once, kept in the stand-in's own preferences); other calls are accepted and kept nowhere.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;

public class MiPushClient {

    public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
    public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscribe-topic";

    public static void registerPush(Context context, String appId, String appKey) {
        Intent intent = new Intent(PushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_COMMAND, "register");
        intent.putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, 0L);
        intent.putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, new ArrayList<String>(Arrays.asList(regId(context))));
        context.sendBroadcast(intent);
    }

    static String regId(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mipush_stub", Context.MODE_PRIVATE);
        if (!sp.contains("regId")) sp.edit().putString("regId", Long.toHexString(new SecureRandom().nextLong())).commit();
        return sp.getString("regId", null);
    }

    public static void unregisterPush(Context context) {
    }

    public static void setAlias(Context context, String alias, String category) {
    }

    public static void unsetAlias(Context context, String alias, String category) {
    }

    public static void subscribe(Context context, String topic, String category) {
    }

    public static void unsubscribe(Context context, String topic, String category) {
    }

    public static void pausePush(Context context, String category) {
    }

    public static void resumePush(Context context, String category) {
    }

    public static void getAllAlias(Context context) {
    }

    public static void getAllTopic(Context context) {
    }

    public static void reportMessageClicked(Context context, String msgId) {
    }
}
