package com.velrono.android.push;

import android.content.Context;

import com.velrono.android.bean.PullNotify;
import com.velrono.android.util.VelronoLog;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONTokener;

/**
 * 信鸽推送消息接收器
 */
public class XGMessageReceiver extends XGPushBaseReceiver {

    private static final String TAG = XGMessageReceiver.class.getSimpleName();

    @Override
    public void onDeleteTagResult(Context context, int errCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errCode == 0) {
            text = "\"" + tagName + "\"delete success";
        } else {
            text = "\"" + tagName + "\"delete fail,error:" + errCode;
        }
        VelronoLog.d(TAG, text);
    }

    @Override
    public void onNotifactionClickedResult(Context context, XGPushClickedResult message) {
    }

    @Override
    public void onNotifactionShowedResult(Context context, XGPushShowedResult message) {
    }

    @Override
    public void onRegisterResult(Context context, int errCode, XGPushRegisterResult message) {
        // Without a context or a result there is nothing to log, so the callback is dropped.
        if (context == null || message == null) {
            return;
        }
        String text = "";
        // An errCode of 0 means success. Any other value is appended to the log line.
        if (errCode == 0) {
            text = message + "register success";
            // 在这里拿token
            message.getToken();
        } else {
            text = message + "register fail, error:" + errCode;
        }
        VelronoLog.d(TAG, text);
    }

    @Override
    public void onSetTagResult(Context context, int errCode, String tagName) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errCode == 0) {
            text = "\"" + tagName + "\"setting success";
        } else {
            text = "\"" + tagName + "\"setting fail,error:" + errCode;
        }
        VelronoLog.d(TAG, text);
    }

    @Override
    public void onTextMessage(Context context, XGPushTextMessage message) {
        String text = "收到消息:" + message.toString();
        String customContent = message.getContent();
        // Null or empty payloads are ignored. Otherwise the content is expected to be a JSON array
        // of PullNotify entries.
        if (customContent != null && customContent.length() != 0) {

            JSONTokener jsonParser = new JSONTokener(customContent);
            try {
                // nextValue returns whatever top-level JSON value the text starts with. Only an
                // array is handled.
                Object value = jsonParser.nextValue();
                if (!(value instanceof JSONArray)) {
                    return;
                }
                JSONArray contentArray = (JSONArray) value;
                PullNotify[] result = PullNotify.extractFromJsonArray(contentArray);
                PullHandler.handleNotifyData(context, result);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onUnregisterResult(Context context, int errCode) {
        if (context == null) {
            return;
        }
        String text = "";
        if (errCode == 0) {
            text = "unregister success";
        } else {
            text = "unregister fail" + errCode;
        }
        VelronoLog.d(TAG, text);
    }

}
