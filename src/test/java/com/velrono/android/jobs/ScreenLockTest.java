package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.AppTest;
import com.velrono.android.activity.ScreenLockUserGuideActivity;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.lib.R;
import com.velrono.android.manager.AppMarketManager;
import com.velrono.android.manager.FileCache;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

import org.junit.Test;

import java.io.File;
import java.util.Collections;

/** The lock-screen reward page, its guide, and installing an app for a reward, against the stand-in. */
public class ScreenLockTest extends AppTest {
	static final String APP = "com.shopdemo.ledger";

	@Test
	public void unlockingFromThePageEarnsTheReward() throws Exception {
		Activity settings = guestTurnsLockScreenOn();
		Activity page = screenOff();
		assertTrue("the app campaign's background", page.findViewById(R.id.iv_unlock_page_bg).isShown());
		slide(page, 1);
		assertTrue(page.isFinishing());
		waitFor("the reward", 10000, () -> !server.store.requestsTo("lockScreen/pd.htm").isEmpty());
		settings.finish();
		Activity again = open(new Intent(app, settings.getClass()));
		String total = waitFor("the user's total", 10000, () -> {
			String t = ((TextView) again.findViewById(R.id.tv_screen_lock_total)).getText().toString();
			return t.isEmpty() ? null : t;
		});
		assertEquals("累计锁屏返利：0.02元", total);
		assertEquals("今日锁屏返利：0.02元", ((TextView) again.findViewById(R.id.tv_screen_lock_today)).getText().toString());
	}

	@Test
	public void withTheSwitchOffTheScreenGoingOffOpensNothing() throws Exception {
		Activity settings = guestTurnsLockScreenOn();
		click(settings, R.id.cb_screen_lock_switch);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		idle(500);
		for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
			assertFalse(i.toString(), i.getComponent().getClassName().endsWith(".UnlockPageActivity"));
	}

	@Test
	public void theGuideShowsHowManyUseIt() throws Exception {
		guestTurnsLockScreenOn();
		Activity guide = open(new Intent(app, ScreenLockUserGuideActivity.class));
		waitFor("the count", 10000, () -> texts(guide).contains("已有这么多人在用锁屏返利"));
		assertTrue(texts(guide), texts(guide).contains("1 | 2 | 3 | 4 | 6"));
		assertEquals("12346", Utils.spCheck(ScreenLockUserGuideActivity.SCREEN_LOCK_USER_NUM_KEY, app));
		click(guide, R.id.sb_slide_to_get_velrono);
		assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());
	}

	@Test
	public void anAppInstalledFromThePageIsRewardedWhenOpened() throws Exception {
		guestTurnsLockScreenOn();
		Activity page = screenOff();
		slide(page, -1);
		Activity intro = started("AppIntroActivity");
		waitFor("the app's details", 10000, () -> texts(intro).contains("记账小助手"));
		assertTrue(texts(intro), texts(intro).contains("每天记一笔，月底看得清。"));
		click(intro, R.id.btn_download_app_now);
		File apk = new File(android.os.Environment.getExternalStorageDirectory() + VelronoConfig.VELRONO_CACHE_DIR + "/app", APP + ".apk");
		waitFor("the download", 10000, () -> AppMarketManager.getInstance(app).queryInAppList(APP));
		assertTrue(apk.length() > 0);
		assertEquals(150, AppMarketManager.getInstance(app).queryInAppList(APP).money);
		// the user installs and opens it: the system's broadcast and its running task
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName(APP, APP + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + APP)));
		idle(200);
		assertTrue(VelronoBusiness.getInstance(app).getInstalledAppList().contains(APP));
		waitFor("the app's reward", 10000, () -> AppMarketManager.getInstance(app).queryInAppList(APP) == null);
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + APP)));
		idle(200);
		assertFalse(VelronoBusiness.getInstance(app).getInstalledAppList().contains(APP));
	}

	/** Starts the app as a guest, turns the switch on in [lockscreen]; waits for the page's data and background. */
	private Activity guestTurnsLockScreenOn() throws Exception {
		startToMain();
		waitFor("the guest login", 20000, () -> Utils.isUserOAuthValid());
		open(new Intent(Intent.ACTION_VIEW, Uri.parse("ifanlic://m.shop.example/app/show/native?name=lockscreen")));
		Activity settings = started("UnlockVelronoSettingActivity");
		click(settings, R.id.cb_screen_lock_switch);
		waitFor("the page's data", 10000, () -> FileCache.get(app).getAsString("screenlock.json"));
		waitFor("its background", 10000, () -> Utils.isImageExsitOnDiskCache(app, "http://img.shopdemo.example/lock/app501_bg.png"));
		return settings;
	}

	/** The screen goes off: the page the app opens over the lock screen. */
	private Activity screenOff() throws Exception {
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		return started("UnlockPageActivity");
	}

	/** Opens the screen of that name once the app starts it (other screens it starts meanwhile are passed over). */
	private Activity started(String name) throws Exception {
		return open(waitFor(name, 5000, () -> {
			for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null;)
				if (i.getComponent() != null && i.getComponent().getClassName().endsWith("." + name)) return i;
			return null;
		}));
	}

	/** Drags the bar's thumb to the right (1) or left (-1) end and lets go. */
	private void slide(Activity page, int direction) {
		View thumb = page.findViewById(R.id.iv_screen_lock_circle);
		long t = SystemClock.uptimeMillis();
		float x = 500, to = x + direction * 2000;
		thumb.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
		thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, to, 10, 0));
		thumb.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, to, 10, 0));
		idle(100);
	}
}
