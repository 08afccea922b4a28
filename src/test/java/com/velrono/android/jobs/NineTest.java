package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import stubserver.Users;

/** The login choice, the main tab's banner, buying a 9.9 item, the title bar, the THS channels and the album page. */
public class NineTest extends NineBase {
	@Test
	public void theLoginChoiceOfTheStartOpensTheLogin() throws Exception {
		loggedOutToMain();
		assertEquals("LoginActivity", loginScreen.getClass().getSimpleName());
		logIn(loginScreen, "alice", "secret123");
		waitFor("the login", 20000, () -> loginScreen.isFinishing());
		assertEquals(Users.of(server).byName("alice").get("id"), String.valueOf(VelronoApplication.userAuthdata.id));
	}

	/** Moves the looper's clock on by its tasks, measuring the pager after each, as a phone lays a screen out before posted work. */
	static void laidOut(ViewPager pager, int seconds) {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (long end = SystemClock.uptimeMillis() + seconds * 1000L; SystemClock.uptimeMillis() < end && !looper.getNextScheduledTaskTime().isZero();) {
			looper.runOneTask();
			pager.measure(MeasureSpec.makeMeasureSpec(pager.getWidth(), MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(pager.getHeight(), MeasureSpec.EXACTLY));
		}
	}

	@Test
	public void theBannerMovesOnPastItsWrapWithAScreenOverIt() throws Exception {
		Activity main = startToMain();
		ViewPager banner = (ViewPager) main.findViewById(R.id.banner_pager);
		laidOut(banner, 30);
		assertTrue(banner.getCurrentItem() + " of " + banner.getAdapter().getCount(), banner.getCurrentItem() > 5);
		Activity sf = link("sfmain");
		waitFor("the superfan home", 20000, () -> texts(sf).contains("限时抢购"));
		laidOut(banner, 10);
		assertTrue(banner.getCurrentItem() > 7);
	}

	/** The screen's product grid, once it lists products. */
	GridView products(Activity a) {
		return waitFor("products", 30000, () -> grid(a.getWindow().getDecorView()));
	}

	static GridView grid(View v) {
		if (v instanceof GridView && v.isShown() && items((GridView) v) > 0) return (GridView) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			GridView g = grid(((ViewGroup) v).getChildAt(i));
			if (g != null) return g;
		}
		return null;
	}

	/** Taps the product of that name in the list and returns the screen it starts. */
	Intent buy(Activity a, String name) {
		GridView g = products(a);
		ListAdapter ad = g.getAdapter();
		for (int i = 0; i < ad.getCount(); i++)
			if (ad.getItem(i) instanceof ItemTHSBean && name.equals(((ItemTHSBean) ad.getItem(i)).getTitle())) {
				g.performItemClick(null, i, i);
				return waitFor("the screen after " + name, 5000, () -> shadowOf(a).getNextStartedActivity());
			}
		throw new AssertionError(name + " not listed");
	}

	static void assertTracked(Intent browser, String link, long numId, String uid) {
		assertTrue(browser.getComponent().getClassName(), browser.getComponent().getClassName().matches(".*(EmbededBrowser|BrowserThridActivity)"));
		Uri go = Uri.parse(browser.getStringExtra("url"));
		assertEquals("http://fun.shopdemo.example/goshop/go", go.getScheme() + "://" + go.getHost() + go.getPath());
		assertEquals(link, go.getQueryParameter("go"));
		assertEquals(uid, go.getQueryParameter("uid"));
		assertTrue(go.getQueryParameter("lc").contains("_home_taohuasuan_tao_"));
		assertEquals(numId, browser.getLongExtra("num_id", -1));
	}

	@Test
	public void buyingOpensTheItemWithTracking() throws Exception {
		Activity main = startToMain();
		assertTrue(Utils.isUserOAuthValid());
		String uid = String.valueOf(VelronoApplication.userAuthdata.id);
		assertTracked(buy(main, "纯棉短袖T恤"), "http://item.taobao.com/item.htm?id=1001", 1001, uid);
		// an entry without its own id: the id comes from the link by the item rules
		assertTracked(buy(main, "雪纺半身裙"), "http://item.taobao.com/item.htm?id=1002", 1002, uid);
		// a sold-out item: the choice dialog, then its choice
		Intent dialog = buy(main, "懒人拖把");
		assertEquals("NoAnimationDialogActivity", dialog.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		Activity d = open(dialog);
		assertTrue(texts(d).contains("该商品已抢光"));
		click(d, R.id.rl_bottom_button);
		assertTrue(d.isFinishing());
		assertTracked(waitFor("the browser", 5000, () -> shadowOf(main).getNextStartedActivity()),
				"http://item.taobao.com/similar.htm?id=1014", 1014, uid);
	}

	@Test
	public void buyingErrors() throws Exception {
		Activity main = loggedOutToMain();
		assertFalse(Utils.isUserOAuthValid());
		// logged out, a 9.9 item still opens, without the user in its tracking
		assertTracked(buy(main, "纯棉短袖T恤"), "http://item.taobao.com/item.htm?id=1001", 1001, null);
		// a link no item rule knows: the item opens without an item id
		assertTracked(buy(main, "碎花连衣裙"), "http://s.click.taobao.com/t?e=m%3D1004", 0, null);
		// the account center needs a login
		click(main, R.id.iv_left);
		assertEquals("LoginActivity", next(next(main, 5000), 5000).getClass().getSimpleName());
	}

	@Test
	public void theTitleBarOpensTheAccountCenterAndSearch() throws Exception {
		Activity main = startToMain();
		click(main, R.id.iv_left);
		Activity bridge = next(main, 5000);
		assertEquals("CustomUrlBridgeActivity", bridge.getClass().getSimpleName());
		Intent center = waitFor("the account center", 5000, () -> shadowOf(bridge).getNextStartedActivity());
		assertTrue(center.getComponent().getClassName(), center.getComponent().getClassName().matches(".*(EmbededBrowser|BrowserThridActivity)"));
		assertTrue(center.getStringExtra("url"), center.getStringExtra("url").startsWith("http://m.shop.example/center?lc=h5_list"));
		click(main, R.id.iv_right);
		assertEquals("NineSearchActivity", next(main, 5000).getClass().getSimpleName());
	}

	@Test
	public void theChannelsListTheirProducts() throws Exception {
		Activity main = startToMain();
		Activity ths = link("juhuasuan");
		assertEquals("THSActivity", ths.getClass().getSimpleName());
		assertEquals(2, ths.getIntent().getIntExtra("type", 0));
		assertEquals(22, items(products(ths)));
		Activity channel = link("ths_channel&title=9.9&channel=1");
		assertEquals("THSChannelActivity", channel.getClass().getSimpleName());
		products(channel);
		String shown = texts(channel);
		assertTrue(shown, shown.contains("纯棉短袖T恤") && !shown.contains("雪纺半身裙"));
		assertFalse(server.store.requestsTo("/v2/9/products.htm").stream().noneMatch(r -> r.contains("chid=1")));
		assertFalse(main.isFinishing());
	}

	@Test
	public void theAlbumListsItsProducts() throws Exception {
		startToMain();
		Activity album = link("album99&aid=7&title=精选专场");
		assertEquals("ZhuanChangActivity", album.getClass().getSimpleName());
		assertEquals(3, items(products(album)));
		String shown = texts(album);
		assertTrue(shown, shown.contains("精选专场") && shown.contains("针织开衫") && shown.contains("加厚收纳箱") && shown.contains("坚果礼包"));
	}
}
