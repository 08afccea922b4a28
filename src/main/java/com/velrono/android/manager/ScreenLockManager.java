package com.velrono.android.manager;

import android.content.Context;

import com.velrono.android.asynctask.ScreenLockClickUploadTask;
import com.velrono.android.bean.ScreenLockPolicyBean;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.controller.AbstractController;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen-lock rebate state: the current policy, and the reward uploads of apps opened from the
 * lock screen market.
 */
public class ScreenLockManager {

    /** Upload type of an app reward; type 1 is a lock screen click. */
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
        new ScreenLockClickUploadTask(mContext, body.toString(), System.currentTimeMillis() / 1000,
                TYPE_APP_VALUE, new ScreenLockClickUploadTask.UploadUnlockVelronoListener() {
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
                }, extras.get("appId")).execute2();
    }
}
