package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.velrono.android.AppTest;
import com.velrono.android.activity.SuperVelronoFragmentWebview;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.lib.R;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Users;

/** The browse history of the items visited in the in-app browsers, the shop browser after a go-shop, the order capture, the anti-hijacking check and interstitials. */
public class BrowserTest extends AppTest {
	static final String APP = "ifanlic://m.shop.example/app/", HELP = "http://m.shopdemo.example/help/index.html";
	static final String TB_ORDERS = "http://m.shopdemo.example/tborder/list.html", CATCH_JS = "javascript:(function(){var l=document.querySelectorAll('[data-order]')";

	/** Starts the app to its main screen as a logged-in guest, then pauses that screen as a phone does when another screen goes over it. */
	private void start() throws Exception {
		Activity main = startToMainAsGuest();
		ReflectionHelpers.callInstanceMethod(main, "performPause");
	}

	/** Opens /app/show/web through the link router and returns the browser it starts. */
	private Activity web(String query) throws Exception {
		return next(open(new Intent(Intent.ACTION_VIEW, Uri.parse(APP + "show/web?" + query))), 5000);
	}

	private static String enc(String s) throws Exception {
		return URLEncoder.encode(s, "UTF-8");
	}

	private static SuperVelronoFragmentWebview page(Activity a) {
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments())
			if (f instanceof SuperVelronoFragmentWebview) return (SuperVelronoFragmentWebview) f;
		return null;
	}

	/** What the page's own script would see: its webview, the client the app gave it. */
	private static WebView view(Activity a) {
		return page(a).webViewBean.getWebView();
	}

	private static WebViewClient client(Activity a) {
		return shadowOf(view(a)).getWebViewClient();
	}

	private static String lastJs(Activity a) {
		return ((ShadowWebView) shadowOf(view(a))).getLastLoadedUrl();
	}

	@Test
	public void theInsideBrowserAnswersThePagesAppLinks() throws Exception {
		start();
		Activity b = web("url=" + enc(HELP));
		assertEquals("SuperVelronoBrowserActivity", b.getClass().getSimpleName());
		assertTrue(page(b).webViewBean.getFinalUrl(), page(b).webViewBean.getFinalUrl().startsWith(HELP));
		ShadowWebView sw = shadowOf(view(b));
		assertNotNull(sw.getJavascriptInterface("HTMLOUT"));
		assertNotNull(sw.getJavascriptInterface("HTMLTITLE"));
		assertNotNull(sw.getJavascriptInterface("androidCatch"));

		WebViewClient c = client(b);
		assertTrue(c.shouldOverrideUrlLoading(view(b), APP + "getappinfo?cb=onInfo"));
		assertTrue(lastJs(b), lastJs(b).startsWith("javascript:(function() {onInfo({"));
		assertTrue(c.shouldOverrideUrlLoading(view(b), APP + "dev/detectapp?pkg=com.none.such&cb=onApp"));
		assertTrue(c.shouldOverrideUrlLoading(view(b), APP + "bc/showCart?fcb=onCartFail"));
		waitFor("the shop SDK's answer", 5000, () -> lastJs(b).contains("onCartFail(10003"));

		assertTrue(Utils.isUserOAuthValid());
		c.shouldOverrideUrlLoading(view(b), APP + "logout");
		assertFalse(Utils.isUserOAuthValid());
		c.shouldOverrideUrlLoading(view(b), APP + "action/closewv");
		assertTrue(b.isFinishing());
	}

	@Test
	public void theChannelsInterstitialShowsItsImage() throws Exception {
		start();
		Activity ths = link("taojinbi");
		// back on the phone's screen, the app fetches its resources again and the interstitial's image is ready
		app.sendBroadcast(new Intent(PullService.BACK_TO_FORGROUND));
		Activity pop = next(ths, 20000);
		assertEquals("PopupWindowActivity", pop.getClass().getSimpleName());
		waitFor("the image", 10000, () -> pop.findViewById(R.id.close).isShown());
		assertNotNull(((android.widget.ImageView) pop.findViewById(R.id.content)).getDrawable());
	}

	@Test
	public void aShopPageShowsTheShopsTrackingNote() throws Exception {
		start();
		Activity b = web("wb=1&shop_id=101&shop_title=" + enc("京选商城") + "&url=" + enc("http://www.jd.example/"));
		assertEquals("EmbededBrowser", b.getClass().getSimpleName());
		waitFor("the shop info", 10000, () -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("下单后15分钟内"));
		assertFalse(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("<br/>"));
		assertTrue(server.store.requestsTo("/v1/mall/shopInfo.htm").get(0).contains("id=101"));
		assertEquals("京选商城", title(b));
	}

	@Test
	public void aPagesLinksLoadAndItsItemsReachTheBrowseHistory() throws Exception {
		start();
		for (String id : new String[] { "1004", "1016" }) {
			Activity b = web("url=" + enc(HELP));
			loaded(view(b), HELP);
			assertFalse("an ordinary link loads", client(b).shouldOverrideUrlLoading(view(b), "http://m.shopdemo.example/help/faq.html"));
			assertTrue(client(b).shouldOverrideUrlLoading(view(b), "http://item.taobao.com/item.htm?id=" + id));
			assertEquals("EmbededBrowser", next(next(b, 5000), 5000).getClass().getSimpleName());
		}
		Activity history = link("product_browser_history");
		waitFor("the visited items, newest first", 20000, () -> texts(history).indexOf("坚果礼包") >= 0 && texts(history).indexOf("坚果礼包") < texts(history).indexOf("碎花连衣裙"));
	}

	/** The rule bar under the shop page after a go-shop to shop 712 with item 1001. */
	private Activity shop(String shopId, String item) throws Exception {
		Activity b = web("style=2&shop_id=" + shopId + "&num_id=" + item + "&url=" + enc("http://fun.shopdemo.example/goshop/go?id=" + shopId));
		assertEquals("BrowserThridActivity", b.getClass().getSimpleName());
		return b;
	}

	private static void touch(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void theShopBrowserShowsTheRuleAndAnExpiredRuleShakes() throws Exception {
		start();
		Activity b = shop("712", "1001");
		assertTrue(page(b).targetUrl, page(b).targetUrl.contains("goshop/go?id=712"));
		View bar = b.findViewById(R.id.warn_area);
		waitFor("the rule bar", 20000, () -> bar.getVisibility() == View.VISIBLE);
		assertEquals("最高返50%", ((android.widget.TextView) b.findViewById(R.id.tv_animation)).getText().toString());
		touch(b.findViewById(R.id.warn_hot_area));
		Intent pop = shadowOf(b).getNextStartedActivity();
		assertEquals("GoshopPopupWindowActivity", pop.getComponent().getShortClassName().replaceAll(".*\\.", ""));
		Activity rule = open(pop);
		assertTrue(texts(rule), texts(rule).contains("普通商品  返成交价5%"));

		// an item of another seller: the rule no longer holds, the bar shakes and opens nothing
		client(b).onPageStarted(view(b), "http://item.taobao.com/item.htm?id=1003", null);
		waitFor("the second rule", 10000, () -> server.store.requestsTo("goshopInfo.htm").size() == 2);
		android.widget.ImageView icon = (android.widget.ImageView) b.findViewById(R.id.iv_velrono);
		waitFor("the expired mark", 10000, () -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.icon_velrono_info);
		idle(2000);
		android.os.Handler shake = ReflectionHelpers.getField(b, "shakeHand");
		assertFalse(shake.hasMessages(0));
		touch(b.findViewById(R.id.warn_hot_area));
		assertTrue(shake.hasMessages(0));
		assertNull(shadowOf(b).getNextStartedActivity());
	}

	/** What the WebView does as it loads url: its client hears of the start and the end, then the page stands in its history. */
	private static void loaded(WebView v, String url) {
		shadowOf(v).getWebViewClient().onPageStarted(v, url, null);
		shadowOf(v).getWebViewClient().onPageFinished(v, url);
		shadowOf(v).pushEntryToHistory(url);
	}

	/** The title in the bar that shows: the skin's, or else the base layout's. */
	private static String title(Activity a) {
		View skin = a.findViewById(R.id.tv_nine_dot_nine_common);
		return ((android.widget.TextView) (skin != null ? skin : a.findViewById(R.id.tv_title))).getText().toString();
	}

	@Test
	public void aPagesHtmlTitleShowsInTheBar() throws Exception {
		start();
		String spring = "http://m.shopdemo.example/activity/spring.html";
		Activity b = web("url=" + enc(spring));
		loaded(view(b), spring);
		Object html = shadowOf(view(b)).getJavascriptInterface("HTMLTITLE");
		html.getClass().getMethod("getTitle", String.class).invoke(html, "春季特卖会");
		idle(100);
		assertEquals("春季特卖会", title(b));
	}

	@Test
	public void aTaobaoItemPageAfterAGoshopIsTitledAndItsLinksLoad() throws Exception {
		start();
		Activity b = shop("712", "1001");
		String item = "http://item.taobao.com/item.htm?id=1001";
		loaded(view(b), item);
		assertEquals("商品详情", title(b));
		assertFalse(client(b).shouldOverrideUrlLoading(view(b), "http://shop.taobao.com/shop/view_shop.htm?user_number_id=1"));
	}

	@Test
	public void aTaobaoFavPageShowsTheHintOnce() throws Exception {
		start();
		String fav = "http://h5.m.taobao.com/fav/index.htm";
		Activity hint = next(web("url=" + enc(fav)), 5000);
		assertEquals("NoAnimationDialogActivity", hint.getClass().getSimpleName());
		assertTrue(texts(hint), texts(hint).contains("收藏夹里的宝贝要从返利入口进入购买才有返利"));
		Activity again = web("url=" + enc(fav));
		idle(500);
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/** The order-list page that the page's getTbOrderInfo link opens, loaded: the capture script has been given to it. */
	private WebView orderPage(Activity b) throws Exception {
		assertTrue(client(b).shouldOverrideUrlLoading(view(b), APP + "action/getTbOrderInfo?type=list"));
		Activity list = next(next(b, 5000), 5000);
		assertEquals("SimpleBrowserActivity", list.getClass().getSimpleName());
		WebView page = find(list.getWindow().getDecorView(), WebView.class);
		assertEquals(TB_ORDERS, shadowOf(page).getLastLoadedUrl());
		loaded(page, TB_ORDERS);
		assertTrue(shadowOf(page).getLastLoadedUrl(), shadowOf(page).getLastLoadedUrl().startsWith(CATCH_JS));
		return page;
	}

	/** The capture script's call to the app with what it found on the page. */
	private static void catchOrder(WebView page, String result) throws Exception {
		Object caught = shadowOf(page).getJavascriptInterface("androidCatch");
		caught.getClass().getMethod("catchOrderXD", String.class).invoke(caught, result);
	}

	@Test
	public void aCaughtOrderIsUploadedAndListed() throws Exception {
		start();
		Map<String, String> alice = Users.of(server).byName("alice");
		PageLoginController.onLoginSuccess(app, new UserOAuthData(Long.parseLong(alice.get("id")), Users.of(server).newSession(alice.get("id"))));
		Activity b = web("url=" + enc(HELP));
		loaded(view(b), HELP);
		catchOrder(orderPage(b), "{\"status\":1,\"info\":\"\",\"data\":[{\"orderId\":\"4400123456789\",\"shopName\":\"棉麻生活馆\",\"price\":89.0,\"num\":1,"
				+ "\"items\":[{\"title\":\"棉麻衬衫\",\"pic\":\"http://img.shopdemo.example/tb/1001.png\",\"itemId\":\"1001\"}]}]}");
		waitFor("the upload", 10000, () -> server.store.requestsTo("/app/zd.htm").size() == 1);
		Activity orders = link("order");
		waitFor("the caught order in the list", 20000, () -> texts(orders).contains("4400123456789"));
		assertTrue(texts(orders).contains("棉麻生活馆"));
	}

	@Test
	public void anOrderPageThatIsNotReadyGetsItsScriptAgain() throws Exception {
		start();
		Activity b = web("url=" + enc(HELP));
		loaded(view(b), HELP);
		WebView page = orderPage(b);
		catchOrder(page, "{\"status\":4,\"info\":\"not ready\"}");
		// the WebView's own record of its last load: the page, then the script once more
		assertEquals(TB_ORDERS, page.getUrl());
		waitFor("the script again", 3000, () -> page.getUrl().startsWith(CATCH_JS));
		assertEquals(HELP, view(b).getUrl());
	}

	@Test
	public void aPayPageLinkedFromATaobaoItemIsUploaded() throws Exception {
		start();
		Activity b = shop("712", "1001");
		loaded(view(b), "http://item.taobao.com/item.htm?id=1001");
		String pay = "https://mclient.alipay.com/cashier/mobilepay.htm?trade_nos=2016123100001";
		client(b).shouldOverrideUrlLoading(view(b), pay + "&pay_order_id=7");
		Map<String, String> user = Users.of(server).byId(String.valueOf(VelronoApplication.userAuthdata.id));
		assertEquals(pay, waitFor("the pay URL", 10000, () -> user.get("payUrl")));
	}

	@Test
	public void errorPaths() throws Exception {
		start();
		// an unknown /app/ link goes to the link router, which closes; the page stays
		Activity b = web("url=" + enc(HELP));
		assertTrue(client(b).shouldOverrideUrlLoading(view(b), APP + "no/such/thing"));
		Activity bridge = open(shadowOf(b).getNextStartedActivity());
		assertTrue(bridge.isFinishing());
		assertFalse(b.isFinishing());

		// a go-shop fetch that fails: no rule bar, the page stays
		server.broken = true;
		Activity s = shop("712", "1001");
		waitFor("the fetch", 10000, () -> !server.store.requestsTo("goshopInfo.htm").isEmpty());
		idle(2500);
		assertEquals(View.GONE, s.findViewById(R.id.warn_area).getVisibility());
		assertFalse(s.isFinishing());
	}

	@Test
	public void aHijackedJdPageIsSentBackThroughTheGoshop() throws Exception {
		start();
		Activity b = shop("544", "0");
		String target = page(b).targetUrl;
		List<String> loaded = new ArrayList<String>();
		WebView pageView = new WebView(b) {
			@Override
			public void loadUrl(String url) {
				loaded.add(url);
			}
		};
		client(b).onPageFinished(pageView, "http://item.jd.example/1.html?utm_campaign=union_00000_x");
		assertFalse(loaded.contains(target));
		client(b).onPageFinished(pageView, "http://item.jd.example/1.html?utm_campaign=other_123");
		assertTrue(loaded.toString(), loaded.contains(target));
	}
}
