package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;

import com.velrono.android.asynctask.ScreenLockVelronoMainPageTask;
import com.velrono.android.asynctask.SendMessageTask;
import com.velrono.android.asynctask.SendNotifyTask;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.AppMarketManager;
import com.velrono.android.push.PullHandler;
import com.velrono.android.service.PullService;
import com.velrono.android.util.AppConfig;
import com.velrono.android.util.Utils;

/**
 * Runs each pull action at most once per interval, using a stored timestamp per action in slots 1
 * to 4. Unknown actions go to the callback.
 */
public class UiReceiver extends BaseBroadCastReceiver {

    public UiReceiver(ReceiverCallback callback) {
        super(callback);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(PullService.ACTION_START_MSG_PULL)) {

            // The message pull also requires a valid login; the notification pull does not.
            if (!Utils.isUserOAuthValid() || !VelronoPerference.getMsgFlag(context)
                    || !PullHandler.isTimeValid(Utils.spCheck("pull_forbidden_start_time", context, "080000"),
                            Utils.spCheck("pull_forbidden_end_time", context, "230000"))) {
                return;
            }

            long timeStampL = 0;
            long nowTime = System.currentTimeMillis();
            // A missing or unparsable timestamp leaves 0, which makes the task run immediately.
            try {
                String timeStamp = VelronoPerference.getPullTimeStamp(context, 1);
                timeStampL = Long.parseLong(timeStamp);
            } catch (Exception e) {
            }

            if (timeStampL <= 0 || nowTime - timeStampL >= PullService.TIME_MESSGAE_INTERVAL) {
                SendMessageTask msgTask = new SendMessageTask(context);
                msgTask.execute2();
                // The timestamp is saved right after the task starts, whatever its result, so a
                // failed pull still waits a full interval.
                VelronoPerference.addPullTimeStamp(context, String.valueOf(nowTime), 1);
            }

        } else if (action.equals(PullService.ACTION_START_NTC_PULL)) {

            if (!VelronoPerference.getMsgFlag(context)
                    || !PullHandler.isTimeValid(Utils.spCheck("pull_forbidden_start_time", context, "080000"),
                            Utils.spCheck("pull_forbidden_end_time", context, "230000"))) {
                return;
            }

            long timeStampL = 0;
            long nowTime = System.currentTimeMillis();
            try {
                String timeStamp = VelronoPerference.getPullTimeStamp(context, 2);
                timeStampL = Long.parseLong(timeStamp);
            } catch (Exception e) {
            }

            if (timeStampL <= 0 || nowTime - timeStampL >= PullService.TIME_MESSGAE_INTERVAL) {
                SendNotifyTask notifyTask = new SendNotifyTask(context);
                notifyTask.execute2();
                VelronoPerference.addPullTimeStamp(context, String.valueOf(nowTime), 2);
            }

        } else if (action.equals(PullService.ACTION_START_US_GET)) {

            if (!AppConfig.isScreenLockWork(context) || !AppConfig.isScreenLockEnable(context)) {
                return;
            }
            long timeStampL = 0;
            long nowTime = System.currentTimeMillis();
            try {
                String timeStamp = VelronoPerference.getPullTimeStamp(context, 3);
                timeStampL = Long.parseLong(timeStamp);
            } catch (Exception e) {
            }

            // The unlock data request uses its own interval, TIME_UNLOCK_DATA_REQUEST_INTERVAL.
            if (timeStampL <= 0 || nowTime - timeStampL >= PullService.TIME_UNLOCK_DATA_REQUEST_INTERVAL) {
                ScreenLockVelronoMainPageTask slTask = new ScreenLockVelronoMainPageTask(context);
                slTask.execute2();
                VelronoPerference.addPullTimeStamp(context, String.valueOf(nowTime), 3);
            }

        } else if (action.equals(PullService.ACTION_START_APP_INFO_IMMEDITAE)) {

            if (!AppConfig.isScreenLockWork(context) || !AppConfig.isScreenLockEnable(context)) {
                return;
            }

            long timeStampL = 0;
            long nowTime = System.currentTimeMillis();
            try {
                String timeStamp = VelronoPerference.getPullTimeStamp(context, 4);
                timeStampL = Long.parseLong(timeStamp);
            } catch (Exception e) {
            }

            if (timeStampL <= 0 || nowTime - timeStampL >= PullService.TIME_UPDATE_APP_INFO) {
                // Uploads the whole cached installed-app list at once.
                AppMarketManager.getInstance(context).uploadAllAppInfo(Utils.getIntalledAppList(context));
                VelronoPerference.addPullTimeStamp(context, String.valueOf(nowTime), 4);
            }

        } else {
            // Requires a non-null callback, so this receiver must be built with one.
            callback.onReceive(context, intent);
        }
    }
}
