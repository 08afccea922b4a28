package com.velrono.android.activity.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velrono.android.AppTest;
import com.velrono.android.activity.MsgSettingActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetServerTimeTask;
import com.velrono.android.fragment.ShopListFragment;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** A request task's callbacks, BaseListFragment paging, and the time picker's wheels. */
@RunWith(AppTest.FreshProcess.class)
public class UiFoundationTest {
	private StubServer server;

	@Before
	public void startServer() throws Exception {
		server = new StubServer().start().useAsProxy();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	private static void idleUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	@Test
	public void taskDeliversSuccessAndErrorOnTheMainThread() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		long serverTime = System.currentTimeMillis() + 60000;
		String url = "m.api.shopdemo.example/app/v1/systemTime.htm";
		server.route(url, r -> StubServer.ok(new JSONObject().put("systemTime", serverTime)));
		List<String> got = Collections.synchronizedList(new ArrayList<String>());
		GetServerTimeTask.getServerTimeListener listener = new GetServerTimeTask.getServerTimeListener() {
			@Override
			public void onSuccess(Long time) {
				got.add(Looper.myLooper() == Looper.getMainLooper() ? "main: " + time : "off main");
			}

			@Override
			public void onException(int code, String msg) {
				got.add(Looper.myLooper() == Looper.getMainLooper() ? "main: " + code + " " + msg : "off main");
			}
		};
		GetServerTimeTask task = new GetServerTimeTask(app);
		task.setListener(listener);
		task.execute2();
		idleUntil(() -> !got.isEmpty());
		assertEquals("main: " + serverTime, got.remove(0));
		assertTrue("the server clock is a minute ahead", VelronoApplication.serverNativeTimeDiff > 50 && VelronoApplication.serverNativeTimeDiff <= 60);

		server.route(url, r -> new JSONObject().put("status", 40001).put("info", "服务忙"));
		task = new GetServerTimeTask(app);
		task.setListener(listener);
		task.execute2();
		idleUntil(() -> !got.isEmpty());
		assertEquals("main: 40001 服务忙", got.remove(0));

		task = new GetServerTimeTask(app);
		task.setListener(listener);
		task.execute2();
		Utils.cancelTask(task);
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(task.isCancelled());
		assertEquals("a cancelled task reports nothing", 0, got.size());
	}

	@Test
	public void listFragmentLoadsTheNextPageAtTheEnd() throws Exception {
		List<String> asked = Collections.synchronizedList(new ArrayList<String>());
		server.route("m.api.shopdemo.example/app/v1/search/shop.htm", r -> {
			int page = r.i("p", 1);
			asked.add(r.p("keywords") + page);
			int n = "none".equals(r.p("keywords")) ? 0 : page == 1 ? 20 : page == 2 ? 5 : 0;
			JSONArray shops = new JSONArray();
			for (int i = 0; i < n; i++)
				shops.put(new JSONObject().put("id", page * 100 + i).put("name", "Shop " + (page * 100 + i)).put("velrono", "5%")
						.put("goshoplink", "http://wap.shopdemo.example/go").put("pic_large", StubServer.img("s" + i))
						.put("pic", StubServer.img("i" + i)).put("iswap", 0));
			return StubServer.ok(new JSONObject().put("pcount", n == 0 ? 0 : 2).put("shops_list", shops));
		});
		FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ShopListFragment f = new ShopListFragment();
		a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		ListView list = f.getListview();
		f.doSearch("dress");
		idleUntil(() -> rows(list) == 20);
		assertEquals(Arrays.asList("dress1"), asked);
		list.setSelection(list.getCount() - 2);
		idleUntil(() -> rows(list) == 25);
		list.setSelection(list.getCount() - 2);
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(25);
		}
		assertEquals("no page after the last of pcount", Arrays.asList("dress1", "dress2"), asked);
		f.doSearch("none");
		idleUntil(() -> rows(list) == 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.itemsEmptyListView).getVisibility());
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	@Test
	public void timePickerWheelsFollowDragsAndWrap() {
		MsgSettingActivity a = Robolectric.buildActivity(MsgSettingActivity.class).setup().get();
		a.findViewById(R.id.lly_time).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView hour = (WheelView) d.findViewById(R.id.hour);
		WheelView mins = (WheelView) d.findViewById(R.id.mins);
		assertEquals(8, hour.getCurrentItem());
		assertEquals(0, mins.getCurrentItem());
		drag(hour, -80);
		drag(mins, 80);
		assertEquals("dragging up by an item moves to the next", 9, hour.getCurrentItem());
		assertEquals("the minutes wrap from 00 to 59", 59, mins.getCurrentItem());
		d.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("09:59--23:00", ((TextView) a.findViewById(R.id.lly_time).findViewById(R.id.tv_info)).getText().toString());
		assertEquals("095900", Utils.spCheck("pull_forbidden_start_time", a, ""));
	}

	/** A slow drag by dy pixels (the wheel's items are 72 px high here), held before release so it does not fling. */
	private static void drag(View v, int dy) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_MOVE, 10, 100 + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 10, 100 + dy, 0));
	}
}
