package com.velrono.android.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.velrono.android.AppTest;
import com.velrono.android.activity.BindActivity;
import com.velrono.android.activity.BindingPhoneActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import stubserver.Users;

/** Registration, phone login, binding, guest upgrade and password retrieval against the server stand-in. */
public class AccountRegTest extends AppTest {
	static final String ALICE_PHONE = "13800001111", ALICE_MAIL = "alice@mail.example";

	@Test
	public void bindPhoneAfterThirdPartyLogin() throws Exception {
		startToMain();
		AccessToken token = new AccessToken("wx-open-1", "wx-token-1", System.currentTimeMillis() + 3600000L, "wechat", "小微");
		VelronoPerference.saveUserLoginData(app, token, token.type, token.nickName);
		Activity bind = open(new Intent(app, BindingPhoneActivity.class).putExtra("data", token));
		type(bind, R.id.edv_phone, "13900001001");
		click(bind, R.id.btn_confirm);
		Activity byCode = next(bind, 10000);
		assertEquals("BindingCurrentAccountByPhoneCodeActivity", byCode.getClass().getSimpleName());
		type(byCode, R.id.edv_phone, code("13900001001"));
		click(byCode, R.id.btn_login);
		back(byCode, bind);
		Map<String, String> u = users().byPhone("13900001001");
		assertEquals("wx-open-1", u.get("union_wechat"));
		assertEquals(u.get("id"), String.valueOf(VelronoApplication.userAuthdata.id));
		assertTrue(bind.isFinishing());
	}

	@Test
	public void phoneQuickRegisterThenLogin() throws Exception {
		startToMain();
		Activity submit = quick("13900001002");
		type(submit, R.id.edv_phone, code("13900001002"));
		type(submit, R.id.ev_input_password_first_time, "newpass123");
		type(submit, R.id.ev_input_password_second_time, "newpass123");
		click(submit, R.id.btn_confirm);
		waitFor("the registration", 15000, submit::isFinishing);
		Map<String, String> fresh = users().byPhone("13900001002");
		assertEquals("newpass123", fresh.get("password"));
		assertEquals(fresh.get("id"), String.valueOf(VelronoApplication.userAuthdata.id));
		assertEquals("13900001002", VelronoPerference.getUserLoginData(app).username);

		submit = quick(ALICE_PHONE);
		assertFalse("a known number only logs in", submit.findViewById(R.id.pwd_area).isShown());
		type(submit, R.id.edv_phone, code(ALICE_PHONE));
		click(submit, R.id.btn_confirm);
		waitFor("the login", 15000, submit::isFinishing);
		assertEquals(users().byPhone(ALICE_PHONE).get("id"), String.valueOf(VelronoApplication.userAuthdata.id));
	}

	/** Registers on the registration screen by phone: the code the phone received, then the password. */
	private void registerByPhone(Activity reg, String phone, String password) throws Exception {
		click(reg, R.id.rl_register_phone);
		type(reg, R.id.reg_phone, phone);
		click(reg, R.id.btn_confirm_phone);
		Activity verify = next(reg, 10000);
		type(verify, R.id.verify_code_input, code(phone));
		click(verify, R.id.submit_verify_code_btn);
		Activity pwd = next(verify, 5000);
		type(pwd, R.id.set_password, password);
		click(pwd, R.id.btn_confirm);
		back(pwd, verify);
		back(verify, reg);
	}

	@Test
	public void registerByPhoneAndByName() throws Exception {
		startToMain();
		Activity reg = link("reg");
		registerByPhone(reg, "13900001003", "phonepass1");
		assertTrue(reg.isFinishing());
		Map<String, String> u = users().byPhone("13900001003");
		assertEquals("phonepass1", u.get("password"));
		assertEquals(u.get("id"), String.valueOf(VelronoApplication.userAuthdata.id));

		reg = link("reg");
		type(reg, R.id.reg_username, "bobby_new");
		type(reg, R.id.reg_email, "bobby@mail.example");
		type(reg, R.id.reg_password, "bobbypass1");
		click(reg, R.id.btn_confirm_mail);
		waitFor("the registration", 15000, reg::isFinishing);
		u = users().byName("bobby_new");
		assertEquals("bobby@mail.example", u.get("email"));
		assertEquals(u.get("id"), String.valueOf(VelronoApplication.userAuthdata.id));
	}

	@Test
	public void upgradeTheGuestFromTheAccountCenter() throws Exception {
		startToMain();
		assertTrue(Utils.isUserOAuthValid());
		long guest = VelronoApplication.userAuthdata.id;
		assertEquals("1", users().byId(String.valueOf(guest)).get("guest"));
		Activity account = link("account");
		waitFor("the upgrade button", 10000, () -> account.findViewById(R.id.btn_updata).isShown());
		click(account, R.id.btn_updata);
		Activity reg = next(account, 5000);
		registerByPhone(reg, "13900001004", "guestpass1");
		Map<String, String> u = users().byId(String.valueOf(guest));
		assertEquals("0", u.get("guest"));
		assertEquals("13900001004", u.get("phone"));
		assertEquals(guest, VelronoApplication.userAuthdata.id);
		assertEquals(UserOAuthData.TYPE_NORMAL, VelronoApplication.userAuthdata.loginType);
		assertEquals(UserOAuthData.TYPE_NORMAL, VelronoPerference.getAuthToken(app).loginType);
	}

	@Test
	public void bindAThirdPartyAccountToAnExistingOne() throws Exception {
		startToMain();
		Activity bind = open(new Intent(app, BindActivity.class).putExtra(BindActivity.TYPE_PAGE_PARAM, "wechat")
				.putExtra(BindActivity.OPEN_ID_PARAM, "wx-open-2").putExtra(BindActivity.AUTH_TOKEN_PARAM, "wx-token-2")
				.putExtra(BindActivity.EXPIRING_TIME_PARAM, System.currentTimeMillis() + 3600000L).putExtra(BindActivity.NICK_NAME, "小华"));
		type(bind, R.id.email_only, ALICE_MAIL);
		click(bind, R.id.btn_login);
		waitFor("the password field for a known mail", 10000, () -> bind.findViewById(R.id.pwd).isShown());
		type(bind, R.id.email, ALICE_MAIL);
		type(bind, R.id.pwd, "secret123");
		click(bind, R.id.btn_login);
		waitFor("the binding", 10000, bind::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
		Map<String, String> alice = users().byName("alice");
		assertEquals("wx-open-2", alice.get("union_wechat"));
		assertEquals(alice.get("id"), String.valueOf(VelronoApplication.userAuthdata.id));
	}

	@Test
	public void retrieveThePasswordByPhoneAndByMail() throws Exception {
		startToMain();
		Activity choose = link("retpwd");
		click(choose, R.id.retrieve_by_phone);
		Activity byPhone = next(choose, 5000);
		type(byPhone, R.id.set_phone, ALICE_PHONE);
		click(byPhone, R.id.btn_confirm);
		Activity verify = next(byPhone, 10000);
		type(verify, R.id.verify_code_input, code(ALICE_PHONE));
		click(verify, R.id.submit_verify_code_btn);
		setNewPassword(next(verify, 5000), "phonereset1");
		assertTrue(logsIn("alice", "phonereset1"));

		choose = link("retpwd");
		click(choose, R.id.retrieve_by_mail);
		Activity byMail = next(choose, 5000);
		type(byMail, R.id.retrieve_pwd_mail, "alice");
		click(byMail, R.id.next_step);
		Activity goMail = next(byMail, 10000);
		assertTrue(texts(goMail), texts(goMail).contains(ALICE_MAIL));
		// once the countdown ends the mail can be sent again; the code it brings is the one taken
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		click(goMail, R.id.resend_mail_txt);
		waitFor("the mail sent again", 10000, () -> server.store.requestsTo("/email/sendVerifyCodeForReset").size() == 2);
		idle(1000);
		type(goMail, R.id.edit_code, code(ALICE_MAIL));
		click(goMail, R.id.send_code);
		setNewPassword(next(goMail, 5000), "mailreset1");
		assertTrue(logsIn("alice", "mailreset1"));
		assertFalse(logsIn("alice", "phonereset1"));
		assertFalse(logsIn("alice", "secret123"));
	}

	@Test
	public void aWrongCodeIsRefused() throws Exception {
		startToMain();
		Activity submit = quick("13900001005");
		type(submit, R.id.edv_phone, "000000".equals(code("13900001005")) ? "111111" : "000000");
		type(submit, R.id.ev_input_password_first_time, "newpass123");
		type(submit, R.id.ev_input_password_second_time, "newpass123");
		click(submit, R.id.btn_confirm);
		assertEquals(app.getString(R.string.wrong_verify_code), waitFor("the refusal", 10000, () -> ShadowToast.getTextOfLatestToast()));
		assertFalse(submit.isFinishing());
		assertNull(users().byPhone("13900001005"));
	}

	@Test
	public void malformedPhonesAndMailsAreRejectedBeforeTheServer() throws Exception {
		startToMain();
		Activity reg = link("reg");
		click(reg, R.id.rl_register_phone);
		type(reg, R.id.reg_phone, "2390000100");
		click(reg, R.id.btn_confirm_phone);
		assertEquals(app.getString(R.string.register_toast_phone_illegal), ShadowToast.getTextOfLatestToast());
		click(reg, R.id.rl_register_mail);
		type(reg, R.id.reg_username, "carol_new");
		type(reg, R.id.reg_email, "carol@mail");
		type(reg, R.id.reg_password, "carolpass1");
		click(reg, R.id.btn_confirm_mail);
		assertEquals(app.getString(R.string.register_toast_mail_illegal), ShadowToast.getTextOfLatestToast());
		Activity quick = link("mreg");
		type(quick, R.id.edv_phone, "1390000100x");
		click(quick, R.id.btn_confirm);
		assertEquals(app.getString(R.string.phone_number_input_error_hint), ShadowToast.getTextOfLatestToast());
		idle(500);
		assertTrue(server.store.requestsTo("/user/mobileFastReg").isEmpty());
		assertTrue(server.store.requestsTo("/user/userReg").isEmpty());
		assertTrue(server.store.requestsTo("/user/checkMobileAccount").isEmpty());
		assertFalse(reg.isFinishing());
	}

	@Test
	public void aCodeThatIsRefusedCanBeAskedForAgain() throws Exception {
		startToMain();
		Activity submit = quick("13900001004");
		code("13900001004");
		// the number is registered meanwhile on another phone
		users().add("bob", "bobpass1", "13900001004");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		click(submit, R.id.tv_resend);
		waitFor("the refusal", 10000, () -> "该手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(submit.findViewById(R.id.tv_resend).isEnabled());
	}

	@Test
	public void aTakenUserNameIsRefused() throws Exception {
		startToMain();
		Activity reg = link("reg");
		type(reg, R.id.reg_username, "alice");
		type(reg, R.id.reg_email, "alice2@mail.example");
		type(reg, R.id.reg_password, "alicepass1");
		click(reg, R.id.btn_confirm_mail);
		assertEquals(app.getString(R.string.user_name_occupied), waitFor("the refusal", 10000, () -> ShadowToast.getTextOfLatestToast()));
		assertFalse(reg.isFinishing());
		assertNull(users().find("email", "alice2@mail.example"));
	}

	// ---- steps ----

	Users users() {
		return Users.of(server);
	}

	/** The screen an in-app link opens, through the link router. */
	/** [mreg] with a number, up to the code screen. */
	Activity quick(String phone) throws Exception {
		Activity main = link("mreg");
		type(main, R.id.edv_phone, phone);
		click(main, R.id.btn_confirm);
		Activity submit = next(main, 10000);
		assertEquals("ForceRegisterSubmitActivity", submit.getClass().getSimpleName());
		return submit;
	}

	void setNewPassword(Activity set, String pwd) {
		type(set, R.id.set_pwd, pwd);
		type(set, R.id.confirm_pwd, pwd);
		click(set, R.id.btn_modify);
		waitFor("the new password", 10000, set::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(set).getResultCode());
	}

	/** The code the stand-in sent to a phone or mail, read from its inbox. */
	String code(String to) {
		return waitFor("a code for " + to, 10000, () -> server.store.inbox.get(to));
	}

	/** Whether the app's password login takes the name and password. */
	boolean logsIn(String name, String pwd) {
		try {
			return VelronoApplication.mApi.login(app, name, Utils.getMD5Str(pwd), null, null, Utils.getMarketId(app)).id > 0;
		} catch (HttpException e) {
			return false;
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Waits until the screen finishes and hands its result to the screen that started it. */
	void back(Activity from, Activity to) {
		waitFor(from.getClass().getSimpleName() + " to finish", 15000, from::isFinishing);
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		idle(200);
	}
}
