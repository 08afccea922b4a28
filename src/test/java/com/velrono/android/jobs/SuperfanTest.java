package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The superfan home and limited sale, Q-codes and reminders, brand page, categories and search. */
public class SuperfanTest extends NineBase {
	/** The superfan home, once its limited sale is listed. */
	Activity home() throws Exception {
		Activity sf = link("sfmain");
		waitFor("the limited sale", 20000, () -> texts(sf).contains("纯棉四件套"));
		return sf;
	}

	/** Scrolls the list to the row showing the text and returns that row. */
	View row(ListView list, String text) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (textsOf(list.getAdapter().getView(i, null, list)).contains(text)) {
				list.setSelection(i);
				idle(300);
				for (int c = 0; c < list.getChildCount(); c++)
					if (textsOf(list.getChildAt(c)).contains(text)) return list.getChildAt(c);
			}
		throw new AssertionError(text + " not in the list");
	}

	@Test
	public void theHomeShowsTheSaleCategoriesNewBrandsAndActivities() throws Exception {
		startToMain();
		Activity sf = home();
		ListView list = (ListView) sf.findViewById(R.id.listview);
		String shown = texts(sf);
		for (String s : new String[] { "女装", "鞋包", "居家", "更多", "限时抢购", "今日上新", "品牌活动" }) assertTrue(s, shown.contains(s));
		// the running stage sells; the next one is announced with its opening time and a reminder
		assertTrue(textsOf(row(list, "纯棉四件套")).contains("人已抢"));
		String coming = textsOf(row(list, "乳胶枕"));
		assertTrue(coming, coming.contains("开抢") && coming.contains("提醒") && !coming.contains("人已抢"));
		list.setSelection(0);
		tap(sf, "今日上新");
		waitFor("today's new brands", 10000, () -> texts(sf).contains("原木收纳，整洁小家"));
		shown = texts(sf);
		assertTrue(shown, shown.contains("全棉家纺，一洗就软") && !shown.contains("纯棉四件套"));
		tap(sf, "品牌活动");
		waitFor("the activities", 10000, () -> !server.store.requestsTo("/v1/sf/activity.htm").isEmpty() && list.getAdapter().getCount() == 2);
		assertFalse("the user's Q-code states", server.store.requestsTo("/v1/sf/userdata.htm").isEmpty());
	}

	/** A guest on the superfan home, with the Q-code button of the given coming product shown. */
	View qcodeButton(Activity sf, String product) {
		ListView list = (ListView) sf.findViewById(R.id.listview);
		return waitFor("the Q-code button", 10000, () -> {
			View b = row(list, product).findViewById(R.id.iv_qcode_hint);
			return b.isShown() ? b : null;
		});
	}

	Activity confirmQcode(Activity sf, View button) throws Exception {
		button.performClick();
		Activity dialog = next(sf, 5000);
		assertEquals("NoAnimationDialogActivity", dialog.getClass().getSimpleName());
		click(dialog, R.id.rl_right_button);
		return dialog;
	}

	@Test
	public void aQcodeSnatchesEarlyAndAReminderIsSet() throws Exception {
		startToMain();
		Activity sf = home();
		Map<String, String> user = server.store.users.get(String.valueOf(VelronoApplication.userAuthdata.id));
		confirmQcode(sf, qcodeButton(sf, "乳胶枕"));
		ListView list = (ListView) sf.findViewById(R.id.listview);
		waitFor("the early-buy hint", 10000, () -> textsOf(row(list, "乳胶枕")).contains("可以提前购买此商品"));
		assertEquals("0", user.get("sf_qcodes"));
		assertEquals("8012", user.get("sf_qcode_pids"));

		View remind = row(list, "森系碎花连衣裙").findViewById(R.id.tv_remind);
		assertTrue(remind.isShown());
		remind.performClick();
		String toast = waitFor("the reminder's answer", 10000, () -> ShadowToast.getTextOfLatestToast());
		assertTrue(toast, toast.contains("开抢前3分钟提醒你"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = waitFor("the alarm", 5000, () -> alarms.getNextScheduledAlarm());
		assertEquals(1, server.store.requestsTo("/v1/sf/clockSet.htm").size());
		// the alarm goes off: the reminder's notification opens the brand
		alarm.operation.send();
		idle(500);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = waitFor("the notification", 5000, () -> shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0));
		assertEquals("森野女装的超级返3分钟后开抢", n.tickerText.toString());
		Uri brand = shadowOf(n.contentIntent).getSavedIntent().getData();
		assertEquals("sfbrand", brand.getQueryParameter("name"));
		assertEquals("802", brand.getQueryParameter("bid"));
	}

	@Test
	public void theBrandPageShowsItsOffer() throws Exception {
		startToMain();
		Activity brand = link("sfbrand&bid=803");
		assertEquals("SuperfanBrandDetailActivity", brand.getClass().getSimpleName());
		waitFor("the brand's shops and recommendations", 20000, () -> texts(brand).contains("跑客户外店") && texts(brand).contains("全棉家纺，一洗就软"));
		String shown = texts(brand);
		// a brand without a share style keeps its rebate and discount
		assertTrue(shown, shown.contains("最高返 | 10 | %") && shown.contains("低至 | 4.2 | 折"));
		assertTrue(shown, shown.contains("缓震跑鞋") && shown.contains("轻便板鞋") && shown.contains("跑客运动专营店"));
		assertTrue(shown, shown.contains("去鞋包看看"));
	}

	@Test
	public void aBrandWithFloorsShowsThem() throws Exception {
		startToMain();
		Activity brand = link("sfbrand&bid=801");
		waitFor("the floors", 20000, () -> texts(brand).contains("床品") && texts(brand).contains("被芯"));
	}

	@Test
	public void theCategoryPageListsItsBrands() throws Exception {
		startToMain();
		Activity sf = home();
		tap(sf, "鞋包");
		Activity cat = next(next(sf, 5000), 5000);
		assertEquals("ActivitySuperfanCategory", cat.getClass().getSimpleName());
		waitFor("the category's brands", 20000, () -> texts(cat).contains("为跑步而生"));
		String shown = texts(cat);
		assertTrue(shown, shown.startsWith("鞋包") && !shown.contains("全棉家纺，一洗就软"));
		assertFalse(server.store.requestsTo("/v3/sf/brands.htm").stream().noneMatch(r -> r.contains("cid=3")));
	}

	Activity search(Activity searchScreen, String keyword) throws Exception {
		((EditText) searchScreen.findViewById(R.id.et_search)).setText(keyword);
		click(searchScreen, R.id.btn_search);
		Activity result = next(next(searchScreen, 5000), 5000);
		assertEquals("SuperfanSearchResultActivity", result.getClass().getSimpleName());
		return result;
	}

	@Test
	public void searchFindsProductsAndKeepsTheWord() throws Exception {
		startToMain();
		Activity sf = home();
		tap(sf, "更多");
		Activity s = next(sf, 5000);
		assertEquals("SuperfanSearchActivity", s.getClass().getSimpleName());
		waitFor("the categories", 20000, () -> texts(s).contains("美妆"));
		click(s, R.id.all_shops_btn);
		waitFor("the brands on sale", 20000, () -> texts(s).contains("衬衣工坊"));
		Activity result = search(s, "面膜");
		waitFor("the result", 20000, () -> texts(result).contains("补水面膜20片"));
		assertTrue(texts(result).contains("面膜(1)"));
		// a brand name with '&' is searched whole
		Activity whole = search(s, "H&M");
		waitFor("the whole word", 20000, () -> texts(whole).contains("H&M(0)"));
		((EditText) s.findViewById(R.id.et_search)).setText("");
		idle(200);
		assertTrue(texts(s), texts(s).contains("面膜"));
	}

	@Test
	public void superfanErrors() throws Exception {
		startToMain();
		Activity sf = home();
		View button = qcodeButton(sf, "森系碎花连衣裙");
		// the guest's Q-codes were spent meanwhile on another phone
		Map<String, String> user = server.store.users.get(String.valueOf(VelronoApplication.userAuthdata.id));
		user.put("sf_qcodes", "0");
		confirmQcode(sf, button);
		assertEquals("你的Q码已用完", waitFor("the refusal", 10000, () -> ShadowToast.getTextOfLatestToast()));
		assertEquals(null, user.get("sf_qcode_pids"));
		// a search that finds nothing
		((ListView) sf.findViewById(R.id.listview)).setSelection(0);
		tap(sf, "更多");
		Activity result = search(next(sf, 5000), "潜水艇");
		waitFor("no result", 20000, () -> result.findViewById(R.id.tv_superfan_search_no_result).isShown());
		assertTrue(texts(result).contains("潜水艇(0)"));
	}
}
