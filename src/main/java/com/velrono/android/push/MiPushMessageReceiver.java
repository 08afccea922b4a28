/*
 * Handles push service callbacks. Message payloads are parsed as a JSON array of notifications and
 * passed to PullHandler.handleNotifyData, and command results are turned into log lines. A
 * successful registration sends the device token through PushUtils and subscribes to each
 * configured tag. A failed one sets the shared PushUtils.isPushSetup flag to failure, and
 * PushManager.tryToSwitchProvider reads that flag to run setup again.
 */
package com.velrono.android.push;

import android.annotation.SuppressLint;
import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.util.VelronoLog;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONTokener;

public class MiPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        VelronoLog.v(MiPushManager.TAG, "onReceiveMessage is called. " + message.toString());
        String content = message.getContent();

        VelronoLog.w(MiPushManager.TAG, message.getMessageId() + " " + message.getNotifyId()
                + " " + message.getTitle() + " " + message.getNotifyType());
        // Null or empty content is ignored. The cast below needs the payload to be a JSON array;
        // an object or any parse error throws, is only printed, and shows nothing.
        if (content != null && content.length() != 0) {
            try {
                JSONArray contentArray = (JSONArray) new JSONTokener(content).nextValue();
                PullNotify[] result = PullNotify.extractFromJsonArray(contentArray);
                PullHandler.handleNotifyData(context, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        VelronoLog.v(MiPushManager.TAG, "onCommandResult is called. " + message.toString());
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Arguments are optional; a missing one becomes null rather than throwing. For register,
        // the first argument holds the token that is sent to the server.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        String log;
        if ("register".equals(command)) {
            // A result code of 0 means the command succeeded; any other code is a failure, and its
            // reason is logged.
            if (message.getResultCode() == 0L) {
                log = "register_success";
                // sendDeviceToken only sends when the configured provider is still mipush and the
                // token differs from the last one saved.
                PushUtils.sendDeviceToken(context,  PushUtils.PUSH_XIAOMI, cmdArg1);
                // 推送消息的tag
                String[] tags =  VelronoApplication.configResource.getGenaral().getPushTags();
                if( tags!= null && tags.length>0 ){
                    for( int i=0;i<tags.length;i++ ){
                        // Each configured tag becomes a topic subscription, repeated after every
                        // successful registration; the results come back here as subscribe-topic
                        // commands.
                        MiPushClient.subscribe(context,tags[i], null); 
                    }
                }
            } else {
                // Marks setup as failed, so a later tryToSwitchProvider call runs setup again even
                // when the provider is unchanged.
                PushUtils.isPushSetup = PushUtils.PUSH_SETUP_FAIL;
                log = "register_fail";
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "set_alias_success:" + cmdArg1;
            } else {
                log = "set_alias_fail:" + message.getReason();
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "unset_alias_success:" + cmdArg1;
            } else {
                log = "unset_alias_fail:" + message.getReason();
            }
        } else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "subscribe_topic_success:" + cmdArg1;
            } else {
                log = "subscribe_topic_fail:" + message.getReason();
            }
        } else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "unsubscribe_topic_success:" + cmdArg1;
            } else {
                log = "unsubscribe_topic_fail:" + message.getReason();
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
                log = "set_accept_time_success:" + cmdArg1 + "-" + cmdArg2;
            } else {
                log = "set_accept_time_fail:" + message.getReason();
            }
        } else {
            // Commands not listed above log only their reason text.
            log = message.getReason();
        }
        VelronoLog.v(MiPushManager.TAG, "log:" + log);
    }

    @SuppressLint("SimpleDateFormat")
	public static String getSimpleDate() {
        // hh is the 12-hour hour with no AM/PM marker, so 14:05:09 is formatted as 02:05:09.
        return new SimpleDateFormat("MM-dd hh:mm:ss").format(new Date());
    }
}
