package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.velrono.android.AppTest;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Const;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubserver.Users;

/** Password login, third-party buttons, logout, session renew, account center. */
public class LoginAccountTest extends AppTest {
	/** From the main tab through [login]: types the name and password and taps login. */
	private Activity login(String name, String pwd) throws Exception {
		Activity login = link("login");
		assertEquals("LoginActivity", login.getClass().getSimpleName());
		logIn(login, name, pwd);
		return login;
	}

	private int broadcasts(String action) {
		int n = 0;
		for (Intent i : shadowOf(app).getBroadcastIntents())
			if (action.equals(i.getAction())) n++;
		return n;
	}

	private Map<String, String> alice() {
		return Users.of(server).byName("alice");
	}

	private Activity loggedInAccount() throws Exception {
		startToMain();
		Activity login = login("alice", "secret123");
		waitFor("the login", 20000, () -> login.isFinishing());
		Activity account = link("account");
		waitFor("the account info", 20000, () -> texts(account).contains("alice"));
		return account;
	}

	@Test
	public void passwordLoginOpensASession() throws Exception {
		startToMain();
		long guest = VelronoApplication.userAuthdata.id;
		int told = broadcasts(Const.ACTION_LOGIN_SUCCESS);
		Activity login = login("alice", "secret123");
		waitFor("the login", 20000, () -> login.isFinishing());
		assertEquals(alice().get("id"), String.valueOf(VelronoApplication.userAuthdata.id));
		assertTrue(guest != VelronoApplication.userAuthdata.id);
		assertNotNull(Users.of(server).checkSession(alice().get("id"), VelronoApplication.userAuthdata.verifyCode));
		assertEquals(VelronoApplication.userAuthdata.verifyCode, VelronoPerference.getAuthToken(app).verifyCode);
		assertEquals("alice", VelronoPerference.getUserLoginData(app).username);
		assertEquals(told + 1, broadcasts(Const.ACTION_LOGIN_SUCCESS));
		assertFalse("the password travels sealed", server.store.requestsTo("loginByDynamicKey").get(0).contains("secret123"));
	}

	@Test
	public void thirdPartyButtonsEndAtTheUnavailableServices() throws Exception {
		startToMain();
		Activity login = link("login");
		click(login, R.id.wechat_login);
		assertEquals(app.getString(R.string.weixin_not_install), ShadowToast.getTextOfLatestToast());
		click(login, R.id.sina_login);
		assertEquals("Auth cancel", ShadowToast.getTextOfLatestToast());
		int toasts = ShadowToast.shownToastCount();
		click(login, R.id.qq_login);
		idle(300);
		assertEquals("QQ fails silently without a token listener", toasts, ShadowToast.shownToastCount());
		assertTrue(server.store.requestsTo("unionLogin").isEmpty());
		click(login, R.id.taobao_login);
		assertTrue("taobao goes to the web login", login.isFinishing());
		assertNotNull(shadowOf(login).getNextStartedActivity());
		Activity reg = link("reg");
		assertEquals("RegActivity", reg.getClass().getSimpleName());
		click(reg, R.id.sina_login);
		assertEquals("Auth cancel", ShadowToast.getTextOfLatestToast());
		click(reg, R.id.wechat_login);
		assertEquals(app.getString(R.string.weixin_not_install), ShadowToast.getTextOfLatestToast());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void theAccountCenterShowsTheAccount() throws Exception {
		Activity account = loggedInAccount();
		waitFor("the order badge", 10000, () -> texts(account).contains("订单提醒 | 3"));
		String shown = texts(account);
		for (String s : new String[] { "可用12.50元", "可用320F币", "共7笔", "累计返利：88.6元", "帮助中心 | 新" })
			assertTrue(s + " in " + shown, shown.contains(s));
		click(account, R.id.layout_withdraw_record);
		assertTrue(shadowOf(account).getNextStartedActivity().getComponent().getClassName().endsWith(".DrawRecordActivity"));
		account.findViewById(R.id.layout_myorder).performClick();
		assertTrue(shadowOf(account).getNextStartedActivity().getComponent().getClassName().endsWith(".OrdersActivity"));
		int asked = server.store.requestsTo("newOrders.htm").size();
		row(account, "订单提醒").performClick();
		assertNotNull(shadowOf(account).getNextStartedActivity());
		// the row was opened: the next visit asks for the orders since then, and there are none
		Activity again = link("account");
		waitFor("the orders since the visit asked", 10000, () -> {
			List<String> q = server.store.requestsTo("newOrders.htm");
			return q.size() > asked && !q.get(asked).contains("last_visit_api_time=0,");
		});
		idle(500);
		assertFalse(texts(again), texts(again).contains("订单提醒 | 3"));
	}

	/** The clickable row that shows the text. */
	private static View row(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		View v = found.get(0);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		return v;
	}

	@Test
	public void logoutEndsTheSession() throws Exception {
		Activity account = loggedInAccount();
		String code = VelronoApplication.userAuthdata.verifyCode;
		int told = broadcasts(Const.ACTION_LOGOUT_SUCCESS);
		click(account, R.id.btn_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the server logout", 10000, () -> Users.of(server).checkSession(alice().get("id"), code) == null);
		assertFalse(Utils.isUserOAuthValid());
		assertNull(VelronoPerference.getAuthToken(app).verifyCode);
		assertNull(VelronoPerference.getUserInfoNew(app));
		assertEquals(told + 1, broadcasts(Const.ACTION_LOGOUT_SUCCESS));
		String shown = texts(link("account"));
		assertFalse(shown, shown.contains("alice") || shown.contains("12.50"));
	}

	@Test
	public void errorsAnEmptyFieldAWrongPasswordAndLogoutWithTheServerDown() throws Exception {
		startToMain();
		long guest = VelronoApplication.userAuthdata.id;
		Activity login = login("alice", "");
		assertEquals(app.getString(R.string.login_edittext_hint_pwd), ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.requestsTo("getDynamicKey").isEmpty());
		((EditText) login.findViewById(R.id.login_password)).setText("wrong");
		click(login, R.id.btn_login);
		waitFor("the refusal", 20000, () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		assertEquals(guest, VelronoApplication.userAuthdata.id);
		((EditText) login.findViewById(R.id.login_password)).setText("secret123");
		click(login, R.id.btn_login);
		waitFor("the login", 20000, () -> login.isFinishing());
		Activity account = link("account");
		String code = VelronoApplication.userAuthdata.verifyCode;
		int told = broadcasts(Const.ACTION_LOGOUT_SUCCESS);
		server.broken = true;
		click(account, R.id.btn_logout);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the logout request", 10000, () -> !server.store.requestsTo("user/logout").isEmpty());
		assertFalse(Utils.isUserOAuthValid());
		assertNull(VelronoPerference.getAuthToken(app).verifyCode);
		assertEquals(told + 1, broadcasts(Const.ACTION_LOGOUT_SUCCESS));
		assertNotNull("the server never heard of it", Users.of(server).checkSession(alice().get("id"), code));
	}

	@Test
	public void theSessionIsRenewedUntilItExpires() throws Exception {
		startToMain();
		String uid = String.valueOf(VelronoApplication.userAuthdata.id), code = VelronoApplication.userAuthdata.verifyCode;
		int before = server.store.requestsTo("renewVerifyCode").size(), told = broadcasts(Const.ACTION_LOGIN_SUCCESS);
		app.sendBroadcast(new Intent(PullService.BACK_TO_FORGROUND));
		waitFor("a renew", 10000, () -> server.store.requestsTo("renewVerifyCode").size() > before);
		waitFor("the renewed login", 10000, () -> broadcasts(Const.ACTION_LOGIN_SUCCESS) > told);
		assertEquals(code, VelronoApplication.userAuthdata.verifyCode);
		assertNotNull(Users.of(server).checkSession(uid, code));
		Users.of(server).expire(code);
		int out = broadcasts(Const.ACTION_LOGOUT_SUCCESS);
		app.sendBroadcast(new Intent(PullService.BACK_TO_FORGROUND));
		waitFor("the refused renew", 10000, () -> VelronoApplication.userAuthdata.verifyCode == null);
		assertNull(VelronoPerference.getAuthToken(app).verifyCode);
		assertEquals(out + 1, broadcasts(Const.ACTION_LOGOUT_SUCCESS));
	}
}
