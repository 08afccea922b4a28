/*
 * Static wrappers that pass each push operation (registration, aliases, topics, pausing, listing
 * and click reports) straight to MiPushClient with the same arguments. The outcomes of these
 * commands arrive later in MiPushMessageReceiver.onCommandResult.
 */
package com.velrono.android.push;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送
 */
public class MiPushManager {
    /**
     * Log tag shared with MiPushMessageReceiver.
     */
    public static final String TAG = "mipush";

    /**
     * appID and appToken identify the app to the push service; the result comes back as the
     * register command in the receiver, which then sends the token and subscribes the configured
     * tags.
     */
    public static void registerPush(Context context, String appID, String appToken) {
        MiPushClient.registerPush(context, appID, appToken);
    }

    public static void unregisterPush(Context context) {
        MiPushClient.unregisterPush(context);
    }

    /**
     * category is passed through unchanged; the receiver logs the set-alias result with the alias
     * as first argument.
     */
    public static void setAlias(Context context, String alias, String category) {
        MiPushClient.setAlias(context, alias, category);
    }

    public static void unsetAlias(Context context, String alias, String category) {
        MiPushClient.unsetAlias(context, alias, category);
    }

    /**
     * Topics are also subscribed from the receiver, once for each configured tag after a
     * successful registration.
     */
    public static void subscribe(Context context, String topic, String category) {
        MiPushClient.subscribe(context, topic, category);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        MiPushClient.unsubscribe(context, topic, category);
    }

    public static void pausePush(Context context, String category) {
        MiPushClient.pausePush(context, category);
    }

    public static void resumePush(Context context, String category) {
        MiPushClient.resumePush(context, category);
    }

    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
    }

    public static void getAllAlias(Context context) {
        MiPushClient.getAllAlias(context);
    }

    public static void getAllTopic(Context context) {
        MiPushClient.getAllTopic(context);
    }

    public static void reportMessageClicked(Context context, String msgid) {
        MiPushClient.reportMessageClicked(context, msgid);
    }
}
