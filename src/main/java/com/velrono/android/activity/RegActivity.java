/*
 * Registration screen with two tabs: a mail form that checks username, email and password before
 * asking the controller to register, and a phone form that checks the number, requests a
 * verification code and hands off to a code-entry screen. The same screen starts third-party
 * sign-in through QQ, Weibo and WeChat. Their results come back through the listener fields that
 * the PageLoginController built in onCreate is wired to. The registration and login paths shown
 * here end in onRegisterSuccess or onLoginSuccess, which set an OK result carrying success_type
 * and finish. A visual_bind extra relabels the screen and sets mode to "1" before loadSchemeName
 * reads it.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.GetPhoneVerifyCodeTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.util.LinkedHashMap;
import java.util.Map;

public class RegActivity extends BaseSherlockSubActivity {

	/**
	 * Inclusive bounds checked when the mail form is submitted: lengths 8 through 25 pass, while 7
	 * or 26 characters get the illegal-password toast.
	 */
	public static final int PWD_MIN_LENGTH = 8;
	public static final int PWD_MAX_LENGTH = 25;
	/**
	 * Request code for the verification-code screen started in onRegPhoneClick; onActivityResult
	 * uses it to finish registration on RESULT_OK.
	 */
	private static final int PHONE = 1;

	/**
	 * Read from the visual_bind extra in onCreate. It switches the labels, sets mode to "1", keeps
	 * the progress bar up after the WeChat token request ends, and picks which success toast
	 * registration shows.
	 */
	boolean isVisualBind;
	String sessionID;
	private boolean isVcodeRequired = false;

    private String userParam;
	/**
	 * Passed to loadSchemeName at the end of onCreate: "0" for normal registration, "1" in
	 * visual-bind mode, so it must be changed before that call.
	 */
	private String mode="0";

	/**
	 * MD5 of the typed password, set in onRegMailClick before the request is sent and saved with
	 * the username once the mail registration succeeds.
	 */
	String pwdEncoded;

	private View mailArea;
	private LinearLayout phoneArea;
	private EditText etUserName;
	private EditText etEmail;
	private EditText etUserPwd;
	private EditText etPhone;
	private Button btnMailConfirm;
	private Button btnPhoneConfirm;
	private ImageView m_ivPhoneTab;
	private ImageView m_ivMailTab;
	private TangFontTextView phoneTab;
	private TangFontTextView mailTab;
	private TangFontTextView tvInfo;

	private View btnTaobao;
	private View btnWeibo;
	private View btnQQ;
	private View btnWechat;

	/**
	 * Kept as a field so cancelTask can cancel a verification-code request that is still pending.
	 */
	GetPhoneVerifyCodeTask verifyTask;

	/**
	 * Agreement page opened from the warn_link view.
	 */
	public static final String CONTACT_URL = "http://passport.vendor.example/reg/agreement";

    @Override
    public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		UserActLogCenter.onEvent(this, "FL43");

		setView(R.layout.activity_register_new);
		setTitlebar(getString(R.string.register_title_new), R.drawable.ico_title_back, -1, 0);
		setTitleStyle(18, getResources().getColor(R.color.black), true);

        isVisualBind = getIntent().getBooleanExtra("visual_bind", false);
        setThemeTitle(this, R.string.register_title_new, null);

		// The listener fields are filled by field initializers, which run before onCreate, so they
		// already exist when the controller receives them: union login goes to unionLoginListener,
		// mail registration to userRegListener and bind outcomes to bindAdapter.
		controller = new PageLoginController(this, unionLoginListener, userRegListener, bindAdapter);

		phoneTab = (TangFontTextView) findViewById(R.id.tab_btn_phone);
		mailTab = (TangFontTextView) findViewById(R.id.tab_btn_mail);
		phoneArea = (LinearLayout) findViewById(R.id.phone_reg_area);
		mailArea = findViewById(R.id.mail_reg_area);
		
		// The mail form shows first; the tab handlers set up in initUnionLoginView swap these two
		// areas.
		phoneArea.setVisibility(View.GONE);mailArea.setVisibility(View.VISIBLE);

		findViewById(R.id.warn_link).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivityHelper().goUrlSuper(CONTACT_URL, CONTACT_URL, null);
			}
		});

		btnMailConfirm = (Button)findViewById(R.id.btn_confirm_mail);
		btnPhoneConfirm = (Button)findViewById(R.id.btn_confirm_phone);
		etPhone = (EditText) findViewById(R.id.reg_phone);
		etUserName = (EditText) findViewById(R.id.reg_username);
		etUserPwd = (EditText) findViewById(R.id.reg_password);
		etEmail = (EditText) findViewById(R.id.reg_email);



		btnPhoneConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				UserActLogCenter.onEvent(RegActivity.this, "FL44");
				// An empty number and a malformed number get different toasts; only a number that
				// passes Utils.validatePhone reaches onRegPhoneClick.
				if (TextUtils.isEmpty(etPhone.getText())) {
					VelronoToast.makeText(RegActivity.this, getString(R.string.register_toast_phone), Toast.LENGTH_SHORT).show();
					return;
				} else {
                    if (!Utils.validatePhone(etPhone.getText().toString())) {
                        VelronoToast.makeText(RegActivity.this, R.string.register_toast_phone_illegal, Toast.LENGTH_SHORT).show();
                        return;
                    }
				}
				
				onRegPhoneClick();
			}
		});

		btnMailConfirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserActLogCenter.onEvent(RegActivity.this, "FL44");
				// Checks run in a fixed order and return at the first failure, so only one toast
				// shows: the three emptiness checks come first, then the format of username, email
				// and password.
				if (TextUtils.isEmpty(etUserName.getText())) {
					VelronoToast.makeText(RegActivity.this, getString(R.string.register_toast_username), Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(etEmail.getText())) {
					VelronoToast.makeText(RegActivity.this, getString(R.string.register_toast_email), Toast.LENGTH_SHORT).show();
					return;
				}
				if (TextUtils.isEmpty(etUserPwd.getText())) {
					VelronoToast.makeText(RegActivity.this, getString(R.string.login_edittext_hint_pwd), Toast.LENGTH_SHORT).show();
					return;
				}

				// 校验

				if (!Utils.validateUserName(etUserName.getText().toString())) {
		            VelronoToast.makeText(RegActivity.this, R.string.register_toast_username_illegal, Toast.LENGTH_SHORT).show();
		            return;
		        }

				if (!Utils.validateMail(etEmail.getText().toString())) {
					VelronoToast.makeText(RegActivity.this, R.string.register_toast_mail_illegal, Toast.LENGTH_SHORT).show();
					return;
				}

				String pwdS = etUserPwd.getText().toString();
				// Length is tested before validatePwd, so a too-short value is rejected without
				// calling it. A 30-character password that passes validatePwd still fails the
				// upper bound.
				if (pwdS.length() < PWD_MIN_LENGTH || !Utils.validatePwd(pwdS) || pwdS.length() > PWD_MAX_LENGTH) {
					VelronoToast.makeText(RegActivity.this, R.string.register_toast_pwd_illegal, Toast.LENGTH_SHORT).show();
					return;
				}

				onRegMailClick();
			}
		});


		// The focus-loss checks only warn and never block. The confirm handlers validate again on
		// submit, and a blank field shows nothing when it loses focus.
		etPhone.setOnFocusChangeListener(new View.OnFocusChangeListener() {		

			@Override
			public void onFocusChange(View arg0, boolean isFocus) {

				String phone = etPhone.getText().toString();
				if (!isFocus) {
					if (phone.length() != 0) {
						if (!Utils.validatePhone(phone)) {
							VelronoToast.makeText(RegActivity.this, R.string.register_toast_phone_illegal, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		etUserName.setOnFocusChangeListener(new View.OnFocusChangeListener() {		

			@Override
			public void onFocusChange(View arg0, boolean isFocus) {

				String nameS = etUserName.getText().toString();
				if (!isFocus) {
					if (nameS.length() != 0) {
						if (!Utils.validateUserName(nameS)) {
							VelronoToast.makeText(RegActivity.this, R.string.register_toast_username_illegal, Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});

		etUserPwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {		

			@Override
			public void onFocusChange(View arg0, boolean isFocus) {

				String pwdS = etUserPwd.getText().toString();
				if (!isFocus) {
					if (pwdS.length() != 0) {
						if (pwdS.length() < PWD_MIN_LENGTH || !Utils.validatePwd(pwdS)) {
							VelronoToast.makeText(RegActivity.this, R.string.register_toast_pwd_illegal, Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		});

		etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {		

			@Override
			public void onFocusChange(View arg0, boolean isFocus) {

				String mailS = etEmail.getText().toString();
				if (!isFocus) {
					if (mailS.length() != 0) {
						if (!Utils.validateMail(mailS)) {
							VelronoToast.makeText(RegActivity.this, R.string.register_toast_mail_illegal, Toast.LENGTH_SHORT).show();
						}

					}
				}
			}
		});

		// Must come after the tab and area views are looked up, because its tab handlers use them.
		// The cursor images are assigned later in onCreate, but the handlers only read them on a
		// click, after onCreate has finished.
		initUnionLoginView();

		tvInfo = (TangFontTextView)findViewById(R.id.tv_info);

        // Visual-bind mode reuses this screen: it retitles it, relabels both tabs and both confirm
        // buttons, and replaces the info text.
        if (isVisualBind) {
			setTitlebar(getString(R.string.updata_title), R.drawable.ico_title_back, -1, 0);       //设置标题
			mailTab.setText(R.string.updata_mail);
			phoneTab.setText(R.string.updata_phone);
			btnPhoneConfirm.setText(R.string.option_feedback_btn_commit);
			btnMailConfirm.setText(R.string.option_feedback_btn_commit);

			tvInfo.setText(R.string.updata_info_text);
			mode = "1";
		}

		// Reads mode, so it has to stay below the visual-bind branch.
		mSchemeName = loadSchemeName(mode);
		m_ivPhoneTab = (ImageView)findViewById(R.id.tab_btn_phone_cursor);
		m_ivMailTab = (ImageView)findViewById(R.id.tab_btn_mail_cursor);
    }

	/**
	 * Handles the token response requested in onNewIntent. On success it builds a user-info URL
	 * from the token and openid and gives both to the controller for the profile request.
	 */
	private AbstractController.IAdapter<WxTokenBean> wechatTokenListener = new PageLoginController.WechatTokenAdapter() {

		@Override
		public void requestStart() {
			showProgressBar();
		}

		@Override
		public void requestEnd() {
			// In visual-bind mode the progress bar stays visible after the token call ends.
			if (!isVisualBind) {
				hideProgressBar();
			}
		}

		@Override
		public void requestError(int error, String errorMsg) {
			VelronoToast.makeText(RegActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			// Besides the toast, the failure is logged through AccessLogTask with the server error
			// code and message.
			new AccessLogTask(RegActivity.this, 2001, error, errorMsg).execute2();
		}

		@Override
		public void requestSuccess(WxTokenBean wxTokenBean) {
			String openid = wxTokenBean.openId;
			String token = wxTokenBean.accessToken;
			String expiringTime = wxTokenBean.expiresIn;
			try {
				// Expiry becomes an absolute time: expiresIn is treated as seconds, so an
				// expiresIn of 7200 gives now + 7,200,000 ms. A non-numeric value throws here, and
				// the info request is then not made.
				AccessToken accesstoken = new AccessToken(openid, token, System.currentTimeMillis() + Long.parseLong(expiringTime) * 1000,
						"wechat");
				VelronoUrl url = new VelronoUrl("https://api.weixin.qq.com/sns/userinfo");
				// LinkedHashMap keeps insertion order, so the parameters are handed over as
				// access_token, then openid.
				Map<String, String> queries = new LinkedHashMap<String, String>();
				queries.put("access_token", accesstoken.token);
				queries.put("openid", accesstoken.openId);
				url.addOrReplacequeries(queries);
				String finalUrl = url.build();

				((PageLoginController)controller).reqestWeixinInfo(accesstoken, finalUrl, null);
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Wires the third-party sign-in buttons and the two tab headers. Each provider button is shown
	 * unless its switch in switchGroup is explicitly false; a missing key counts as enabled.
	 */
	private void initUnionLoginView() {

		int sum = 0;

		// 淘宝入口

		btnTaobao = findViewById(R.id.taobao_login);
		btnTaobao.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String str = ((PageLoginController)controller).getTaobaoAuthorizeStr();
                    getActivityHelper().goUrlInternal(str, str, getString(R.string.taobao_login));
				} catch (IllegalArgumentException e) {

				} catch (RuntimeException e) {

				} catch (Exception e) {

				}
			}
		});

		// 去掉淘宝快捷登录
		btnTaobao.setVisibility(View.GONE);

		btnQQ = findViewById(R.id.qq_login);
		btnQQ.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With nobindMail set, the QQ token goes through QQTokenImplement, which looks up
				// the nickname and then starts union login; otherwise the controller's default QQ
				// flow runs.
				if(VelronoApplication.resourceData.nobindMail) {
					((PageLoginController)controller).qqLogin(new QQTokenImplement());
				} else {
					((PageLoginController)controller).qqLogin();
				}
			}
		});

		Boolean valueQQ = (Boolean) VelronoApplication.switchGroup.getMap().get("login_qq");
		// True when the switch is null or true, so only an explicit false hides the button; the
		// same rule applies to Weibo and WeChat below.
		if ((valueQQ != null && valueQQ) || valueQQ == null) {
			sum += 1;
			btnQQ.setVisibility(View.VISIBLE);
		} else {
			btnQQ.setVisibility(View.GONE);
		}

		btnWeibo = findViewById(R.id.sina_login);
		btnWeibo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(VelronoApplication.resourceData.nobindMail) {
					((PageLoginController)controller).weiboLogin(new WeiBoTokenImplement());
				} else {
					((PageLoginController)controller).weiboLogin();
				}
			}
		});

		Boolean valueWeibo = (Boolean) VelronoApplication.switchGroup.getMap().get("login_weibo");
		if ((valueWeibo != null && valueWeibo) || valueWeibo == null) {
			sum += 1;
			btnWeibo.setVisibility(View.VISIBLE);
		} else {
			btnWeibo.setVisibility(View.GONE);
		}

		btnWechat = findViewById(R.id.wechat_login);
		btnWechat.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Starts the controller's WeChat login only if that package is installed;
				// otherwise a long toast reports that the app is missing. The authorization code
				// comes back later through onNewIntent.
				if (Utils.isAppInstalled(RegActivity.this, "com.tencent.mm")) {
					((PageLoginController)controller).weixinLogin("fanliappwechatregistertrack");
				} else {
					VelronoToast.makeText(getApplicationContext(), R.string.weixin_not_install, Toast.LENGTH_LONG).show();
				}
			}
		});

		Boolean valueWechat = (Boolean) VelronoApplication.switchGroup.getMap().get("login_weixin");
		if ((valueWechat != null && valueWechat) || valueWechat == null) {
			sum += 1;
			btnWechat.setVisibility(View.VISIBLE);
		} else {
			btnWechat.setVisibility(View.GONE);
		}

		m_rlMail = (RelativeLayout)findViewById(R.id.rl_register_mail);
		// Tab headers: the chosen tab gets black text and a visible cursor, the other tab gets the
		// normal colour and an invisible cursor, and only the chosen form area stays visible.
		m_rlMail.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				mailTab.setTextColor(getResources().getColor(R.color.black));
				phoneTab.setTextColor(getResources().getColor(R.color.register_tab_normal));
				m_ivPhoneTab.setVisibility(View.INVISIBLE);m_ivMailTab.setVisibility(View.VISIBLE);
				phoneArea.setVisibility(View.GONE);mailArea.setVisibility(View.VISIBLE);
			}
		});
		
		m_rlPhone = (RelativeLayout)findViewById(R.id.rl_register_phone);
		m_rlPhone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				phoneTab.setTextColor(getResources().getColor(R.color.black));
				mailTab.setTextColor(getResources().getColor(R.color.register_tab_normal));
				m_ivPhoneTab.setVisibility(View.VISIBLE);m_ivMailTab.setVisibility(View.INVISIBLE);
				phoneArea.setVisibility(View.VISIBLE);mailArea.setVisibility(View.GONE);
			}
		});
		
	}

	private RelativeLayout m_rlMail;
	private RelativeLayout m_rlPhone;
	
	/**
	 * Takes the authorization code delivered as the weixin_code extra and exchanges it through the
	 * controller for a token, which wechatTokenListener then handles. An intent without a code
	 * does nothing here.
	 */
	@Override
	protected void onNewIntent(Intent intent) {

		String code = intent.getStringExtra("weixin_code");
		if (!TextUtils.isEmpty(code)) {

			VelronoUrl url = new VelronoUrl("https://api.weixin.qq.com/sns/oauth2/access_token");
			Map<String, String> queries = new LinkedHashMap<String, String>();
			queries.put("appid", VelronoConfig.WEIXIN_LOGIN_APPID);
			queries.put("secret", VelronoConfig.WEIXIN_LOGIN_SECRET);
			queries.put("code", code);
			queries.put("grant_type", "authorization_code");
			url.addOrReplacequeries(queries);
			String finalUrl = url.build();
			((PageLoginController)controller).requestWXToken(finalUrl, (PageLoginController.WechatTokenAdapter) wechatTokenListener);

			super.onNewIntent(intent);
		}
	}

	/**
	 * isReg belongs to this single listener instance and persists across calls. Error 40007 or
	 * 20007 sets it instead of showing a toast, and any later success is then finished as a
	 * registration rather than a login.
	 */
	private AbstractController.IAdapter<UserOAuthData> unionLoginListener = new PageLoginController.UnionLoginAdapter() {

		boolean isReg = false;

		@Override
		public void requestStart() {
			showProgressBar();
		}

		@Override
		public void requestEnd() {
			hideProgressBar();
		}

		@Override
		public void requestError(int error, String errorMsg) {
			if (error == 40007 || error == 20007) {
				isReg = true;
			} else {
				VelronoToast.makeText(RegActivity.this, errorMsg, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void requestSuccess(UserOAuthData data) {

			// A missing result, an id of -1 or lower, or an empty verifyCode counts as bad data;
			// it shows the network-data toast and stops.
			if (data == null || data.id <= -1 || TextUtils.isEmpty(data.verifyCode)) {
				VelronoToast.makeText(RegActivity.this, getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();
				return;
			}

			if (isReg) {

				RegisterBean result = new RegisterBean();
				result.setResult(data);
				onRegisterSuccess(result);
			} else {

				// Stores the login through the controller's static helper before onLoginSuccess
				// sets the result and finishes.
				PageLoginController.onLoginSuccess(RegActivity.this, data);
				onLoginSuccess();
			}
		}
	};

	/**
	 * Result of the mail registration started in onRegMailClick; the same checks on id and
	 * verifyCode as in union login guard the success path.
	 */
	private AbstractController.IAdapter<RegisterBean> userRegListener = new PageLoginController.UserRegAdapter() {

		@Override
		public void requestStart() {
			showProgressBar();
		}

		@Override
		public void requestEnd() {
			hideProgressBar();
		}

		@Override
		public void requestError(int error, String errorMsg) {
			VelronoToast.makeText(RegActivity.this, errorMsg, Toast.LENGTH_LONG).show();
		}

		@Override
		public void requestSuccess(RegisterBean result) {

			UserOAuthData data = result.getResult();
			if (data == null || data.id <= -1 || TextUtils.isEmpty(data.verifyCode)) {
				VelronoToast.makeText(RegActivity.this, getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();
				return;
			}

			// 保存注册数据
			UserLoginData login = new UserLoginData();
			login.username = etUserName.getText().toString();
			login.usrpwd = pwdEncoded;
			VelronoPerference.saveUserLoginData(RegActivity.this, login);

			PageLoginController.onLoginSuccess(RegActivity.this, data);

			VelronoToast.makeText(RegActivity.this,
								isVisualBind ? R.string.register_visual_toast_success : R.string.register_toast_success,
								Toast.LENGTH_SHORT).show();
			onRegisterSuccess(result);
		}
	};

	/**
	 * Bind callbacks from the controller. QQ and other providers open BindingPhoneActivity with
	 * the token under request code 6, and its OK result completes registration in
	 * onActivityResult.
	 */
	private PageLoginController.BindAdapter bindAdapter = new PageLoginController.BindAdapter() {
		@Override
		public void onException() {
			onTaskEnd();
		}

		@Override
		public void onQQComplete(AccessToken mToken) {
			onTaskEnd();

			startActivityForResult(new Intent(context, BindingPhoneActivity.class)
					.putExtra("data", mToken), 6);
		}

		@Override
		public void onOtherComplete(AccessToken mToken) {
			startActivityForResult(new Intent(context, BindingPhoneActivity.class)
					.putExtra("data", mToken), 6);
		}

		@Override
		public void onWeiboComplete(String response) {
			onTaskEnd();
		}

		@Override
		public void onWeiboStartRequest() {
			showProgressBar();
		}

		@Override
		public void onWeiboError(WeiboDialogError e) {
			VelronoToast.makeText(getApplicationContext(), "Auth error : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboCancel() {
			VelronoToast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onWeiboException(WeiboException e) {
			VelronoToast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onTbError(String showmsg) {
			onTaskEnd();
			if (!TextUtils.isEmpty(showmsg)) {
				VelronoToast.makeText(getApplicationContext(), showmsg, Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onTbAuthException(String showmsg) {
			onTaskEnd();
			if (!TextUtils.isEmpty(showmsg)) {
				VelronoToast.makeText(getApplicationContext(), showmsg, Toast.LENGTH_LONG).show();
			}
		}	
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request codes PHONE (1) and 6 both carry a RegisterBean under "result" on RESULT_OK.
		// Request code 4 forwards a non-empty taobao_return_url to the controller whatever the
		// result code. After the switch, every result also goes to the Weibo and QQ authorization
		// callbacks.
		switch (requestCode) {
		case PHONE:
			if (resultCode == Activity.RESULT_OK) {
				RegisterBean result = (RegisterBean)data.getSerializableExtra("result");
				onRegisterSuccess(result);
			}
			break;
		case 4:
			if (data != null) {
				String url = data.getStringExtra("taobao_return_url");
				if (!TextUtils.isEmpty(url)) {
					((PageLoginController)controller).receiveTaobaoCallback(Uri.parse(url));
				}
			}
			break;
		case 6:
			if (resultCode == Activity.RESULT_OK) {
				// 手机号注册成功
				RegisterBean result = (RegisterBean)data.getSerializableExtra("result");
				onRegisterSuccess(result);
			}
			break;
		default:
			if (resultCode == Activity.RESULT_OK && isVisualBind && Utils.isUserOAuthValid()
					&& VelronoApplication.userAuthdata.loginType == UserOAuthData.TYPE_VISUAL) {

			}
			break;
		}

		((PageLoginController)controller).weiboAuthorizeCallBack(requestCode, resultCode, data);
		((PageLoginController)controller).qqAuthorizeCallBack(requestCode, resultCode, data);
	}

	/**
	 * Requests a code for the trimmed number. A result of 1 opens the code-entry screen with the
	 * number, resource_from 1 and the visual_bind flag under request code PHONE; any other value
	 * shows the send-failed toast.
	 */
	private void onRegPhoneClick() {
		verifyTask = new GetPhoneVerifyCodeTask(this, etPhone.getText().toString().trim(), new AbstractController.IAdapter<Integer>() {

			@Override
			public void requestStart() {
				showProgressBar();
			}

			@Override
			public void requestEnd() {
				hideProgressBar();
			}

			@Override
			public void requestError(int error, String errorMsg) {
				VelronoToast.makeText(RegActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void requestSuccess(Integer result) {
				if (result == 1) {
                    VelronoToast.makeText(RegActivity.this, getString(R.string.send_send_sucess), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RegActivity.this, RegisterSubmitVerifyCodeActivity.class);
                    intent.putExtra("phone_number_extra", etPhone.getText().toString());
                    intent.putExtra("resource_from", 1);
                    intent.putExtra("visual_bind", isVisualBind);
                    startActivityForResult(intent, PHONE);
                } else {
                    VelronoToast.makeText(RegActivity.this, getString(R.string.send_fail), Toast.LENGTH_SHORT).show();
                }
			}
		});
        verifyTask.execute2();
	}

	/**
	 * Hashes the password first so pwdEncoded is ready when userRegListener saves the login data.
	 * The request itself sends the typed password with the username, email and channel info.
	 */
	protected void onRegMailClick() {
		pwdEncoded = Utils.getMD5Str(etUserPwd.getText().toString() + "");
		((PageLoginController)controller).requestUserReg(etUserName.getText().toString(), etEmail.getText().toString(), etUserPwd
				.getText().toString(), VelronoPerference.getChannelInfo(this));// 请求邮件注册回调
	}

	/**
	 * Clears the visual data and notifies through onRegSuccess, then shows the welcome page for
	 * the result. setResult must come before finish() for the caller to receive success_type
	 * "reg".
	 */
	public void onRegisterSuccess(RegisterBean result) {
		Intent resultIntent = null;

		PageLoginController.deleteVisualData();

        // 通知activity关闭在引导页的登录注册页面
		PageLoginController.onRegSuccess(this);

		Utils.showWelcomPage(this, result);
		resultIntent = new Intent();
		resultIntent.putExtra("success_type", "reg");
		setResult(Activity.RESULT_OK, resultIntent);
		finish();

	}

	/**
	 * Returns RESULT_CANCELED with an empty intent and closes the screen.
	 */
	public void onRegisterError() {
		Intent resultIntent = null;
		resultIntent = new Intent();
		setResult(Activity.RESULT_CANCELED, resultIntent);
		finish();

	}

	/**
	 * Sets RESULT_OK with success_type "login", plus "type" when userParam is non-empty. It then
	 * sends the pull-login broadcast, limited by setPackage to the app's own package, before
	 * finishing.
	 */
	public void onLoginSuccess() {
		Intent resultIntent = null;
		resultIntent = new Intent();
		if (!TextUtils.isEmpty(userParam)) {
			resultIntent.putExtra("type", userParam);
		}
		resultIntent.putExtra("success_type", "login");
		setResult(Activity.RESULT_OK, resultIntent);

		Intent intent = new Intent(PullService.ACTION_PULL_LOGIN);
		intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
		sendBroadcast(intent);
		finish();
	}

	/**
	 * Posts the hide to the UI thread so that bind callbacks can call it from any thread.
	 */
	private void onTaskEnd() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				hideProgressBar();
			}
		});
	}

	/**
	 * Stops the controller's request and the verification-code task before the base class cleanup.
	 */
	@Override
	protected void cancelTask() {
		((PageLoginController)controller).stopRequest();
		Utils.cancelTask(verifyTask);
		super.cancelTask();
	}

	@Override
	public void initData() {
	}

	/**
	 * QQ path used when nobindMail is set: once the token arrives it asks for the nickname, and
	 * QQNickNameImplement then starts union login with the token. Start and end events do nothing;
	 * errors only toast.
	 */
	private class QQTokenImplement implements PageLoginController.TokenAdapter {

		@Override
		public void requestStart() {
		}

		@Override
		public void requestEnd() {
		}

		@Override
		public void requestError(int error, String errorMsg) {
			VelronoToast.makeText(RegActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(AccessToken data) {
			((PageLoginController)controller).getQQNickName(data, new QQNickNameImplement());
		}
	}

	private class QQNickNameImplement implements PageLoginController.NickNameAdapter {

		@Override
		public void requestStart() {
		}

		@Override
		public void requestEnd() {
		}

		@Override
		public void requestError(int error, String errorMsg) {
			VelronoToast.makeText(RegActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(AccessToken data) {
			((PageLoginController)controller).startUnionLoginTask(data);
		}
	}

	/**
	 * Weibo counterpart of the QQ chain: the token leads to a nickname lookup, and
	 * WeiBoNickNameImplement then starts union login.
	 */
	private class WeiBoTokenImplement implements PageLoginController.TokenAdapter {

		@Override
		public void requestStart() {
		}

		@Override
		public void requestEnd() {
		}

		@Override
		public void requestError(int error, String errorMsg) {
			VelronoToast.makeText(RegActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(AccessToken data) {
			((PageLoginController)controller).getWeiboNickName(data, new WeiBoNickNameImplement());
		}
	}

	private class WeiBoNickNameImplement implements PageLoginController.NickNameAdapter {

		@Override
		public void requestStart() {
		}

		@Override
		public void requestEnd() {
		}

		@Override
		public void requestError(int error, String errorMsg) {
			VelronoToast.makeText(RegActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestSuccess(AccessToken data) {
			((PageLoginController)controller).startUnionLoginTask(data);
		}
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
        // Event 0 closes the screen; every other event id is ignored.
        switch(eventId){
            case 0:
            	finish();
                break;
            default:
                break;
        }
    }

}
