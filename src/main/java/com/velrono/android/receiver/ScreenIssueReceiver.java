package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.velrono.android.activity.UnlockPageActivity;
import com.velrono.android.bean.ScreenVelronoMainPageBean;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.manager.FileCache;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.AppConfig;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.Utils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * On screen off, decides whether to launch the unlock page from cached data. Each passed check is
 * appended to a trail, which is logged under "unlock" when handling stops.
 */
public class ScreenIssueReceiver extends BaseBroadCastReceiver {

    private String TAG = "ScreenIssueReceiver";

    /**
     * 3600 * 1000 * 24 = 86,400,000 ms, one day.
     */
    private final long LONGEST_INTERVAL = 3600 * 1000 * 24;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        final StringBuffer sbLog = new StringBuffer();

        if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            // Const.isFinished is true while the screen is off and false after screen on.
            Const.isFinished = true;
            sbLog.append("ACTION_SCREEN_OFF----");

            // Checks run in a fixed order: switches, service, call state, cached file, then data
            // validity. The first failure ends handling.
            if (!AppConfig.isScreenLockWork(context) || !AppConfig.isScreenLockEnable(context)) {
                UserActLogCenter.onEvent2(context, "unlock", sbLog.toString());
                return;
            }

            sbLog.append("switch is on----");
            if (!checkServiceRunning(context)) {
                UserActLogCenter.onEvent(context, "unlock", sbLog.toString());
                return;
            }

            sbLog.append("checkServiceRunning return true----");
            if (!checkTelephoneRunning(context)) {
                UserActLogCenter.onEvent(context, "unlock", sbLog.toString());
                return;
            }

            sbLog.append("checkTelephoneRunning return true----");

            final String data = FileCache.get(context).getAsString("screenlock.json");
            if (TextUtils.isEmpty(data)) {
                UserActLogCenter.onEvent2(context, "unlock", sbLog.toString());
                return;
            }
            sbLog.append("file is not empty----");
            try {
                JSONObject json;
                json = (JSONObject) new JSONTokener(data).nextValue();
                final ScreenVelronoMainPageBean bean = ScreenVelronoMainPageBean.extractFromJson(json);
                if (checkDataValid(bean)) {
                    sbLog.append("bean is valid.append----");
                    UserActLogCenter.onEvent2(context, "unlock", sbLog.toString());
                    final Intent lockMain = new Intent(context, UnlockPageActivity.class);
                    lockMain.putExtra("extra_screen_unlock_data", bean);
                    // NEW_TASK is required to start an activity from a receiver's context.
                    lockMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(lockMain);
                } else {
                    UserActLogCenter.onEvent2(context, "unlock", sbLog.toString());
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
            Const.isFinished = false;
        }
    }

    /**
     * Returns true unless the main page was last opened a day or more ago and PullService is not
     * running. A missing or unparsable time counts as 0, so the check passes.
     */
    private boolean checkServiceRunning(Context context) {
        boolean flag = true;
        long access = 0;

        String mainLastAccess = Utils.spCheck("mainAccessTime", context, "");
        if (!TextUtils.isEmpty(mainLastAccess)) {
            try {
                access = Long.valueOf(mainLastAccess);

            } catch (NumberFormatException e) {
            }
        }
        // 超过一天未打开主页时，以推送服务是否在运行为准
        if (access != 0 && System.currentTimeMillis() - access >= LONGEST_INTERVAL) {
            flag = Utils.isServiceRunning(context, "com.velrono.android.service.PullService");
        }
        return flag;
    }

    private boolean checkTelephoneRunning(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // Passes only when no call is ringing or in progress.
        return mTelephonyMgr.getCallState() == TelephonyManager.CALL_STATE_IDLE;

    }

    /**
     * Types 1 and 2 need a non-empty product list, and type 3 needs a non-empty app list. A null
     * bean or any other type is rejected.
     */
    private boolean checkDataValid(ScreenVelronoMainPageBean bean) {
        boolean flag = false;
        if (bean == null) {
            VelronoLog.e(TAG, "Bean is null, return.");
            return flag;
        } else {
            int contentType = bean.getType();
            if (2 == contentType || 1 == contentType) {
                List<SuperfanProductBean> productList = bean.getProductSuperfanList();
                if (productList == null || productList.size() == 0) {
                    VelronoLog.e(TAG, "Product list is null, return.");
                    return flag;
                }
            } else if (3 == contentType) {
                List<ScreenLockVelronoAppDetailBean> appList = bean.getAppItemBeanList();
                if (appList == null || appList.size() == 0) {
                    VelronoLog.e(TAG, "App list is null, return.");
                    return flag;
                }
            } else {
                VelronoLog.e(TAG, "Type is unknown, return.");
                return flag;
            }
        }
        return true;
    }

}
