package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import com.velrono.android.AppTest;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ActionLog;
import com.velrono.android.bean.MonitorBean;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.dynamic.DynamicInfo;
import com.velrono.android.dynamic.DynamicUtils;
import com.velrono.android.dynamic.FileOperate;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.provider.MonitorDatabase;
import com.velrono.android.provider.VelronoDbHandler;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.push.PushUtils;
import com.velrono.android.service.BindService;
import com.velrono.android.service.PullService;
import com.velrono.android.util.TimeUtil;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** PullService's refresh on coming to the foreground, BindService's monitoring, and logging. */
public class BackgroundTest extends AppTest {

	@Test
	public void comingToTheForegroundRefreshesWhatTheAppKeeps() throws Exception {
		launch();
		String devid = waitFor("the device id", 20000, () -> VelronoApplication.apiContext.getDeviceId());
		waitFor("the splash and its images", 15000, () -> {
			for (SplashBean s : VelronoPerference.getSplashData(app)) if (s.getId().equals("s1001")) return true;
			return false;
		});
		assertEquals("i2001", VelronoBusiness.getInstance(app).getInterstitials().get(0).getId());
		assertTrue(VelronoBusiness.getInstance(app).preferRegexs(Utils.getFromRaw(app, 1), 1).containsKey("http://h5.shop.example"));
		assertTrue(VelronoBusiness.getInstance(app).preferRegexs(Utils.getFromRaw(app, 2), 2).containsKey("http://h5.shop.example"));
		Map<String, Boolean> switches = VelronoApplication.switchGroup.getMap();
		assertEquals(true, switches.get("ordertrack"));
		assertEquals(false, switches.get("draw_cash_h5"));
		assertEquals(true, switches.get("draw_fb_h5"));
		String push = waitFor("the push provider", 5000, () -> VelronoApplication.configResource.getGenaral().getPush_prodiver());
		assertEquals(push, VelronoPerference.getString(app, PushUtils.PUSH_PROVIDER, ""));
		Map<String, String> device = server.store.devices.get(devid);
		waitFor("the device update", 10000, () -> device.containsKey("updated"));
		assertEquals(VelronoConfig.APP_VERSION_CODE, device.get("appver"));
		waitFor("the server time (its clock 5 s ahead)", 10000, () -> VelronoApplication.serverNativeTimeDiff >= 2 && VelronoApplication.serverNativeTimeDiff <= 5);
		waitFor("the promotions", 10000, () -> VelronoApplication.globalPromotion != null && VelronoApplication.globalPromotion.map.size() == 2);
		assertEquals(3001, VelronoApplication.globalPromotion.map.get("launch").id);
		DynamicInfo script = waitFor("the dynamic script", 10000,
				() -> (DynamicInfo) FileOperate.getSerializableObj(FileOperate.getDynamicInfoPath(app)));
		assertEquals("2", script.getV());
		assertTrue(new File(DynamicUtils.getDynamicFilePath(app, script.getFileName())).length() > 0);
		assertEquals("the dex does not load: the built-in version runs", "0", DynamicUtils.getDynamicVersion());
		// the service asks for the lock-screen policy half a minute after it starts
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		waitFor("the lock-screen policy", 10000, () -> VelronoPerference.getString(app, "screen_lock_policy", "").contains("\"effRate\":5"));
		Activity splash = launch();
		assertNotNull("the next splash shows the served one", ((ImageView) splash.findViewById(R.id.splash_img)).getDrawable());
	}

	@Test
	public void visitedPagesAreKeptAndUploadedTheNextDay() throws Exception {
		startToMainAsGuest();
		assertFalse("the main tab binds the service", shadowOf(app).getBoundServiceConnections().isEmpty());
		Robolectric.buildService(BindService.class, new Intent(app, BindService.class)).create().bind();
		ArrayList<MonitorBean> visits = new ArrayList<MonitorBean>();
		for (String id : new String[] { "601", "602" }) {
			MonitorBean m = new MonitorBean();
			m.setUrl("http://item.shop.example/item.htm?id=" + id);
			m.setUid(String.valueOf(VelronoApplication.userAuthdata.id));
			m.setStartTime("1700000000000");
			m.setEndTime("1700000001200");
			m.setState(1);
			visits.add(m);
		}
		app.sendBroadcast(new Intent(BindService.EXTRA_MONITOR_ADD_RECEIVER).putParcelableArrayListExtra(BindService.MONITOR_LIST, visits));
		ArrayList<String> ids = new ArrayList<String>();
		ids.add("601");
		app.sendBroadcast(new Intent(BindService.EXTRA_TBID_ADD_RECEIVER).putStringArrayListExtra(BindService.TB_ID_LIST, ids));
		String today = VelronoConfig.VELRONO_MONITOR_DB_NAME + TimeUtil.getNowDate();
		MonitorDatabase visited = new MonitorDatabase(app, today), tbIds = new MonitorDatabase(app, BindService.VISITED_ID_DB_NAME);
		waitFor("the visits stored", 10000, () -> VelronoDbHandler.instance().getMonitorData(visited.getReadableDatabase()).size() == 2);
		String uid = String.valueOf(VelronoApplication.userAuthdata.id);
		waitFor("the ids stored", 10000, () -> VelronoDbHandler.instance().getTbIdsData(tbIds.getReadableDatabase(), uid).contains("601"));
		visited.close();
		tbIds.close();
		// a day passes: today's records become yesterday's; the phone is on wifi
		String yesterday = VelronoConfig.VELRONO_MONITOR_DB_NAME
				+ new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
		for (String part : new String[] { "-wal", "-shm", "-journal", "" })
			app.getDatabasePath(today + part).renameTo(app.getDatabasePath(yesterday + part));
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(BindService.EXTRA_MONITOR_SEND_RECEIVER));
		File copy = new File(Environment.getExternalStorageDirectory(), VelronoConfig.VELRONO_CACHE_NAME + "/databases/" + yesterday);
		waitFor("the upload", 10000, () -> uploads(1) > 0);
		waitFor("the uploaded copy removed", 5000, () -> !copy.exists());
		assertFalse(app.getDatabasePath(yesterday).exists());
	}

	@Test
	public void logsGoUpOnceAndAreCleared() throws Exception {
		startToMainAsGuest();
		assertTrue(server.store.requestsTo("wap.shopdemo.example/app/log/").get(0).contains("report_type=2010"));
		long last = lastLogged("openApp");
		// an upload of the previous test's app may still arrive: this app's logs are cleared after its own
		waitFor("the upload and the uploaded logs cleared", 30000, () -> {
			List<ActionLog> logs = VelronoLocalEngine.getInstance(app).getActionLogs(1);
			return uploads(2) > 0 && (logs.isEmpty() || logs.get(0).getTs() > last);
		});
	}

	@Test
	public void anUploadWhileTheServerIsDownKeepsTheLogs() throws Exception {
		launch();
		waitFor("the device id", 20000, () -> VelronoApplication.apiContext.getDeviceId());
		long last = waitFor("a logged event", 5000, () -> lastLogged("openApp") > 0 ? lastLogged("openApp") : null);
		server.broken = true;
		waitFor("the try", 15000, () -> !server.store.requestsTo("/v1/dispatch.htm?").isEmpty());
		idle(300);
		assertTrue(firstLogged() <= last);
		assertEquals("no upload time kept: the next foreground tries again", 0,
				VelronoPerference.getLong(app, PullService.TYPE_INTERFACE_ACTLOG, 0));
	}

	/** The uploads of a dispatch type that reached the server. */
	private int uploads(int type) {
		int n = 0;
		for (String r : server.store.requestsTo("/v1/dispatch/upload.htm")) if (r.contains("type=" + type + ",")) n++;
		return n;
	}

	/** The time of the last stored log (of that event, or of any), 0 when none. */
	private long lastLogged(String event) {
		long t = 0;
		for (ActionLog l : VelronoLocalEngine.getInstance(app).getActionLogs(0))
			if (event == null || event.equals(l.getEventId())) t = l.getTs();
		return t;
	}

	private long firstLogged() {
		return VelronoLocalEngine.getInstance(app).getActionLogs(1).get(0).getTs();
	}

}
