package com.velrono.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.VisualUserSelectActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import stubserver.StubServer;

/** The start, run from the manifest against the server stand-in. */
public class StartupTest extends AppTest {
	@Test
	public void startReachesTheMainTab() throws Exception {
		assertEquals("MainTabActivity", startToMain().getClass().getSimpleName());
		// the first visit has no earlier one to report
		assertTrue(server.store.requestsTo("/api/shop/getQuickEntry").get(0).matches(".*last_visit_api_time=0[,}].*"));
	}

	@Test
	public void theDeviceGetsItsIdAndCertificate() throws Exception {
		launch();
		String id = waitFor("the device id", 20000, () -> VelronoApplication.apiContext.getDeviceId());
		assertNotNull(server.store.devices.get(id));
		assertTrue(app.getFileStreamPath("c").isFile());
		assertTrue("a new device is a guest device", waitFor("the cert broadcast", 10000, () -> VelronoApplication.loadCertFinish) && VelronoApplication.isVirtual);
	}

	@Test
	public void theGuideStoresTheChoice() throws Exception {
		Activity guide = next(launch(), 40000);
		assertEquals("GenderSelectActivity", guide.getClass().getSimpleName());
		click(guide, R.id.iv_male);
		assertEquals(SkinSettingManager.MALE, SkinSettingManager.getInstance(app).getSkinType());
		assertEquals("VisualUserSelectActivity", next(guide, 5000).getClass().getSimpleName());
	}

	@Test
	public void theGuestIsLoggedIn() throws Exception {
		launch();
		waitFor("the device id", 20000, () -> VelronoApplication.apiContext.getDeviceId());
		Activity select = open(new Intent(app, VisualUserSelectActivity.class).putExtra("isVirtual", true));
		click(select, R.id.v_user_reg);
		waitFor("the guest login", 20000, () -> Utils.isUserOAuthValid());
		Map<String, String> user = server.store.userOf(String.valueOf(VelronoApplication.userAuthdata.id), VelronoApplication.userAuthdata.verifyCode);
		assertEquals("1", user.get("guest"));
		assertEquals(VelronoApplication.apiContext.getDeviceId(), user.get("devid"));
		File backup = new File(Environment.getExternalStorageDirectory(), VelronoConfig.VELRONO_CACHE_DIR + "d");
		assertEquals(user.get("id") + "@" + VelronoApplication.userAuthdata.verifyCode, new String(Files.readAllBytes(backup.toPath())));
		assertEquals("MainTabActivity", next(select, 5000).getClass().getSimpleName());
	}

	@Test
	public void theMainTabListsTheCategoriesAndProducts() throws Exception {
		Activity main = startToMain();
		GridView grid = waitFor("products", 30000, () -> {
			GridView g = (GridView) main.findViewById(R.id.gv_list);
			return g != null && items(g) > 0 ? g : null;
		});
		String shown = texts(main);
		for (String cat : new String[] { "精选", "女装", "男装", "居家", "美食", "数码" }) assertTrue(cat, shown.contains(cat));
		assertTrue(shown, shown.contains("纯棉短袖T恤"));
		assertEquals("all 22 products of category 0 fit its first page of 40", 22, items(grid));
		assertFalse(server.store.requestsTo("/v2/9/products.htm").isEmpty());
	}

	@Test
	public void aLinkOpensItsScreen() throws Exception {
		Activity main = startToMain();
		Activity bridge = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ifanlic://m.shop.example/app/show/native?name=more")));
		assertEquals("CustomUrlBridgeActivity", bridge.getClass().getSimpleName());
		assertEquals("OptionActivity", next(bridge, 5000).getClass().getSimpleName());
		Activity unknown = open(new Intent(Intent.ACTION_VIEW, Uri.parse("ifanlic://m.shop.example/app/show/native?name=nosuchscreen")));
		assertTrue(unknown.isFinishing());
		assertNull(shadowOf(unknown).getNextStartedActivity());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aBrokenServerShowsTheAppsErrorState() throws Exception {
		Activity main = startToMain();
		waitFor("products", 30000, () -> items((GridView) main.findViewById(R.id.gv_list)) > 0);
		server.broken = true;
		((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
		String toast = waitFor("an error toast", 20000, () -> ShadowToast.getTextOfLatestToast());
		assertFalse(toast.isEmpty());
		assertFalse(main.isFinishing());
	}

	@Test
	public void theSplashLeavesOnceInTheDevicesModeAndNotWhenToldToExit() throws Exception {
		// the entry list is held back, so the splash is still waiting for it
		String quickEntry = "fun.shopdemo.example/api/shop/getQuickEntry";
		StubServer.Handler entries = server.handler(quickEntry);
		CountDownLatch held = new CountDownLatch(1);
		server.route(quickEntry, r -> {
			held.await();
			return entries.handle(r);
		});
		Activity splash = launch();
		ActivityController<? extends Activity> controller = screens.get(screens.size() - 1);
		// the user goes home: the system no longer counts the app in the foreground
		RunningAppProcessInfo process = new RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
		process.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(process));
		controller.pause().stop();
		waitFor("the cert broadcast", 10000, () -> VelronoApplication.loadCertFinish && VelronoApplication.isVirtual);
		idle(300);
		process.importance = RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		controller.restart().resume();
		Intent guide = shadowOf(splash).getNextStartedActivity();
		assertTrue("a guest device stays one", guide.getBooleanExtra("isVirtual", false));
		held.countDown();
		idle(3000);
		assertNull(shadowOf(splash).getNextStartedActivity());

		// a splash told to exit starts nothing, with the cert loaded
		Activity exit = open(new Intent(app, SplashActivity.class).putExtra("EXIT", true));
		idle(3000);
		assertNull(shadowOf(exit).getNextStartedActivity());
	}
}
