package com.velrono.android.manager;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.ScreenLockClickUploadTask;
import com.velrono.android.bean.ScreenLockPolicyBean;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.util.Utils;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen-lock rebate state: the current policy, and the reward uploads of lock screen clicks and
 * of apps opened from the lock screen market.
 */
public class ScreenLockManager {

    /** Upload type of a lock screen click. */
    public static final int TYPE_CLICK = 1;
    /** Upload type of an app reward. */
    private static final int TYPE_APP_VALUE = 2;

    private static ScreenLockManager sInstance;

    private Context mContext;
    private ScreenLockPolicyBean mPolicy = new ScreenLockPolicyBean();

    private ScreenLockManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized ScreenLockManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ScreenLockManager(context);
        }
        return sInstance;
    }

    public void setScreenLockPolicy(ScreenLockPolicyBean policy) {
        mPolicy = policy;
    }

    /**
     * Uploads the reward value of an opened app, with the extra fields (such as appId), and
     * reports to listener.
     */
    public void uploadAppValue(int value, final AbstractController.IAdapter<UnlockVelronoUploadBean> listener,
            Map<String, String> extras) {
        JSONObject body = new JSONObject(extras);
        try {
            body.put("value", value);
        } catch (JSONException e) {
        }
        listener.requestStart();
        upload(TYPE_APP_VALUE, extras.get("appId"), body, new ScreenLockClickUploadTask.UploadUnlockVelronoListener() {
            @Override
            public void onSuccess(UnlockVelronoUploadBean bean) {
                listener.requestSuccess(bean);
                listener.requestEnd();
            }

            @Override
            public void onException(int code, String errorMsg) {
                listener.requestError(code, errorMsg);
                listener.requestEnd();
            }
        });
    }

    /**
     * Uploads a click or reward of the type on item id, with the user and the device, for the
     * reward the server answers with.
     */
    public void upload(int type, String id, JSONObject body,
            ScreenLockClickUploadTask.UploadUnlockVelronoListener listener) {
        try {
            body.put("uid", Utils.isUserOAuthValid() ? String.valueOf(VelronoApplication.userAuthdata.id) : "");
            body.put("devid", VelronoApplication.apiContext.getDeviceId());
        } catch (JSONException e) {
        }
        new ScreenLockClickUploadTask(mContext, body.toString(), System.currentTimeMillis() / 1000, type,
                listener, id).execute2();
    }
}
