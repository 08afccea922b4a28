/*
 * Pulls marketing notices from the server and either shows them at once or schedules them with
 * AlarmManager for later. The constructor captures the current time in seconds, and getContent
 * sends it together with the user id when the user's OAuth data is valid. onSuccess cancels the
 * previous show alarm and saves the whole batch to preferences. It then handles each notice: one
 * with a parsable time gets an RTC_WAKEUP alarm keyed by its id, and one without is shown and
 * logged at once. The start and stop helpers share the broadcast action pull_type_alarm_show.
 */
package com.velrono.android.asynctask;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.PullNotify;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.NotifyUtil;
import com.velrono.android.util.Utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 返利网消息pull<br>
 * getContent():向api请求pullNotify 并获取消息<br>
 * onSuccess(): <br>
 * 1.将新消息保存到Perference<br>
 * 2.拿到消息中的结束时间,开启show service<br>
 */
public class SendNotifyTask extends FLGenericTask<PullNotify[]> {

	long timeInterval = PullService.TIME_MESSGAE_INTERVAL;
	private Context context;
	private String timeStamp;

	public SendNotifyTask(Context ctx) {
		super(ctx);
		context = ctx;

		Calendar ca = Calendar.getInstance();
		ca.setTime(new Date());
		// Seconds since the epoch, truncated: 12,345,678 ms becomes "12345".
		timeStamp = String.valueOf(ca.getTimeInMillis() / 1000);
	}

	@Override
	protected PullNotify[] getContent() throws HttpException {
		VelronoApi mApi = new VelronoApi(context);

		// Signed-in users get their id sent along; otherwise the id argument is null.
		if (Utils.isUserOAuthValid()) {
			return mApi.sendPullNotify(context, timeStamp,
					String.valueOf(VelronoApplication.userAuthdata.id));
		} else {
			return mApi.sendPullNotify(context, timeStamp, null);
		}
	}

	@Override
	protected void onAnyError(int errCode, String errMsg) {
	}

	@Override
	protected void onSuccess(PullNotify[] result) {

		// An empty or missing batch returns before the stop call, so existing alarms stay in
		// place.
		if (context == null || result == null || result.length == 0) {
			return;
		}

		// 先停掉主动取消原notify/弹窗 service
		stopAlarmShowService(context);

		VelronoPerference.savePullNotify(context, result);

		for (int i = 0; i < result.length; i++) {
			timeInterval = result[i].getInterval();
			int[] time = parseTime(result[i].getTime());
			if (time != null) {// 有时间 认为该条消息为活动,到时间由Alarm提醒
				int year = time[0];
				int month = time[1];
				int day = time[2];
				int hour = time[3];
				int minute = time[4];
				int second = time[5];
				Calendar calendar = Calendar.getInstance();
				Calendar now = Calendar.getInstance();
				Date date = new Date();
				calendar.setTime(date);
				now.setTime(date);
				calendar.set(Calendar.YEAR, year);
				// Calendar months are zero-based, so a month field of 6 is stored as 5.
				calendar.set(Calendar.MONTH, month - 1);
				calendar.set(Calendar.DATE, day);
				calendar.set(Calendar.HOUR_OF_DAY, hour);
				calendar.set(Calendar.MINUTE, minute);
				calendar.set(Calendar.SECOND, second);
				calendar.setTimeZone(TimeZone.getTimeZone("GMT+8"));

				long timeInM = calendar.getTimeInMillis();
				// Only future times are scheduled; a time already past is dropped without any
				// notification.
				if (now.getTimeInMillis() < timeInM) {
					try {
						startAlarmShowService(context,
								timeInM,
								Integer.parseInt(result[i].getId()));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else {
				// 无时间 直接通知
				int id = 0;
				try {
					// A non-numeric id throws here, and the empty catch skips both the
					// notification and its log.
					id = Integer.parseInt(result[i].getId());
					NotifyUtil.notifyUserActivity(ctx, result[i].getTitle(),
							result[i].getContent(), result[i].getLink(), id, -1);
					new AccessLogTask(ctx, AccessLogTask.PUSH_MARKETING_SHOW,
							id, result[i].getId()).execute2();
				} catch (Exception e) {
				}
			}
		}
	}

	@Override
	protected void onTaskBegin() {

	}

	@Override
	protected void onTaskFinished() {

	}

	/**
	 * 清除上一次请求的活动提醒
	 * 
	 * @param context
	 */
	public static void stopAlarmShowService(Context context) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// Cancel only matches a PendingIntent built with the same action and request code 0;
		// extras are not part of the match.
		Intent intent = new Intent("pull_type_alarm_show");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.cancel(pendingIntent);
	}

	/**
	 * 自动向Alarm注册活动更新通知
	 * 
	 * @param context
	 * @param triggerAtTime
	 * @param requestCode
	 */
	public static void startAlarmShowService(Context context,
			long triggerAtTime, int requestCode) {
		AlarmManager manager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent("pull_type_alarm_show");
		// With FLAG_UPDATE_CURRENT and the id as request code, a second alarm for the same id
		// replaces the first one's extras and its trigger time.
		intent.putExtra("requestCode", requestCode);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
				requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		manager.set(AlarmManager.RTC_WAKEUP, triggerAtTime, pendingIntent);
	}

	/**
	 * 将用:分割的string解析成int数组,解析失败返回null
	 * 
	 * @param str
	 * @return
	 */
	public static int[] parseTime(String str) {
		if (str == null) {
			return null;
		}
		// Each colon-separated part must be an integer: "12:30:05" gives {12, 30, 5}, while "12:x"
		// returns null.
		String[] s = str.split(":");
		int[] result = new int[s.length];
		try {
			for (int i = 0; i < s.length; i++) {
				result[i] = Integer.parseInt(s[i]);
			}
		} catch (Exception e) {
			// 解析错误
			return null;
		}
		return result;
	}
}
