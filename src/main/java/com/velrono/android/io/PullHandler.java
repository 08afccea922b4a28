/*
 * Schedules the repeating wake-up alarms that start the two pull broadcasts, one for messages and
 * one for notifications, and also offers a time-window check and a notification clear. Both
 * schedulers read the same "update_push_interval" preference, fall back to
 * PullService.TIME_MESSGAE_INTERVAL, and hand a broadcast PendingIntent to AlarmManager. Instances
 * come from a lazily created shared instance.
 */
package com.velrono.android.io;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.NotifyUtil;
import com.velrono.android.util.Utils;

/**
 * @Description:这个是推送处理类
 */
public class PullHandler {

	public static final int PULL_TIME_SERVICE_START = 1;
	public static final int PULL_TIME_TIME_ARRIVE = 2;
	public static final int PULL_TIME_NETWORK_CONNECT = 3;
	public static final int PULL_TIME_SETTING_CHANGE = 4;
	// 开始消息的拉取
	public static final int PULL_TYPE_MESSAGE = 5;
	// 开始push的通知拉取
	public static final int PULL_TYPE_NOTIFY = 6;
	private static PullHandler instance;

	public static PullHandler createInstance(){
		if(instance == null){
			instance = new PullHandler();
		}
		return instance;
	}

	// 发送拉取数据的alarm
	public void sendPullMessage(Context context) {
		// The interval goes straight to setRepeating, so it is in milliseconds. A stored value
		// that is not a plain long, such as "30s", leaves the default in place.
		long interval = PullService.TIME_MESSGAE_INTERVAL;
		String intervalStr = VelronoPerference.getString(context, "update_push_interval",
				String.valueOf(PullService.TIME_MESSGAE_INTERVAL));
		try {
			interval = Long.parseLong(intervalStr);
		} catch (NumberFormatException e) {
		}
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(PullService.ACTION_START_MSG_PULL);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent for this action, so
		// calling this again replaces the earlier alarm instead of adding a second one.
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long nowTime = System.currentTimeMillis();
		// The first trigger is the current time, so the pull fires at once and then every
		// interval, waking the device if it is asleep.
		am.setRepeating(AlarmManager.RTC_WAKEUP, nowTime, interval, sender);
	}

	/**
	 * 判断当前时间是否在给定的起止时间之间
	 */
	public static boolean isTimeValid(String str1, String str2) {
		// The window is inclusive at both ends. With "100" and "200", a now of 100, 150 or 200
		// gives true. Any bound that fails to parse gives false. Both bounds must use the same
		// units as Utils.getNowTime.
		boolean flag = false;
		long time1 = 0L;
		long time2 = 0L;
		try {
			time1 = Long.parseLong(str1);
			time2 = Long.parseLong(str2);
			long now = Utils.getNowTime();
			if (now >= time1 && now <= time2) {
				flag = true;
			}
		} catch (Exception e) {
		}
		return flag;
	}

	// 清除全部通知
	public void cancel(Context context) {
		NotifyUtil.clearAllNotification(context);
	}

	// apush定时器
	public void sendPullNotify(Context context) {
		long interval = PullService.TIME_MESSGAE_INTERVAL;
		String intervalStr = VelronoPerference.getString(context,
				"update_push_interval",
				String.valueOf(PullService.TIME_MESSGAE_INTERVAL));
		try {
			interval = Long.parseLong(intervalStr);
		} catch (NumberFormatException e) {
		}
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(PullService.ACTION_START_NTC_PULL);
		// Limits the broadcast to the configured package, so only receivers in that app get the
		// notification pull. The message pull above sets no package.
		intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		long nowTime = System.currentTimeMillis();
		am.setRepeating(AlarmManager.RTC_WAKEUP, nowTime, interval, sender);
	}
}
