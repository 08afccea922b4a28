package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.AppTest;
import com.velrono.android.activity.MsgSettingActivity;
import com.velrono.android.activity.VisualUserSelectActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Utils;
import com.velrono.android.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Pulled messages and notices, vendor push, notices, local reminders, message settings. */
public class MessageTest extends AppTest {
	static final String PUSH = "push.api.shopdemo.example/message";

	/** Alarms (set by the wall clock) fire when Robolectric's clock, set to the wall clock, reaches them. */
	@Before
	public void alarmClock() {
		ShadowAlarmManager.setAutoSchedule(true);
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	@Test
	public void heldMessagesAndNoticesReachTheBarOnce() throws Exception {
		allDay();
		startAsGuest();
		later(61);
		waitFor("the held messages and the notice", 20000, () -> bar().size() == 3);
		assertTrue(bar().toString(), bar().containsAll(List.of("返利到账", "9.9包邮上新", "整点抢购")));
		for (Notification n : shadowOf(nm()).getAllNotifications())
			assertEquals("MainTabActivity", shadowOf(n.contentIntent).getSavedIntent().getComponent().getShortClassName().replaceAll(".*\\.", ""));
		assertEquals("今晚8点整点抢，低至1元", VelronoPerference.getPullNotify(app, "601").getContent());
		// a tap on a message opens its link through the main tab, which logs the tap
		Intent tap = shadowOf(shadowOf(nm()).getAllNotifications().get(bar().indexOf("9.9包邮上新")).contentIntent).getSavedIntent();
		assertEquals("THSChannelActivity", next(next(open(tap), 5000), 5000).getClass().getSimpleName());
		waitFor("the tap's log", 10000, () -> server.store.requestsTo("/app/log/").stream().anyMatch(r -> r.contains("report_type=1001")));
		nm().cancelAll();
		// half an hour on (the app times its pulls by the wall clock, the alarms by Robolectric's)
		VelronoPerference.addPullTimeStamp(app, String.valueOf(System.currentTimeMillis() - 31 * 60 * 1000), 1);
		later(31 * 60);
		waitFor("the next pull", 10000, () -> server.store.requestsTo(PUSH + "?{userId=" + VelronoApplication.userAuthdata.id + ",").size() == 2);
		idle(500);
		assertEquals(List.of(), bar());
	}

	@Test
	public void vendorPushRegistersItsTokenAndShowsPushes() throws Exception {
		launch();
		String token = waitFor("the token", 30000, () -> server.store.devices.get(VelronoApplication.apiContext.getDeviceId()) == null ? null
				: server.store.devices.get(VelronoApplication.apiContext.getDeviceId()).get("push_mipush"));
		waitFor("the token saved", 5000, () -> token.equals(Utils.spCheck("mipush", app)));
		app.sendBroadcast(new Intent("com.xiaomi.mipush.sdk.MESSAGE").setPackage(app.getPackageName())
				.putExtra("content", "[{\"id\":\"801\",\"title\":\"小米推送\",\"content\":\"来自小米的消息\",\"link\":\"ifanlic://m.example/app/show/native?name=about\"}]"));
		app.sendBroadcast(new Intent("com.tencent.android.tpush.action.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("content", "[{\"id\":\"802\",\"title\":\"信鸽推送\",\"content\":\"来自信鸽的消息\",\"link\":\"ifanlic://m.example/app/show/native?name=about\"}]"));
		idle(300);
		assertEquals(List.of("小米推送", "信鸽推送"), bar());
	}

	@Test
	public void aNoticeIsShownAsADialog() throws Exception {
		launch();
		waitFor("the notice asked for", 30000, () -> !server.store.requestsTo("push.api.shopdemo.example/notice").isEmpty());
		AlertDialog notice = waitFor("the notice", 30000, () -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("系统公告", shadowOf(notice).getTitle());
		assertEquals("返利到账时间调整为确认收货后7天内", shadowOf(notice).getMessage());
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(100);
		assertEquals("701", Utils.spCheck("notice_flag", app));
	}

	@Test
	public void aReminderFromAPageFiresAtItsTime() throws Exception {
		WebView page = page();
		navigate(page, "addnotification?cb=added&cd=9001&ts=" + inSeconds(3) + "&title=" + Uri.encode("开抢提醒") + "&content=" + Uri.encode("您关注的商品开抢了"));
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("added(1,2,"));
		navigate(page, "querynotification?cb=listed");
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("listed([{\"nid\":2,\"ts\":\""));
		later(1);
		assertEquals(List.of(), bar());
		later(3);
		assertEquals(List.of("开抢提醒"), bar());
		navigate(page, "querynotification?cb=listed");
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("listed([],"));
	}

	@Test
	public void messageSettingsAreKept() throws Exception {
		startToMain();
		Activity set = link("msgset");
		assertTrue(texts(set), texts(set).contains("08:00--23:00"));
		ListView rows = (ListView) set.findViewById(R.id.lv_msg_setting);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertFalse(VelronoPerference.getMsgFlag(app));
		assertEquals(PullService.ACTION_PULL_CLOSE, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		assertFalse(VelronoPerference.getCheaperAlert(app));
		set.findViewById(R.id.lly_time).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		((WheelView) picker.findViewById(R.id.hour)).setCurrentItem(9);
		((WheelView) picker.findViewById(R.id.mins)).setCurrentItem(30);
		((WheelView) picker.findViewById(R.id.hour_end)).setCurrentItem(21);
		((WheelView) picker.findViewById(R.id.mins_end)).setCurrentItem(0);
		picker.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("093000", Utils.spCheck("pull_forbidden_start_time", app));
		Activity again = open(new Intent(app, MsgSettingActivity.class));
		assertTrue(texts(again), texts(again).contains("09:30--21:00"));
		ListView kept = (ListView) again.findViewById(R.id.lv_msg_setting);
		assertEquals(R.drawable.option_not_check, shadowOf(((ImageView) kept.getChildAt(0).findViewById(R.id.check)).getDrawable()).getCreatedFromResId());
	}

	// ---- error paths ----

	@Test
	public void noMessageWhilePushesAreOff() throws Exception {
		allDay();
		startAsGuest();
		Activity set = open(new Intent(app, MsgSettingActivity.class));
		ListView rows = (ListView) set.findViewById(R.id.lv_msg_setting);
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		later(61);
		idle(1000);
		assertEquals(List.of(), bar());
		assertEquals(List.of(), server.store.requestsTo(PUSH + "?{userId=" + VelronoApplication.userAuthdata.id + ","));
	}

	@Test
	public void aReminderDeletedBeforeItFiresIsNotShown() throws Exception {
		WebView page = page();
		navigate(page, "addnotification?cb=added&cd=9002&ts=" + inSeconds(3) + "&title=" + Uri.encode("开抢提醒"));
		navigate(page, "delnotification?cb=deleted&nids=2");
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().contains("deleted(1,[{\"nid\":2,\"cd\":\"9002\"}],[],"));
		later(4);
		assertEquals(List.of(), bar());
	}

	// ---- helpers ----

	/** The user's hours for messages: all day (by default 08:00-23:00 of the wall clock). */
	void allDay() {
		Utils.spSave("pull_forbidden_start_time", "000000", app);
		Utils.spSave("pull_forbidden_end_time", "235959", app);
	}

	/** Starts the app and signs in as a guest, as the first run does (the main tab is left unopened). */
	void startAsGuest() throws Exception {
		launch();
		waitFor("the device id", 20000, () -> VelronoApplication.apiContext.getDeviceId());
		click(open(new Intent(app, VisualUserSelectActivity.class).putExtra("isVirtual", true)), R.id.v_user_reg);
		waitFor("the guest login", 20000, () -> Utils.isUserOAuthValid());
	}

	/** A web page in the app's browser, reached through the link router. */
	WebView page() throws Exception {
		startToMain();
		Activity browser = next(open(new Intent(Intent.ACTION_VIEW, Uri.parse("ifanlic://m.example/app/show/web?nologin=1&wb=2&url="
				+ Uri.encode("http://m.api.shopdemo.example/app/v1/sf/sale.html")))), 5000);
		return waitFor("the page", 5000, () -> find(browser.getWindow().getDecorView(), WebView.class));
	}

	/** The page goes to an /app/dev/ link, as its script does: the WebView hands it to its client. */
	void navigate(WebView page, String dev) {
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "ifanlic://m.example/app/dev/" + dev);
	}

	/** A time (seconds, as pages give it) the given seconds from now on the clock that alarms follow. */
	static long inSeconds(int s) {
		return SystemClock.elapsedRealtime() / 1000 + s;
	}

	/** Moves the phone's clock on (alarms fire, delayed work runs). */
	void later(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	NotificationManager nm() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** The titles of the notifications in the bar (as their own views show them). */
	List<String> bar() {
		List<String> out = new ArrayList<String>();
		for (Notification n : shadowOf(nm()).getAllNotifications())
			out.add(((TextView) n.contentView.apply(app, null).findViewById(R.id.notification_title)).getText().toString());
		return out;
	}
}
