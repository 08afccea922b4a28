package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.AlarmInfo;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.ClockManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.push.PullHandler;
import com.velrono.android.util.Const;
import com.velrono.android.util.NotifyUtil;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.List;
import java.util.Random;

/**
 * 推送及闹钟通知展示接收器
 */
public class PushShowReceiver extends BaseBroadCastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals("pull_type_alarm_show")) {
            try {
                // requestCode is also the key under which the PullNotify was saved. It is -1 when
                // the extra is absent.
                int requestCode = intent.getIntExtra("requestCode", -1);
                final PullNotify notify = VelronoPerference.getPullNotify(context, String.valueOf(requestCode));

                if (notify != null && notify.getTitle() != null
                        && notify.getTitle() != null && notify.getContent() != null && notify.getLink() != null) {
                    // Shown only when messages are enabled and the time check passes, using
                    // defaults 080000 and 230000 when unset.
                    if (VelronoPerference.getMsgFlag(context) && PullHandler.isTimeValid(Utils.spCheck("pull_forbidden_start_time", context, "080000"),
                            Utils.spCheck("pull_forbidden_end_time", context, "230000"))) {
                        NotifyUtil.notifyUserActivity(context, notify.getTitle(), notify.getContent(), notify.getLink(), requestCode, -1);

                        // 随机延迟上报展示日志
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                // If no device id is set yet, the local certificate is loaded
                                // before the log task runs.
                                if (TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
                                    DeviceBiz deviceBiz = new DeviceBiz(context, VelronoApplication.apiContext);
                                    deviceBiz.loadCertFromLocal();
                                }

                                try {
                                    // Ids that are not numeric skip the display log silently.
                                    int id = Integer.parseInt(notify.getId());
                                    new AccessLogTask(context, 1002, id, notify.getId()).execute2();
                                } catch (NumberFormatException e) {
                                }
                            }
                        }, new Random().nextInt(60) * 1000);
                    }
                }

            } catch (Exception e) {
                // Any failure is reported to analytics with its full stack trace, prefixed with
                // "PUSH||".
                Writer w = new StringWriter();
                e.printStackTrace(new PrintWriter(w));
                MobclickAgent.reportError(context, "PUSH||" + w.toString());
            }

        } else if (Const.ACTION_ALARM_SHOW.equals(intent.getAction())) {
            int alarmId = intent.getIntExtra("extra_alarm_id", 0);
            AlarmInfo info = VelronoBusiness.getInstance(context).queryAlarm("" + alarmId);
            if (info != null) {
                NotifyUtil.showNotification(context, 1000, info.getId(), info.getIfanli());
            }

            // The alarm record is deleted whether or not it was found, so each alarm is handled
            // once.
            VelronoBusiness.getInstance(context).deleteAlarm("" + alarmId);

        } else if (Const.ACTION_ALARM_SF_SHOW.equals(intent.getAction())) {

            String key = intent.getStringExtra("extra_alarm_sf_key");
            ClockManager clockManager = new ClockManager(context);
            List<AlarmInfo> infoList = clockManager.queryClock(key);
            if (infoList != null && !infoList.isEmpty()) {
                // Only the first matching clock entry is shown.
                AlarmInfo info = infoList.get(0);
                UserActLogCenter.onEvent(context, "sf-clock-show");
                NotifyUtil.showNotification(context, 1001, info.getId(), info.getIfanli());
            }

            // The clock is deleted even when the query returned nothing.
            clockManager.deleteClock(key, null);
        }
    }

}
