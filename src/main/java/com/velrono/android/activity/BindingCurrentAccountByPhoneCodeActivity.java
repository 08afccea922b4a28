/*
 * Binds a third-party account, passed in the "data" extra as an AccessToken, to the phone number
 * passed in "user_phone". A new user registers with an SMS code. An existing user logs in with
 * either an SMS code or a password, and a link switches between the two. Every successful
 * registration or login yields a user id and verify code. BindUnionTask sends these with the
 * stored OAuth token for the AccessToken's type, and the outcome is returned to the caller through
 * setResult. The flags isNewUser and isPwd, read by onClick and refreshView, decide which path
 * runs.
 */
package com.velrono.android.activity;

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
import com.velrono.android.util.CustomDialog;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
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

public class BindingCurrentAccountByPhoneCodeActivity extends
		BaseSherlockActivity implements View.OnClickListener {
	
	/**
	 * Holds the most recent bind request; each successful login or registration replaces it with a
	 * new task.
	 */
	private BindUnionTask mBindUnionTask;
	private Button btnLogin;
	private EditText etName;
	private EditText etPwd;
	/**
	 * Read once from the intent and never changed here; it chooses registration over login and
	 * 4002 over 4003 as the code request's first argument.
	 */
	private boolean isNewUser;
	private String phone;
	private TextView phoneTxt;
	private TextView newuserTxt;
	private TextView olduserTxt;
	private TextView resendTxt;
	private TextView codeOrPwdTxt;
	private LinearLayout pwdArea;
	private LinearLayout pcArea;
	private GetForceRegisterSendVerifyCode2PhoneTask getCodeTask;
	/**
	 * Only flipped for existing users; true shows the password area and routes the login button to
	 * loginByPwd.
	 */
	private boolean isPwd;
	private GetForceRegisterPhoneLoginTask loginTask;
	private GetForceRegisterPhoneRegTask regTask;

	/**
	 * The resend countdown runs 60000 ms with a tick every 1000 ms, so count steps down from 60 by
	 * one per tick.
	 */
	private final static int COUNT_DOWN_INTERVAL = 1000;
	private final static int MILLIS_IN_FUTURE = 1000 * 60;
	private int count = 60;
	/**
	 * BindUnionTask reads this token's type and nickName, so it must be present by the time a bind
	 * starts.
	 */
	private AccessToken accesstoken;

	PageLoginController controller;
	/**
	 * pwdEncoded is the MD5 of the trimmed password, set in loginByPwd and read later by both
	 * login listeners.
	 */
	String appType, pwdEncoded;

	private boolean m_boolShowPassword = false;
	private ImageView iv_showpwd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isNewUser = intent.getBooleanExtra("is_new_user", false);
		phone = intent.getStringExtra("user_phone");
		accesstoken = (AccessToken) intent.getSerializableExtra("data");
        // With no phone number there is nothing to send codes to or bind, so the screen closes.
        if (TextUtils.isEmpty(phone)) {
            finish();
        }
		setView(R.layout.activity_bind_account_by_phone_code);
		this.setBottomLineVisible(true);
		pwdArea = (LinearLayout) findViewById(R.id.password_area);
		pcArea = (LinearLayout) findViewById(R.id.verify_code);
		etName = (EditText) findViewById(R.id.edv_phone);
		etPwd = (EditText) findViewById(R.id.login_password);
		etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		iv_showpwd = (ImageView) findViewById(R.id.iv_login_display_psw);
		iv_showpwd.setOnClickListener(this);
		btnLogin = (Button) findViewById(R.id.btn_login);
		btnLogin.setOnClickListener(this);
		newuserTxt = (TextView) findViewById(R.id.tv_force_register_phone_num_hint1);
		olduserTxt = (TextView) findViewById(R.id.tv_force_register_phone_num_hint2);
		phoneTxt = (TextView) findViewById(R.id.tv_force_register_phone_num);
		resendTxt = (TextView) findViewById(R.id.tv_resend);
		resendTxt.setOnClickListener(this);
		codeOrPwdTxt = (TextView) findViewById(R.id.old_pcpw);
		codeOrPwdTxt.setOnClickListener(this);
		phoneTxt.setText(phone);
		
		controller = new PageLoginController(context);

		// Passing true makes the existing-user path show the prompt naming the already-bound
		// account on first display.
		refreshView(true);
	}

	/**
	 * New users get an SMS code sent right away and no toggle; this branch runs only from
	 * onCreate, because the toggle handler checks !isNewUser before calling here. Existing users
	 * see the code or password area according to isPwd.
	 */
	private void refreshView(boolean showDialog) {
		if (isNewUser) {
			setTitlebar(getString(R.string.binding_title_bind_current_phone),
					R.drawable.icon_back, -1, 0);
			newuserTxt.setVisibility(View.VISIBLE);
			olduserTxt.setVisibility(View.GONE);
			getVcode(4002, 1);
			codeOrPwdTxt.setVisibility(View.GONE);
		} else {
			setTitlebar(getString(R.string.binding_title_bind_current2),
					R.drawable.icon_back, -1, 0);
			newuserTxt.setVisibility(View.GONE);
			olduserTxt.setVisibility(View.VISIBLE);
			codeOrPwdTxt.setVisibility(View.VISIBLE);
			if (showDialog) {
				// The account name shown in the prompt comes from the "checkphone_username"
				// preference, or an empty string if it is not stored.
				String bindedAccountStr = VelronoPerference.getString(context,
						"checkphone_username", "");
				CustomDialog.Builder builder = CustomDialog.Builder
						.createPromptDialog(context, null);
				builder.setCancelable(false);
				builder.setContentText(String.format(
						getString(R.string.binding_phone_tips),
						bindedAccountStr));
				builder.setButton2Text(getString(R.string.binding_phone_tips_ok));
				builder.build().show();
			}
			if (isPwd) {
				pwdArea.setVisibility(View.VISIBLE);
				pcArea.setVisibility(View.GONE);
				codeOrPwdTxt.setText(R.string.binding_phone_use_vc);
			} else {
				pwdArea.setVisibility(View.GONE);
				pcArea.setVisibility(View.VISIBLE);
				codeOrPwdTxt.setText(R.string.binding_phone_use_pwd);
			}
		}
	}

	/**
	 * Skips the request while a previous one is still running, so repeated taps cannot send two
	 * codes at once. The resend link stays grey and disabled from request start until an error
	 * re-enables it or the countdown finishes. Step is 1 for the automatic send and 2 for a
	 * resend.
	 */
	private void getVcode(final int pos, final int step) {
		if (getCodeTask == null
				|| getCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
			getCodeTask = new GetForceRegisterSendVerifyCode2PhoneTask(context,
					phone, step, pos, "native_openid");
			getCodeTask.setListener(new AbstractController.IAdapter<Integer>() {

				@Override
				public void requestStart() {
					showProgressBar();
					resendTxt.setEnabled(false);
					resendTxt.setClickable(false);
					resendTxt.setTextColor(getResources().getColor(
							R.color.force_gray));
				}

				@Override
				public void requestError(int code, String msg) {
					VelronoToast.makeText(context, msg, Toast.LENGTH_SHORT)
							.show();
					resendTxt.setTextColor(getResources().getColor(
							R.color.force_green));
					resendTxt.setClickable(true);
					resendTxt.setEnabled(true);
				}

				@Override
				public void requestEnd() {
					hideProgressBar();
				}

				@Override
				public void requestSuccess(Integer result) {
					startCountDown(result);
				}

			});
			getCodeTask.execute();
		}
	}

	/**
	 * The counter is reset to 60 after start(), but ticks arrive later on the main thread, so the
	 * first tick shows 59 and later ones count down from there.
	 */
	private void startCountDown(int result) {
		new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
			public void onTick(long millisUntilFinished) {
				count--;
				resendTxt.setText(String.format(
						getString(R.string.force_register_resubmit_verify_code_btn),
						count));
			}

			public void onFinish() {
				resendTxt
						.setText(R.string.register_resubmit_verify_code_clickable_btn);
				resendTxt.setTextColor(getResources().getColor(
						R.color.force_green));
				resendTxt.setClickable(true);
				resendTxt.setEnabled(true);
			}

		}.start();
		// The link is disabled here as well as in requestStart, so it stays off for the whole
		// countdown.
		resendTxt.setEnabled(false);
		resendTxt.setClickable(false);
		resendTxt.setTextColor(getResources().getColor(R.color.force_gray));
		count = 60;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// The login button runs one of three paths: registration for new users, otherwise password
		// or code login according to isPwd.
		if (id == R.id.btn_login) {
			if (isNewUser) {
				register();
			} else if (isPwd) {
				loginByPwd();
			} else {
				loginByPhone();
			}
		} else if (id == R.id.tv_resend) {
			// A resend always uses step 2, unlike the automatic first send.
			getVcode(isNewUser ? 4002 : 4003, 2);
		} else if (id == R.id.old_pcpw) {
			// Passing false redraws the areas without showing the bound-account prompt again.
			if (!isNewUser) {
				isPwd = !isPwd;
				refreshView(false);
			}
		} else if (id == R.id.iv_login_display_psw) {
			// Switching the input type between plain text and password text shows or hides the
			// typed password, and the icon is updated to match.
			if (m_boolShowPassword) {
				m_boolShowPassword = false;
				etPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				iv_showpwd.setImageResource(R.drawable.login_hide_psw);
			} else {
				m_boolShowPassword = true;
				etPwd.setInputType(InputType.TYPE_CLASS_TEXT);
				iv_showpwd.setImageResource(R.drawable.login_show_psw);
			}
		}
		// The view id is also forwarded to the base class's handler after local handling.
		super.onClick(v);
	}

	/**
	 * First step of password login. The returned key is DES-encoded with phone + pwdEncoded + IMEI
	 * + MAC as the key string; if encoding throws, an empty string is sent instead. The follow-up
	 * login request reports to loginListener.
	 */
	private PageLoginController.DmKeyAdapter dmKeyListener = new PageLoginController.DmKeyAdapter() {

		@Override
		public void requestStart() {
			showProgressBar();
		}

		@Override
		public void requestEnd() {
			hideProgressBar();
		}

		@Override
		public void requestError(int code, String msg) {
			VelronoToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(String result) {
			String encode;
			try {
				encode = DES.encode(result, phone + pwdEncoded
						+ Utils.getIMEI(context)
						+ Utils.getLocalMacAddress(context));
			} catch (Exception e) {
				encode = "";
				e.printStackTrace();
			}
			controller.requestLoginByDm(Utils.getIMEI(context),
					Utils.getLocalMacAddress(context), phone, pwdEncoded,
					Utils.getUUID(context), "", "", encode,
					"native_openid");
		}
	};

	/**
	 * Second step of password login: it checks the controller's login result and, if the result is
	 * usable, starts the bind.
	 */
	private PageLoginController.LoginAdapter loginListener = new PageLoginController.LoginAdapter() {

		@Override
		public void requestStart() {
			showProgressBar();
		}

		@Override
		public void requestEnd() {
			hideProgressBar();
		}

		// Each failure is also logged through AccessLogTask with 2001 and the error code; a
		// rejected result on success uses -1 and an empty message.
		@Override
		public void requestError(int code, String msg) {
			VelronoToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
			new AccessLogTask(context, 2001, code, msg)
					.execute2();
		}

		@Override
		public void requestSuccess(UserOAuthData data) {
			// A result counts as failed when it is null, has an id of -1 or less, or has no verify
			// code.
			if (data == null || data.id <= -1
					|| TextUtils.isEmpty(data.verifyCode)) {
				// login fail
				VelronoToast.makeText(context,
						getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();
				new AccessLogTask(context, 2001, -1, "")
						.execute2();
				return;
			}
			// Saves the phone and MD5 password as login data before binding.
			VelronoPerference.saveUserLoginData(context, new UserLoginData(phone,
					pwdEncoded));
			// Passes the code field's text and the password field's MD5 as mail and password; only
			// userData feeds the bind request in getContent.
			mBindUnionTask = new BindUnionTask(context, etName.getText()
					.toString(), Utils.getMD5Str(etPwd.getText().toString()),
					data);
			mBindUnionTask.execute2();
		}

	};

	/**
	 * The shared controller's listeners are set again before each request, so responses always
	 * reach this screen's adapters. An empty password shows a hint and sends nothing.
	 */
	private void loginByPwd() {
		controller.setDmKeyListener(dmKeyListener);
		controller.setLoginListener(loginListener);
		String pwd = etPwd.getText().toString().trim();
		if (TextUtils.isEmpty(pwd)) {
			VelronoToast.makeText(context, R.string.login_edittext_hint_pwd,
					Toast.LENGTH_SHORT).show();
		} else {
			pwdEncoded = Utils.getMD5Str(pwd);
			controller.requestDynamicKey(phone, pwdEncoded, null, null,
					Utils.getMarketId(context), Utils.getIMEI(context),
					Utils.getLocalMacAddress(context),
					"native_openid");
		}
	}

	/**
	 * The code must be non-empty and pass Utils.validateNumber; otherwise a hint toast is shown. A
	 * second tap while the login task is running is ignored.
	 */
	private void loginByPhone() {
		final String codeStr = etName.getText().toString().trim();
		if (!TextUtils.isEmpty(codeStr) && Utils.validateNumber(codeStr)) {
			if (loginTask == null
					|| loginTask.getStatus() != AsyncTask.Status.RUNNING) {
				loginTask = new GetForceRegisterPhoneLoginTask(context, phone,
						codeStr, "native_openid");
				loginTask
						.setListener(new AbstractController.IAdapter<LoginByPhoneNumBean>() {

							@Override
							public void requestStart() {
								showProgressBar();
							}

							@Override
							public void requestError(int code, String msg) {
								VelronoToast.makeText(context, msg,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void requestEnd() {
								hideProgressBar();
							}

							@Override
							public void requestSuccess(LoginByPhoneNumBean data) {
								// This path rejects user ids of 0 or less, which is stricter than
								// the id > -1 check in the password path.
								if (data == null || data.getUserId() <= 0
										|| TextUtils.isEmpty(data.getVerifyCode())) {
									VelronoToast.makeText(
											context,
											getString(R.string.login_fail),
											Toast.LENGTH_SHORT).show();
									return;
								}
								UserOAuthData userOAuthData = new UserOAuthData(
										data.getUserId(), data.getVerifyCode());
								mBindUnionTask = new BindUnionTask(context,
										null, null, userOAuthData);
								mBindUnionTask.execute2();
							}

						});
				loginTask.execute2();
			}
		} else {
			VelronoToast.makeText(this, R.string.passcode_error_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Validates the code and guards against concurrent runs the same way as loginByPhone; the last
	 * request argument is the string "1".
	 */
	private void register() {
		final String codeStr = etName.getText().toString().trim();
		if (!TextUtils.isEmpty(codeStr) && Utils.validateNumber(codeStr)) {
			if (regTask == null
					|| regTask.getStatus() != AsyncTask.Status.RUNNING) {
				regTask = new GetForceRegisterPhoneRegTask(this, phone, codeStr,
						null, "native_openid", 1 + "");
				regTask
						.setListener(new AbstractController.IAdapter<LoginByPhoneNumBean>() {

							@Override
							public void requestStart() {
								showProgressBar();
							}

							@Override
							public void requestError(int code, String msg) {
								VelronoToast.makeText(context, msg,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void requestEnd() {
								hideProgressBar();
							}

							@Override
							public void requestSuccess(LoginByPhoneNumBean data) {
								if (data == null || data.getUserId() <= 0
										|| TextUtils.isEmpty(data.getVerifyCode())) {
									VelronoToast.makeText(
											context,
											getString(R.string.register_fail),
											Toast.LENGTH_SHORT).show();
									return;
								}
								// Registration success is reported to the controller before the
								// bind starts, so it is recorded even if the bind then fails.
								PageLoginController.onRegSuccess(context);
								UserOAuthData userOAuthData = new UserOAuthData(
										data.getUserId(), data.getVerifyCode());
								mBindUnionTask = new BindUnionTask(context,
										null, null, userOAuthData);
								mBindUnionTask.execute2();
							}

						});
				regTask.execute2();
			}
		} else {
			VelronoToast.makeText(this, R.string.passcode_error_hint,
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns RESULT_OK to the caller with the bind response as the "result" extra when there is
	 * one, then closes. BindUnionTask calls this whatever the response's isSuccess says.
	 */
	public void onBindSuccess(Context context, RegisterBean content) {
		Intent intent = new Intent();
		if (content != null)
			intent.putExtra("result", content);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Sends the bind request on behalf of whichever login or registration path succeeded, carrying
	 * that path's UserOAuthData.
	 */
	private class BindUnionTask extends FLGenericTask<RegisterBean> {
		UserOAuthData userData;

		public BindUnionTask(Context ctx, String mail, String pwd,
				UserOAuthData data) {
			super(ctx);
			mMail = mail;
			mPwd = pwd;
			userData = data;
		}

		String mMail;
		String mPwd;

		/**
		 * Picks the stored token and openId for the AccessToken's type: sina, qq, taobao or
		 * wechat. Any other type sends empty strings for both. The user id is sent as a decimal
		 * string.
		 */
		protected RegisterBean getContent() throws HttpException {
			String password = "", openId = "";
            // The type must be non-null here, because equals is called on it directly.
            if (accesstoken.type.equals("sina")) {
                password = VelronoPerference.getWeiboOauthToken(context).token;
                openId = VelronoPerference.getWeiboOauthToken(context).openId;
            } else if (accesstoken.type.equals("qq")) {
                password = VelronoPerference.getQQOauthToken(context).token;
                openId = VelronoPerference.getQQOauthToken(context).openId;
            } else if (accesstoken.type.equals("taobao")) {
                password = VelronoPerference.getTaobaoOauthToken(context).token;
                openId = VelronoPerference.getTaobaoOauthToken(context).openId;
            } else if (accesstoken.type.equals("wechat")) {
                password = VelronoPerference.getWechatOauthToken(context).token;
                openId = VelronoPerference.getWechatOauthToken(context).openId;
            }
			return VelronoApplication.mApi.bindUnion(context, openId, password,
					accesstoken.nickName, accesstoken.type,
					String.valueOf(userData.id), userData.verifyCode,
					"native_openid");
		}

		protected void onTaskFinished() {
			hideProgressBar();
		}

		/**
		 * Login data for the third-party account is saved only when the response reports success.
		 * The login callback and closing the screen happen in both cases.
		 */
		@Override
		protected void onSuccess(RegisterBean content) {
			if (content.isSuccess()) {
				VelronoPerference.saveUserLoginData(context, accesstoken,
						accesstoken.type, accesstoken.nickName);
			}
			PageLoginController.onLoginSuccess(context, userData);
			onBindSuccess(ctx, content);
		}

		public void onTaskBegin() {
			showProgressBar();
		}

		@Override
		public void onAnyError(int errorNo, String errorStr) {
			VelronoToast.makeText(context, errorStr, Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * Type 0, the back icon set in setTitlebar, closes the screen; other types are ignored.
	 */
	@Override
	protected void handleTitleBarEvent(int type) {
		switch (type) {
		case 0:
			finish();
			break;
		}
	}
}
