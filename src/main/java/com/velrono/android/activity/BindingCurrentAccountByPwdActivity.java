/*
 * Links a third-party account to an account on this service and returns the bind result to the
 * caller. The third-party account arrives as an AccessToken in the "data" extra. The user either
 * signs in with username and password or uses a phone number with an SMS code, and tv_reg switches
 * between the two. The password path goes requestDynamicKey, then dmKeyListener, then
 * requestLoginByDm, then loginListener. The phone path first checks the number, which sets
 * isNewUser, and the login button then calls register or loginByPhone; every path ends in
 * BindUnionTask, whose success calls onBindSuccess.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.GetForceRegisterCheckPhoneNumTask;
import com.velrono.android.asynctask.GetForceRegisterPhoneLoginTask;
import com.velrono.android.asynctask.GetForceRegisterPhoneRegTask;
import com.velrono.android.asynctask.GetForceRegisterSendVerifyCode2PhoneTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

/**
 * 绑定当前账户页面,为第三方绑定返利账号
 */
public class BindingCurrentAccountByPwdActivity extends
		BaseSherlockActivity implements  View.OnClickListener {

	private EditText etName, etPwd, etCode;
	private GetForceRegisterPhoneRegTask regTask;
	private GetForceRegisterSendVerifyCode2PhoneTask getCodeTask;
	private GetForceRegisterPhoneLoginTask loginTask;
	/**
	 * Read from the "data" extra and never replaced; BindUnionTask reads its type and nickName, so
	 * the caller must supply it.
	 */
	private AccessToken accesstoken;

	/**
	 * Set only by the phone-number check in the tv_resend handler; until that check succeeds it
	 * stays false, so in phone mode the login button calls loginByPhone.
	 */
	private boolean isNewUser;// 是否是新用户，true-新用户，false-老用户

	/**
	 * Starts in username-and-password mode; only the tv_reg click flips it, and refreshView must
	 * follow each change.
	 */
	private boolean isPhone = false;// 绑定方式目前分两种，用户名+密码或手机号+码
	private LinearLayout pwdArea, pCodeArea;
	private Button btnLogin;
	private TextView forgetTxt, tv_reg, resendTxt;
	private ImageView m_ivDelete, iv_showpwd;

	/**
	 * The resend countdown lasts 60 000 ms and ticks every 1000 ms, so the label steps down about
	 * once per second for a minute.
	 */
	private static final int MILLIS_IN_FUTURE = 1000 * 60;
	private static final int COUNT_DOWN_INTERVAL = 1000;


	/**
	 * MD5 of the trimmed password, set on the login click before requestDynamicKey; dmKeyListener
	 * and loginListener read it later, so it must be set before those callbacks run.
	 */
	String pwdEncoded;
	/**
	 * Holds the latest bind task whichever login path started it; each success path replaces it
	 * with a new instance.
	 */
	private BindUnionTask mBindUnionTask;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_bind_account);
		setTitlebar(getString(R.string.binding_title_bind_current), R.drawable.icon_back, -1, 0);
		setBottomLineVisible(true);

		accesstoken = (AccessToken) getIntent().getSerializableExtra("data");

		// Both listeners are field initialisers, so they already exist when they are registered
		// here; the controller reports the key and login requests through them.
		controller = new PageLoginController(context);
		((PageLoginController)controller).setDmKeyListener((PageLoginController.DmKeyAdapter) dmKeyListener);
		((PageLoginController)controller).setLoginListener((PageLoginController.LoginAdapter) loginListener);
		pwdArea = (LinearLayout) findViewById(R.id.password_area);
		pCodeArea = (LinearLayout) findViewById(R.id.verify_code);

		etName = (EditText) findViewById(R.id.login_username);
		etPwd = (EditText) findViewById(R.id.login_password);
		// The password starts masked, matching m_boolShowPassword being false.
		etPwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		etCode = (EditText) findViewById(R.id.edv_vc);

		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		tv_reg = (TextView) findViewById(R.id.tv_reg);
		tv_reg.setOnClickListener(this);
		iv_showpwd = (ImageView) findViewById(R.id.iv_login_display_psw);
		iv_showpwd.setOnClickListener(this);
		forgetTxt = (TextView) findViewById(R.id.forget_password_txt);
		forgetTxt.setOnClickListener(this);
		resendTxt = (TextView) findViewById(R.id.tv_resend);
		resendTxt.setOnClickListener(this);
		m_ivDelete = (ImageView) findViewById(R.id.iv_login_delete);
		m_ivDelete.setOnClickListener(this);

		// Prefills the username saved by loginListener after an earlier successful password login;
		// focus then moves to the password, leaving only it to type.
		UserLoginData userData = ((PageLoginController)controller).getUserLoginDataFromPreference();
		if (!TextUtils.isEmpty(userData.username)) {
			etName.setText(userData.username);
			etPwd.requestFocus();
		}

		// Applies the starting mode, which is username and password since isPhone is false.
		refreshView();
	}
	
	/**
	 * Shows the password row or the code row for the current mode; tv_reg's text names the other
	 * mode, because clicking it switches to that one.
	 */
	private void refreshView() {
		if (isPhone) {
			pwdArea.setVisibility(View.GONE);
			pCodeArea.setVisibility(View.VISIBLE);
			etName.setHint(R.string.binding_phone_edit_hint4);
			tv_reg.setText(R.string.binding_phone_use_pwd);
		} else {
			pwdArea.setVisibility(View.VISIBLE);
			pCodeArea.setVisibility(View.GONE);
			etName.setHint(R.string.binding_phone_edit_hint1);
			tv_reg.setText(R.string.binding_phone_use_vc);
		}
	}

	/**
	 * 用户信息绑定成功后，将结果返回
	 * @param context
	 * @param bean
	 */
	public void onBindSuccess(Context context, RegisterBean bean) {
		// The "result" extra is added only for a non-null bean, so callers must allow it to be
		// missing even with RESULT_OK.
		Intent resultIntent = new Intent();
		if (bean != null) {
			resultIntent.putExtra("result", bean);
		}
		setResult(Activity.RESULT_OK, resultIntent);
		finish();
	}

	private boolean m_boolShowPassword = false;

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_login) {
			// In phone mode, isNewUser picks registration or login, so the code must already have
			// been requested through tv_resend.
			if (isPhone) {// 点击用手机号登录
				if (isNewUser) {
					register();
				} else {
					loginByPhone();
				}
			} else {// 点击用已有账户登录
				String name = etName.getText().toString().trim();
				String pwd = etPwd.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					VelronoToast.makeText(context,
							R.string.login_edittext_hint_username,
							Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(pwd)) {
					VelronoToast.makeText(context, R.string.binding_phone_error_pwd, Toast.LENGTH_SHORT).show();
					return;
				}
				// The password is hashed before the request, and the same hash is later folded
				// into the DES key and sent in requestLoginByDm.
				pwdEncoded = Utils.getMD5Str(pwd);
				((PageLoginController)controller).requestDynamicKey(name, pwdEncoded, null, null, Utils.getMarketId(context), Utils.getIMEI(context), Utils.getLocalMacAddress(context), "native_openid");
			}
		} else if (id == R.id.forget_password_txt) {// 忘记密码
			Intent retrievePasswordIntent = new Intent(context,
					RetrievePasswordActivity.class);
			retrievePasswordIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivityForResult(retrievePasswordIntent,
					52);
		} else if (id == R.id.iv_login_display_psw) {// 显示密码
			if (m_boolShowPassword) {
				m_boolShowPassword = false;
				etPwd.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_showpwd.setImageResource(R.drawable.login_hide_psw);
			} else {
				m_boolShowPassword = true;
				etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				iv_showpwd.setImageResource(R.drawable.login_show_psw);
			}
		} else if (id == R.id.tv_reg) {// 切换绑定方式-用户名或手机号
			// Switching modes keeps the text already typed and the current isNewUser value.
			isPhone = !isPhone;
			refreshView();
		} else if (id == R.id.iv_login_delete) {
			if (etName != null) {
				etName.setText("");
				etName.requestFocus();
			}
		} else if (id == R.id.tv_resend) {
			// 选择手机号注册，首先判断手机号是否已注册
			String phone = etName.getText().toString().trim();
			// A phone number that fails validation never reaches the server; a toast is shown
			// instead.
			if (!TextUtils.isEmpty(phone) && Utils.validatePhone(phone)) {
				GetForceRegisterCheckPhoneNumTask task = new GetForceRegisterCheckPhoneNumTask(
						context, phone, "native_openid");
				task.setListener(new AbstractController.IAdapter<Boolean>() {

					@Override
					public void requestSuccess(Boolean data) {
						// true means the number is already registered. Registered numbers request
						// code 4003 with step 2; new numbers request 4002 with step 1, and
						// isNewUser then routes the next login click.
						if (data) {
							isNewUser = false;
							getVcode(4003, 2);// 老用户
						} else {
							isNewUser = true;
							getVcode(4002, 1);// 新用户
						}
					}

					@Override
					public void requestStart() {
						showProgressBar();
					}

					@Override
					public void requestError(int code, String message) {
						VelronoToast.makeText(context, message,
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void requestEnd() {
						hideProgressBar();
					}
				});
				task.execute();
			} else {
				VelronoToast.makeText(this,
						R.string.phone_number_input_error_hint,
						Toast.LENGTH_SHORT).show();
			}
		}
		// Runs after the local branches for every click, including ids handled above.
		super.onClick(v);
	}

	/**
	 * Label counter for the countdown, reset to 60 each time a countdown starts.
	 */
	private int count = 60;

	private void getVcode(int pos, int step) {
		// Skips a new request while one is still running; a finished AsyncTask cannot be executed
		// again, so a fresh task is built each time.
		if (getCodeTask == null
				|| getCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
			getCodeTask = new GetForceRegisterSendVerifyCode2PhoneTask(
					context, etName.getText().toString().trim(), step, pos,
					"native_openid");
			getCodeTask
					.setListener(new AbstractController.IAdapter<Integer>() {

						@Override
						public void requestSuccess(Integer result) {
							startCountDown(result);
						}

						@Override
						public void requestStart() {
							showProgressBar();
							// The resend link is greyed and disabled while the request runs;
							// requestError restores it, and on success it stays disabled until the
							// countdown ends.
							resendTxt.setEnabled(false);
							resendTxt.setClickable(false);
							resendTxt.setTextColor(getResources().getColor(R.color.force_gray));
						}

						@Override
						public void requestError(int code, String message) {
							VelronoToast.makeText(context, message,
									Toast.LENGTH_SHORT).show();
							resendTxt.setTextColor(getResources().getColor(
									R.color.force_green));
							resendTxt.setClickable(true);
							resendTxt.setEnabled(true);
						}

						@Override
						public void requestEnd() {
							hideProgressBar();
						}
					});
			getCodeTask.execute();
		}
	}

	/**
	 * Example: count is reset to 60 right after start(), before the first tick is delivered on the
	 * main thread. So the first tick shows 59, the label keeps falling about once a second, and
	 * onFinish restores the clickable green resend text.
	 */
	private void startCountDown(int result) {
		new CountDownTimer(MILLIS_IN_FUTURE,
				COUNT_DOWN_INTERVAL) {

			@Override
			public void onTick(long millisUntilFinished) {
				count--;
				resendTxt
						.setText(String.format(
								getString(R.string.force_register_resubmit_verify_code_btn),
								count));
			}

			@Override
			public void onFinish() {
				resendTxt
						.setText(getString(R.string.register_resubmit_verify_code_clickable_btn));
				resendTxt.setTextColor(getResources().getColor(
						R.color.force_green));
				resendTxt.setClickable(true);
				resendTxt.setEnabled(true);
			}
		}.start();
		// Keeps the resend link disabled for the whole countdown, so a new code cannot be
		// requested until onFinish.
		resendTxt.setEnabled(false);
		resendTxt.setClickable(false);
		resendTxt.setTextColor(getResources().getColor(R.color.force_gray));
		count = 60;
	}

	/**
	 * 老用户手机号快速登录
	 */
	private void loginByPhone() {
		String phone = etName.getText().toString().trim();
		// The same phone and numeric-code checks as register, done before any network call.
		if (TextUtils.isEmpty(phone) || !Utils.validatePhone(phone)) {
			VelronoToast.makeText(this, R.string.phone_number_input_error_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String code = etCode.getText().toString().trim();
		if (TextUtils.isEmpty(code) || !Utils.validateNumber(code)) {
			VelronoToast
					.makeText(this, R.string.passcode_error_hint,
							Toast.LENGTH_SHORT).show();
			return;
		}
		// Ignores the click while an earlier login request is still running.
		if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
			loginTask = new GetForceRegisterPhoneLoginTask(context, phone, code,
					"native_openid");
			loginTask.setListener(new AbstractController.IAdapter<LoginByPhoneNumBean>() {

				@Override
				public void requestSuccess(LoginByPhoneNumBean result) {
					// Success needs a positive user id and a non-empty verify code. Only then is
					// the bind started, with no mail or password because this path has none.
					if (result != null && result.getUserId() > 0
							&& !TextUtils.isEmpty(result.getVerifyCode())) {
						UserOAuthData loginBean = new UserOAuthData(result.getUserId(),
								result.getVerifyCode());
						mBindUnionTask = new BindUnionTask(context, null, null, loginBean);
						mBindUnionTask.execute2();
					} else {
						VelronoToast.makeText(context,
								getString(R.string.login_fail),
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void requestStart() {
					showProgressBar();
				}

				@Override
				public void requestError(int code, String message) {
					VelronoToast.makeText(context, message, Toast.LENGTH_SHORT).show();
				}

				@Override
				public void requestEnd() {
					hideProgressBar();
				}

			});
			loginTask.execute2();
		}
	}

	/**
	 * 新用户手机号快速注册
	 */
	private void register() {
		String phone = etName.getText().toString().trim();
		if (TextUtils.isEmpty(phone) || !Utils.validatePhone(phone)) {
			VelronoToast.makeText(this, R.string.phone_number_input_error_hint,
					Toast.LENGTH_SHORT).show();
			return;
		}
		String code = etCode.getText().toString().trim();
		if (TextUtils.isEmpty(code) || !Utils.validateNumber(code)) {
			VelronoToast
					.makeText(this, R.string.passcode_error_hint,
							Toast.LENGTH_SHORT).show();
			return;
		}

		// Ignores the click while an earlier registration request is still running.
		if (regTask == null || regTask.getStatus() != AsyncTask.Status.RUNNING) {
			regTask = new GetForceRegisterPhoneRegTask(
					this, phone, code, null, "native_openid", "1");
			regTask.setListener(new AbstractController.IAdapter<LoginByPhoneNumBean>() {

				@Override
				public void requestSuccess(LoginByPhoneNumBean result) {
					if (result != null && result.getUserId() > 0
							&& !TextUtils.isEmpty(result.getVerifyCode())) {
						// Registration side effects run before the bind; the bind then uses the
						// new user's id and verify code the same way loginByPhone does.
						PageLoginController.onRegSuccess(context);
						UserOAuthData loginData = new UserOAuthData(result.getUserId(),
								result.getVerifyCode());
						mBindUnionTask = new BindUnionTask(context, null, null, loginData);
						mBindUnionTask.execute2();
					} else {
						VelronoToast.makeText(context,
								getString(R.string.register_fail),
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void requestStart() {
					showProgressBar();
				}

				@Override
				public void requestError(int code, String message) {
					VelronoToast.makeText(context, message, Toast.LENGTH_SHORT)
							.show();
				}

				@Override
				public void requestEnd() {
					hideProgressBar();
				}
			});

			regTask.execute2();
		}
	}

    @Override
    protected void handleTitleBarEvent(int resId) {
        // Id 0 closes the screen without calling setResult, so the caller receives Android's
        // default RESULT_CANCELED.
        switch (resId) {
            case 0:
                finish();
                break;
            default:
                break;
        }

    }


	private AbstractController.IAdapter<String> dmKeyListener = new PageLoginController.DmKeyAdapter() {
		@Override
		public void requestStart() {
			showProgressBar();
		}

		@Override
		public void requestEnd() {
			hideProgressBar();
		}

		@Override
		public void requestError(int code, String message) {
			VelronoToast.makeText(context, message, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(String result) {
			// The server key is DES-encoded with a key made of the trimmed username, pwdEncoded,
			// IMEI and MAC address joined in that order.
			String dmSignKey = result;
			String ecrypedDmSignKey = "";
			try {
				ecrypedDmSignKey = DES.encode(
						dmSignKey,
						etName.getText().toString().trim()
								+ pwdEncoded
								+ Utils.getIMEI(context)
								+ Utils.getLocalMacAddress(context));
			} catch (Exception e) {
				// If encoding throws, the login request is still sent, with an empty encoded key.
				e.printStackTrace();
			}
            ((PageLoginController)controller).requestLoginByDm(
					Utils.getIMEI(context),
					Utils.getLocalMacAddress(context),
					etName.getText().toString(), pwdEncoded,
					Utils.getUUID(context), "", "", ecrypedDmSignKey, "native_openid");
		}
	};

	/**
	 * Final step of the password path: valid credentials are saved and bound, and failures are
	 * reported and logged.
	 */
	private AbstractController.IAdapter<UserOAuthData> loginListener = new PageLoginController.LoginAdapter() {

		@Override
		public void requestStart() {
			showProgressBar();
		}

		@Override
		public void requestEnd() {
			hideProgressBar();
		}

		@Override
		public void requestError(int code, String message) {
			VelronoToast.makeText(context, message, Toast.LENGTH_SHORT).show();
			// Every login error is logged with event 2001 and the server's code and message.
			new AccessLogTask(context,
					2001, code, message)
					.execute2();
		}

		@Override
		public void requestSuccess(UserOAuthData result) {
			// Accepts any id of 0 or more with a non-empty verify code, while the phone paths
			// require an id above 0.
			if (result != null && result.id > -1
					&& !TextUtils.isEmpty(result.verifyCode)) {

				// Saving the name and hash here is what lets onCreate prefill the username next
				// time.
				VelronoPerference.saveUserLoginData(context, new UserLoginData(
								etName.getText().toString(), pwdEncoded));
				mBindUnionTask = new BindUnionTask(context, etName.getText().toString(), Utils.getMD5Str(etPwd.getText().toString()), result);
				mBindUnionTask.execute2();
			} else {
				VelronoToast.makeText(context,
						getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();
				// Unusable success data is logged as event 2001 with code -1 and an empty message.
				new AccessLogTask(context,
						2001, -1, "")
						.execute2();
			}
		}

	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Sends the bind request: getContent pairs the third-party token with the user id and verify
	 * code, and onSuccess finishes the activity.
	 */
	private class BindUnionTask extends FLGenericTask<RegisterBean> {
		UserOAuthData userData;
		String mMail, mPwd;
		public BindUnionTask(Context ctx, String mail, String pwd, UserOAuthData data) {
			super(ctx);
			mMail = mail;
			mPwd = pwd;
			userData = data;
		}

		@Override
		protected RegisterBean getContent() throws HttpException {
			String token = "";
			String openid = "";
			// The token type picks which stored OAuth token and openId to send: sina, qq, taobao
			// or wechat. Any other type leaves both as empty strings.
			if (accesstoken.type.equals("sina"))
			{
				token = VelronoPerference.getWeiboOauthToken(context).token;
				openid = VelronoPerference.getWeiboOauthToken(context).openId;
			}
			else if (accesstoken.type.equals("qq"))
			{
				token = VelronoPerference.getQQOauthToken(context).token;
				openid = VelronoPerference.getQQOauthToken(context).openId;
			}
			else if (accesstoken.type.equals("taobao"))
			{
				token = VelronoPerference.getTaobaoOauthToken(context).token;
				openid = VelronoPerference.getTaobaoOauthToken(context).openId;
			} else if (accesstoken.type.equals("wechat"))
			{
				token = VelronoPerference.getWechatOauthToken(context).token;
				openid = VelronoPerference.getWechatOauthToken(context).openId;
			}
			// The user id goes as a string, together with the AccessToken's nickname and type.
			return VelronoApplication.mApi.bindUnion(context, openid,token,accesstoken.nickName,accesstoken.type,
                    String.valueOf(userData.id), userData.verifyCode, "native_openid");
		}


		@Override
		protected void onTaskFinished() {
			hideProgressBar();
		}

		@Override
		public void onTaskBegin() {
			showProgressBar();
		}

		@Override
		public void onAnyError(int errCode, String errMsg) {
			VelronoToast.makeText(context, errMsg, Toast.LENGTH_LONG).show();

		}

		@Override
		protected void onSuccess(RegisterBean result) {
			// Third-party login data is saved only when the bean reports success. onLoginSuccess
			// and onBindSuccess run in both cases, so the caller gets RESULT_OK and must check the
			// bean itself.
			if (result.isSuccess()) {
				VelronoPerference.saveUserLoginData(context,accesstoken,accesstoken.type,accesstoken.nickName);
			}
			//登录成功
			PageLoginController.onLoginSuccess(context, userData);
			onBindSuccess(ctx, result);
		}

	}


}
