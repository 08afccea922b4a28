package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.velrono.android.AppTest;
import com.velrono.android.activity.TaobaofanliActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.lib.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import stubserver.Users;

/** Orders, withdrawals, phone binding, records, phone top-up and the rebate list (the browse history is in BrowserTest). */
public class CashTest extends AppTest {

	/** Ends a login as the app's own login does: a session on the server, the auth saved by PageLoginController. */
	private Map<String, String> login(Map<String, String> u) {
		String code = Users.of(server).newSession(u.get("id"));
		PageLoginController.onLoginSuccess(app, new UserOAuthData(Long.parseLong(u.get("id")), code));
		return u;
	}

	private Map<String, String> alice() {
		return Users.of(server).byName("alice");
	}

	/** Hands the result of a finished screen back to the screen that started it, as the system does. */
	private void back(Activity parent, Activity child) {
		waitFor(child.getClass().getSimpleName() + " to finish", 20000, () -> child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle(200);
	}

	private ListView list(Activity a, int rows) {
		return waitFor(rows + " rows", 20000, () -> {
			ListView l = (ListView) a.findViewById(R.id.listview);
			return l != null && items(l) == rows ? l : null;
		});
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private void continueDialog() {
		AlertDialog d = waitFor("a dialog", 5000, () -> (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle(200);
	}

	/** Asks for the code on the phone check screen and types the one the phone received (or a wrong one). */
	private void phoneCode(Activity verify, String phone, boolean wrong) {
		server.store.inbox.remove(phone);
		click(verify, R.id.get_verify_code);
		String code = waitFor("the code sent to " + phone, 10000, () -> server.store.inbox.get(phone));
		type(verify, R.id.edit_verify_code, !wrong ? code : code.equals("000000") ? "111111" : "000000");
		click(verify, R.id.confirm_btn);
	}

	private Activity drawScreen() throws Exception {
		Activity draw = link("draw");
		assertEquals("DrawActivity", draw.getClass().getSimpleName());
		waitFor("the submit button", 20000, () -> draw.findViewById(R.id.cash_submit).isEnabled());
		return draw;
	}

	@Test
	public void ordersListTheUsersOrders() throws Exception {
		startToMain();
		login(alice());
		Activity orders = link("order");
		assertEquals("OrdersActivity", orders.getClass().getSimpleName());
		list(orders, 7);
		String shown = texts(orders);
		assertTrue(shown, shown.contains("棉麻生活馆") && shown.contains("3381920047716") && shown.contains("预计2024-07-15到账"));
		assertTrue(shown, shown.contains("订单已退款"));
		waitFor("the latest jump record's notice", 10000, () -> texts(orders).contains("下单后15分钟内可在订单中查看"));
		// the first order's last product has no picture: its row shows the picture of the product that has one
		waitFor("the order's picture", 10000, () -> !server.store.requestsTo("/order/5107a.png").isEmpty());
	}

	@Test
	public void anOrderLinkWithNoMainTabAndNoLoginAsksForTheLogin() throws Exception {
		next(launch(), 40000); // the first run's guide: no login yet
		Activity main = link("order");
		assertEquals("MainTabActivity", main.getClass().getSimpleName());
		Activity orders = next(next(main, 5000), 5000);
		assertEquals("OrdersActivity", orders.getClass().getSimpleName());
		// the login cancelled: the screen closes, the user is back where they were
		Activity login = next(orders, 5000);
		assertEquals("LoginActivity", login.getClass().getSimpleName());
		login.onBackPressed();
		back(orders, login);
		assertTrue(orders.isFinishing());
		assertNull(shadowOf(orders).peekNextStartedActivity());
		// logged in: the user's own orders
		Activity again = link("order");
		Activity login2 = next(again, 5000);
		logIn(login2, "alice", "secret123");
		back(again, login2);
		list(next(again, 5000), 7);
	}

	@Test
	public void aWithdrawalToABankWithABranchLowersTheBalanceAndAddsARecord() throws Exception {
		startToMain();
		Map<String, String> u = login(alice());
		u.put("velrono", "1630");
		Activity draw = drawScreen();
		assertTrue(texts(draw), texts(draw).contains("提现金额：16.3元"));
		click(draw, R.id.tab_btn_bank);
		click(draw, R.id.bank_name_area_3);
		Activity banks = next(draw, 5000);
		ListView bankList = (ListView) banks.findViewById(R.id.hot_bank_list);
		bankList.performItemClick(null, 19, 19);
		back(draw, banks);
		assertEquals(View.VISIBLE, draw.findViewById(R.id.bank_trunk_area).getVisibility());
		click(draw, R.id.tab_btn_alipay);
		click(draw, R.id.tab_btn_bank);
		type(draw, R.id.bank_card_id_3, "6222020200998877");
		type(draw, R.id.bank_name_3, "李丽");
		click(draw, R.id.cash_submit);
		assertEquals("the branch is asked for", "请填写完整信息", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(draw).peekNextStartedActivity());
		type(draw, R.id.bank_trunk3, "解放碑支行");
		click(draw, R.id.cash_submit);
		continueDialog();
		Activity verify = next(draw, 5000);
		phoneCode(verify, "13800001111", false);
		back(draw, verify);
		Activity confirm = next(draw, 20000);
		assertTrue(texts(confirm), texts(confirm).contains("14.3元"));
		click(confirm, R.id.cash_submit);
		assertEquals("DrawSuccessActivity", next(confirm, 20000).getClass().getSimpleName());
		assertEquals("0", u.get("velrono"));
		assertEquals("李丽", u.get("realname"));
		String banksBound = server.store.requestsTo("/payaccount/bindPayaccount").toString();
		assertTrue(banksBound, banksBound.contains("pay_bank=重庆银行解放碑支行"));
		Activity records = link("drawrecord");
		list(records, 3);
		assertTrue(texts(records), texts(records).contains("重庆银行解放碑支行(6222020200998877)"));
	}

	@Test
	public void aPhoneIsBoundBeforeTheTopUp() throws Exception {
		startToMain();
		Map<String, String> bob = login(Users.of(server).add("bob", "secret456", null));
		Activity topUp = link("phonefee");
		continueDialog();
		Activity step1 = next(topUp, 5000);
		type(step1, R.id.set_phone, "13900002222");
		click(step1, R.id.btn_confirm);
		Activity step2 = next(step1, 10000);
		type(step2, R.id.verify_code_input, waitFor("the code", 5000, () -> server.store.inbox.get("13900002222")));
		click(step2, R.id.submit_verify_code_btn);
		back(step1, step2);
		back(topUp, step1);
		assertEquals("13900002222", bob.get("phone"));
		assertEquals("SimpleBrowserActivity", next(topUp, 5000).getClass().getSimpleName());
	}

	@Test
	public void withdrawalRecordsAreListed() throws Exception {
		startToMain();
		login(alice());
		Activity records = link("drawrecord");
		list(records, 2);
		String shown = texts(records);
		assertTrue(shown, shown.contains("提现失败") && shown.contains("银行卡户名与实名不符") && shown.contains("支付宝(alice@mail.example)"));
	}

	@Test
	public void aPhoneTopUpOpensThePage() throws Exception {
		startToMain();
		Map<String, String> u = login(alice());
		Activity page = next(link("phonefee"), 10000);
		assertEquals("SimpleBrowserActivity", page.getClass().getSimpleName());
		assertTrue(page.getIntent().getStringExtra("url_web").contains("uid=" + u.get("id")));
		assertTrue(texts(page), texts(page).contains("手机充值"));
	}

	@Test
	public void rebateAndFcoinRecordsAreListed() throws Exception {
		startToMain();
		login(alice());
		Activity rebates = link("mycash");
		assertEquals("UserVelronoActivity", rebates.getClass().getSimpleName());
		list(rebates, 4);
		assertTrue(texts(rebates), texts(rebates).contains("-20元") && texts(rebates).contains("居家百货"));
		Activity fcoins = link("myfb");
		list(fcoins, 2);
		assertTrue(texts(fcoins), texts(fcoins).contains("我的F币") && texts(fcoins).contains("每日签到"));
	}

	@Test
	public void theRebateListShowsItsEntries() throws Exception {
		Activity tb = open(new Intent(app, TaobaofanliActivity.class));
		list(tb, 3);
		assertTrue(texts(tb), texts(tb).contains("天猫返利"));
	}

	// ---- error paths ----

	@Test
	public void aWithdrawalOverTheBalanceIsRefused() throws Exception {
		startToMain();
		Map<String, String> u = login(alice());
		u.put("realname", "李丽");
		u.put("velrono", "1630");
		Activity draw = drawScreen();
		click(draw, R.id.cash_submit);
		continueDialog();
		Activity confirm = next(draw, 20000);
		String shown = texts(confirm);
		assertTrue(shown, shown.contains("15.3元") && !shown.contains("15.29"));
		u.put("velrono", "500"); // spent meanwhile
		click(confirm, R.id.cash_submit);
		assertEquals("余额不足", waitFor("the refusal", 10000, () -> ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(confirm).peekNextStartedActivity());
		assertEquals("500", u.get("velrono"));
	}

	@Test
	public void aGuestIsRefused() throws Exception {
		startToMain();
		Map<String, String> guest = server.store.newUser(null, null, VelronoApplication.apiContext.getDeviceId(), true);
		UserOAuthData auth = new UserOAuthData(Long.parseLong(guest.get("id")), Users.of(server).newSession(guest.get("id")));
		auth.loginType = UserOAuthData.TYPE_VISUAL;
		PageLoginController.onLoginSuccess(app, auth); // as the guest choice of the start does
		Activity draw = link("draw");
		waitFor("the screen to close", 20000, () -> draw.isFinishing());
		assertEquals("体验账号不能提现，请先升级为正式账号", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.requestsTo("/payaccount/prepareCash").isEmpty());
	}

	@Test
	public void aWrongPhoneCodeIsRefused() throws Exception {
		startToMain();
		Map<String, String> u = login(alice());
		u.put("velrono", "1630");
		Activity draw = drawScreen();
		type(draw, R.id.alipay_pwd, "李丽");
		click(draw, R.id.cash_submit);
		continueDialog();
		Activity verify = next(draw, 5000);
		phoneCode(verify, "13800001111", true);
		assertEquals("验证码错误", waitFor("the refusal", 10000, () -> ShadowToast.getTextOfLatestToast()));
		assertFalse(verify.isFinishing());
		assertNull(u.get("realname"));
	}
}
