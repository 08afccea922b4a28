/*
 * Drives the login screen, which offers password login and several third-party login routes, then
 * finishes with RESULT_OK once the account data is refreshed. A password login runs as a chain:
 * onLoginClick asks PageLoginController for a dynamic key, dmKeyListener signs the credentials
 * with it and sends the login request, and loginListener saves the user data. updateResource then
 * runs GetResourceTask, and its onFinish calls onLoginSuccess. Third-party routes reach the same
 * end through unionLoginListener, the phone-binding screen or the registration screen, via
 * onActivityResult. onLoginSuccess may wait for a promotion broadcast before closing;
 * promotionReceiver handles that broadcast only between onResume and onPause.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.GetResourceTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WxTokenBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.CustomUrlBridgeController;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.service.PullService;
import com.velrono.android.util.ActivityHelper;
import com.velrono.android.util.Const;
import com.velrono.android.util.DES;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SwitchButton;
import com.velrono.android.view.TangFontTextView;
import com.umeng.analytics.MobclickAgent;
import com.weibo.sdk.android.WeiboDialogError;
import com.weibo.sdk.android.WeiboException;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every network call goes through the inherited controller field, which onCreate fills with a
 * PageLoginController and later code casts back to that type. The listener fields below are passed
 * to that constructor, so the controller reports each request stage to them.
 */
public class LoginActivity extends BaseSherlockSubActivity {

    /**
     * Callbacks for bind-style third-party logins. When a QQ or other login completes,
     * BindingPhoneActivity opens with request code 6, and its result is handled in
     * onActivityResult.
     */
    private PageLoginController.BindAdapter bindAdapter = new PageLoginController.BindAdapter()
    {

        @Override
        public void onException() {
            // onTaskEnd hides the progress bar by posting to the UI thread, so this works
            // whichever thread the controller calls back on.
            onTaskEnd();
        }

        @Override
        public void onQQComplete(AccessToken mToken) {
            onTaskEnd();
            // The token travels as the "data" extra. Case 6 in onActivityResult reads the
            // RegisterBean that comes back and continues as a registration.
            startActivityForResult(new Intent(LoginActivity.this,
                    BindingPhoneActivity.class).putExtra("data", mToken),
                    6);
        }

        @Override
        public void onOtherComplete(AccessToken mToken) {
            onTaskEnd();
            startActivityForResult(new Intent(LoginActivity.this,
                    BindingPhoneActivity.class).putExtra("data", mToken),
                    6);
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
            // The three Weibo dialog callbacks only show a toast; unlike the other callbacks here,
            // they do not call onTaskEnd.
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
        public void onTbError(String msg) {
            onTaskEnd();
            // A null or empty message only hides the progress bar, with no toast.
            if (!TextUtils.isEmpty(msg)) {
                VelronoToast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onTbAuthException(String msg) {
            onTaskEnd();
            if (!TextUtils.isEmpty(msg)) {
                VelronoToast.makeText(getApplicationContext(), msg, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Extra key for a caller-supplied value. onCreate reads it, and onLoginSuccess copies it
     * unchanged into the result intent.
     */
    public static final String TYPE_PAGE_PARAM = "type";

    private EditText etName;

    private EditText etPwd;

    private Button btnLogin;

    private TangFontTextView tv_reg;

    private TangFontTextView tv_jhm;

    private ImageView vcodeImg;

    private EditText etVcode;

    private TangFontTextView forgetTxt;

    /**
     * Extra key holding the callback URL that case 4 of onActivityResult hands to
     * receiveTaobaoCallback.
     */
    public static final String TAOBAO_FETCH_URL = "taobao_return_url";

    private View btnTaobao;

    private View btnQQ;

    private View btnWechat;

    private View btnWeibo;

    /**
     * Data URI of the launching intent. If present, onLoginSuccess sets it on the result intent so
     * the caller can resume where it was.
     */
    private Uri callbackUri;

    private String callbackUserParam;

    public static final String VISUAL_BIND = "visual_bind";

    /**
     * Market id taken from Utils.getMarketId on each login tap and passed to requestDynamicKey.
     */
    String appType;

    /**
     * Hash of the typed password, set in onLoginClick. dmKeyListener and loginListener read it
     * later, so it must be set before the dynamic-key request completes.
     */
    String pwdEncoded;

    /**
     * Session id paired with the verify-code image, set by getPassCodeListener. It stays null
     * until an image has been delivered, and it is passed as-is to requestDynamicKey.
     */
    String sessionID;

    private ImageView iv_showpwd;

    private ImageView m_ivDelete;

    private SwitchButton pwd_selector;

    /**
     * Set by checkDoLoginPromotion when the promotion for "login" has block == 1. onLoginSuccess
     * then skips its own finish and waits for promotionReceiver; the receiver clears the flag
     * again for type 1 and 2 promotions.
     */
    private boolean isPromotionBlockLogin;

    /**
     * Registration counterpart of isPromotionBlockLogin, set by checkDoRegPromotion and read in
     * the "reg" branch of onLoginSuccess.
     */
    private boolean isPromotionBlockReg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The controller must exist before the rest of onCreate, because
        // getUserLoginDataFromPreference and every click handler cast and use it.
        controller = new PageLoginController(this, checkVerifyListener,
                getPassCodeListener, loginListener, unionLoginListener,
                bindAdapter, dmKeyListener);
        MobclickAgent.onEvent(this, "FL35");
        Intent intent = getIntent();
        // Both callback values are captured here only so that onLoginSuccess can return them in
        // the result intent.
        callbackUserParam = intent.getStringExtra(TYPE_PAGE_PARAM);
        callbackUri = intent.getData();
        setView(R.layout.view_login_new);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        setTitlebar(getString(R.string.login_btn_lable), getResources().getDrawable(R.drawable.ico_title_back), null);

        etName = (EditText) findViewById(R.id.login_username);
        etPwd = (EditText) findViewById(R.id.login_password);
        // Starts masked, which matches m_boolShowPassword starting as false.
        etPwd.setInputType(InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onLoginClick();
            }
        });
        tv_reg = (TangFontTextView) findViewById(R.id.tv_reg);
        tv_reg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        RegActivity.class);
                // Request code 1. On RESULT_OK the registration screen's success_type decides
                // which path updateResource takes.
                startActivityForResult(intent, 1);
            }
        });
        iv_showpwd = (ImageView) findViewById(R.id.iv_login_display_psw);
        iv_showpwd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Switches between masked and plain text input and swaps the eye icon.
                // m_boolShowPassword records which state is showing.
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
            }
        });

        forgetTxt = (TangFontTextView) findViewById(R.id.forget_password_txt);
        forgetTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        RetrievePasswordActivity.class);
                // Request code 52 has no case in onActivityResult, so it only reaches the
                // controller's authorize callbacks after the switch.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivityForResult(intent, 52);
            }
        });

        etVcode = (EditText) findViewById(R.id.verify_code);
        vcodeImg = (ImageView) findViewById(R.id.verify_img);

        // restore default username
        UserLoginData userData = ((PageLoginController) controller)
                .getUserLoginDataFromPreference();
        // Pre-fills the last saved username, which loginListener stores, and moves focus to the
        // password field. An empty saved name leaves both fields as they are.
        if (!TextUtils.isEmpty(userData.username)) {
            etName.setText(userData.username);
            etPwd.requestFocus();
        }

        initUnionLoginView();
        setThemeTitle(this, R.string.login_btn_lable, null);
        setCustomLoginButton();
        Intent intent1 = getIntent();
        String action = intent1.getStringExtra("action");
        // Launching with action "reg" opens registration at once with request code 21. If that
        // screen comes back without RESULT_OK, this screen finishes too.
        if(!TextUtils.isEmpty(action) && "reg".equals(action)){
            Intent intentReg = new Intent(this, RegActivity.class);
            startActivityForResult(intentReg, 21);
        }

        m_ivDelete = (ImageView) findViewById(R.id.iv_login_delete);
        m_ivDelete.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clears the username and puts focus back on it, so the user can retype.
                if (etName != null) {
                    etName.setText("");
                    etName.requestFocus();
                }
            }
        });
    }

    /**
     * Tells PullService which promotion position was reached and whether it blocks, by
     * broadcasting pos "login" and the bean's block value. It also sets isPromotionBlockLogin
     * before onLoginSuccess reads it. If there is no promotion data, exsit is 0 or the map has no
     * "login" entry, the flag keeps its earlier value, false by default.
     */
    private void checkDoLoginPromotion() {
        PromotionStruct promotionStruct = VelronoApplication.getPromotionData();
        if (promotionStruct == null || promotionStruct.exsit == 0) {
            return;
        }
        PromotionBean bean = promotionStruct.map
                .get("login");
        if (bean != null) {
            Intent intent = new Intent(PullService.ACTION_DO_PROMOTION);
            intent.putExtra("pos", "login");
            intent.putExtra("block", bean.block);
            sendBroadcast(intent);

            // Only block == 1 counts as blocking. For example, 0 or 2 both leave onLoginSuccess
            // free to finish right away.
            if (bean.block == 1) {
                isPromotionBlockLogin = true;
            } else {
                isPromotionBlockLogin = false;
            }
        }
    }

    /**
     * Same as checkDoLoginPromotion for the "register" position. Here the flag is set before the
     * broadcast, but both happen before onLoginSuccess checks isPromotionBlockReg.
     */
    private void checkDoRegPromotion() {
        PromotionStruct promotionStruct = VelronoApplication.getPromotionData();
        if (promotionStruct == null || promotionStruct.exsit == 0) {
            return;
        }
        PromotionBean bean = promotionStruct.map
                .get("register");
        if (bean != null) {
            if (bean.block == 1) {
                isPromotionBlockReg = true;
            } else {
                isPromotionBlockReg = false;
            }
            Intent intent = new Intent(PullService.ACTION_DO_PROMOTION);
            intent.putExtra("pos", "register");
            intent.putExtra("block", bean.block);
            sendBroadcast(intent);
        }
    }

    /**
     * Wires each of the four third-party buttons and shows or hides it from the server switch map.
     * A key missing from the map counts as enabled.
     */
    private void initUnionLoginView() {

        int index1 = 0, index2 = 0, index3 = 0, index4 = 0;
        btnTaobao = findViewById(R.id.taobao_login);
        btnTaobao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed web URL is URL-encoded and placed as the url parameter of an app-scheme
                // link, with nologin=1 and style=2. The one-argument URLEncoder.encode uses the
                // platform default charset.
                String url = "http://m.51fanli.com/oauth/jumpToUnion/oauth_type/taobao/cooklogin/1?reg_url=aHR0cDovL20uNTFmYW5saS5jb20vbGFuZGluZ2FwcC9qdW1wVG9Vbmlvbg==&return_url=aHR0cDovL20uNTFmYW5saS5jb20vbGFuZGluZ2FwcC9qdW1wVG9Vbmlvbg==&state=&&view=wap";
                String ifanliUrl = "ifanlic://m.velrono.com/app/show/web?url="
                        + URLEncoder.encode(url) + "&nologin=1&style=2";
                Intent intent = new Intent();
                intent.setData(Uri.parse(ifanliUrl));
                // CustomUrlBridgeController turns the scheme intent into web-page arguments, which
                // ActivityHelper opens. The login screen then finishes without setting a result.
                CustomUrlBridgeController controller = new CustomUrlBridgeController(
                        context, intent);
                Bundle args = controller.getWebParams();
                ActivityHelper.createInstance((Activity) context).goUrl(args);
                finish();
            }
        });
        // The switch value is shown unless it is explicitly false. For example, a missing key
        // (null) or true shows the button, and false hides it.
        Boolean valueTaobao = (Boolean) VelronoApplication.switchGroup.getMap().get("login_taobao");
        if ((valueTaobao != null && valueTaobao) || valueTaobao == null) {
            btnTaobao.setVisibility(View.VISIBLE);
            index1 = 1;
        } else {
            btnTaobao.setVisibility(View.GONE);
        }

        btnQQ = findViewById(R.id.qq_login);
        btnQQ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps for which Utils.isFastDoubleClick(800) returns true are ignored, so
                // repeated taps do not start several QQ logins.
                if (!Utils.isFastDoubleClick(800)) {
                    // When nobindMail is set, the token goes through QQTokenImplement, then
                    // QQNickNameImplement, then startUnionLoginTask. Otherwise the controller's
                    // default QQ flow runs, and bindAdapter receives the result.
                    if(VelronoApplication.resourceData.nobindMail) {
                        ((PageLoginController)controller).qqLogin(new QQTokenImplement());
                    } else {
                        ((PageLoginController)controller).qqLogin();
                    }
                }
            }
        });
        Boolean valueQQ = (Boolean) VelronoApplication.switchGroup.getMap().get("login_qq");
        if ((valueQQ != null && valueQQ) || valueQQ == null) {
            btnQQ.setVisibility(View.VISIBLE);
            index2 = 1;
        } else {
            btnQQ.setVisibility(View.GONE);
        }

        btnWeibo = findViewById(R.id.sina_login);
        btnWeibo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Weibo button has no double-tap guard. It chooses between the token and
                // nickname chain and the default flow in the same way as QQ.
                if(VelronoApplication.resourceData.nobindMail) {
                    ((PageLoginController)controller).weiboLogin(new WeiBoTokenImplement());
                } else {
                    ((PageLoginController)controller).weiboLogin();
                }
            }
        });
        Boolean valueWeibo = (Boolean) VelronoApplication.switchGroup.getMap().get("login_weibo");
        if ((valueWeibo != null && valueWeibo) || valueWeibo == null) {
            btnWeibo.setVisibility(View.VISIBLE);
            index3 = 1;
        } else {
            btnWeibo.setVisibility(View.GONE);
        }

        btnWechat = findViewById(R.id.wechat_login);
        btnWechat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 判断是否安装微信
                if (Utils.isAppInstalled(LoginActivity.this, "com.tencent.mm")) {
                    ((PageLoginController)controller)
                            .weixinLogin("fanliappwechatlogintrack");
                } else {
                    // Shown when the WeChat package is not installed, in which case no login is
                    // attempted.
                    VelronoToast.makeText(getApplicationContext(), R.string.weixin_not_install, Toast.LENGTH_LONG).show();
                }

            }
        });
        Boolean valueWechat = (Boolean) VelronoApplication.switchGroup.getMap().get("login_weixin");
        if ((valueWechat != null && valueWechat) || valueWechat == null) {
            btnWechat.setVisibility(View.VISIBLE);
            index4 = 1;
        } else {
            btnWechat.setVisibility(View.GONE);
        }

    }

    /**
     * Applies the themed login button background only when Utils.needChangeTheme() is true.
     * Otherwise the layout's own background stays.
     */
    private void setCustomLoginButton() {
        if (Utils.needChangeTheme()) {
            if (mThemeType == SkinSettingManager.FEMALE) {
                btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_login_female));
            } else {
                btnLogin.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_btn_login_male));
            }
        }
    }

    /**
     * Handles an intent carrying weixin_code by asking the WeChat OAuth endpoint to exchange that
     * code for a token, using the app id, secret, code and grant_type. LinkedHashMap keeps the
     * parameters in that order. Intents without the extra are ignored entirely, including the
     * super call, and the reply goes to wechatTokenListener.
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

            ((PageLoginController)controller).requestWXToken(finalUrl, (PageLoginController.WechatTokenAdapter)wechatTokenListener);
            super.onNewIntent(intent);
        }
    }

    /**
     * First step of the QQ chain used when nobindMail is set. A token fetches the nickname, and
     * errors only show a toast.
     */
    private class QQTokenImplement implements PageLoginController.TokenAdapter {

        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int code, String msg) {
            VelronoToast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(AccessToken data) {
            ((PageLoginController)controller).getQQNickName(data, new QQNickNameImplement());
        }
    }

    /**
     * Second step of the QQ chain. The token, now carrying the nickname, starts the union login,
     * whose result goes to unionLoginListener.
     */
    private class QQNickNameImplement implements PageLoginController.NickNameAdapter {

        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int code, String msg) {
            VelronoToast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(AccessToken data) {
            ((PageLoginController)controller).startUnionLoginTask(data);
        }
    }

    /**
     * Weibo counterpart of QQTokenImplement. A token leads to the Weibo nickname request.
     */
    private class WeiBoTokenImplement implements PageLoginController.TokenAdapter {

        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int code, String msg) {
            VelronoToast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(AccessToken data) {
            ((PageLoginController)controller).getWeiboNickName(data, new WeiBoNickNameImplement());
        }

    }

    /**
     * Final Weibo step. It starts the union login with the completed token.
     */
    private class WeiBoNickNameImplement implements PageLoginController.NickNameAdapter {

        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int code, String msg) {
            VelronoToast.makeText(LoginActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(AccessToken data) {
            ((PageLoginController)controller).startUnionLoginTask(data);
        }
    }

    /**
     * The username is checked before the password, so an empty name shows only the username hint.
     * The dynamic-key request is sent only when both fields are filled.
     */
    protected void onLoginClick() {
        if (TextUtils.isEmpty(etName.getText())) {
            VelronoToast.makeText(this,
                    getString(R.string.login_edittext_hint_username), Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(etPwd.getText())) {
            VelronoToast.makeText(this,
                    getString(R.string.login_edittext_hint_pwd), Toast.LENGTH_SHORT).show();
        } else {
            // Only the name is trimmed. The password is hashed exactly as typed, spaces included.
            String name = etName.getText().toString().trim();
            // md5 of the password
            pwdEncoded = Utils.getMD5Str(etPwd.getText().toString());
            appType = Utils.getMarketId(this);

            ((PageLoginController)controller).requestDynamicKey(name, pwdEncoded, null,
                    sessionID, appType, Utils.getIMEI(this), Utils.getLocalMacAddress(this), "");
        }
    }

    /**
     * Left empty; this screen loads its data in onCreate and through the controller callbacks.
     */
    @Override
    public void initData() {
    }

    /**
     * Receives the WeChat token-exchange reply that onNewIntent asked for and requests the user
     * info with it. A failure shows a toast and logs the error code and message through
     * AccessLogTask.
     */
    private AbstractController.IAdapter<WxTokenBean> wechatTokenListener = new PageLoginController.WechatTokenAdapter(){
        @Override
        public void requestStart() {
            showProgressBar();
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int errorCode, String error) {
            VelronoToast.makeText(LoginActivity.this, error,
                    Toast.LENGTH_SHORT).show();
            new AccessLogTask(LoginActivity.this,
                    2001, errorCode, error).execute2();

        }

        @Override
        public void requestSuccess(WxTokenBean result) {
            // 获取到微信token之后，再从微信获取用户信息
            String openid = result.openId;
            String token = result.accessToken;
            String expiringTime = result.expiresIn;

            try {
                // The expiry becomes an absolute time in milliseconds. For example, expiresIn
                // "7200" gives now + 7,200,000 ms. A non-numeric value makes parseLong throw, the
                // empty catch below swallows it, and no user-info request is sent.
                AccessToken accesstoken = new AccessToken(openid, token, System.currentTimeMillis()+ Long.parseLong(expiringTime) * 1000L, "wechat");

                // The user-info request carries the new access token and openid. reqestWeixinInfo
                // receives the token object and a null adapter.
                VelronoUrl url = new VelronoUrl("https://api.weixin.qq.com/sns/userinfo");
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
     * Only verify-code check failures are shown to the user; success and the start and end stages
     * do nothing.
     */
    private AbstractController.IAdapter<Boolean> checkVerifyListener = new PageLoginController.CheckVerifyCodeAdapter() {
        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int errorCode, String error) {
            VelronoToast.makeText(LoginActivity.this, error, Toast.LENGTH_LONG).show();
        }

        @Override
        public void requestSuccess(Boolean result) {
        }

    };

    /**
     * Delivers a verify-code image together with its session id. The image is shown, and the id is
     * kept for the next login tap. Errors are ignored, so the previous image and id stay.
     */
    private AbstractController.IAdapter<Pair<String, Bitmap>> getPassCodeListener = new PageLoginController.GetPassCodeAdapter() {
        @Override
        public void requestStart() {
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int errorCode, String error) {
        }

        @Override
        public void requestSuccess(Pair<String, Bitmap> result) {
            sessionID = result.first;
            vcodeImg.setImageBitmap(result.second);
        }
    };

    /**
     * Second step of password login. Its progress bar brackets only the dynamic-key request, and
     * the dynamic key it receives is used to sign the credentials.
     */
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
        public void requestError(int errorCode, String error) {
            VelronoToast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
        }

        @Override
        public void requestSuccess(String result) {

            // If DES.encode throws, sn stays "" and the login request is still sent, with an empty
            // signature.
            String sn = "";
            try {
                // The signed text joins the trimmed name, the password hash, the IMEI and the MAC
                // address. requestLoginByDm below gets the name untrimmed.
                sn = DES.encode(result, etName.getText().toString().trim()
                        + pwdEncoded + Utils.getIMEI(LoginActivity.this)
                        + Utils.getLocalMacAddress(LoginActivity.this));
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ((PageLoginController)controller).requestLoginByDm(Utils.getIMEI(LoginActivity.this),
                    Utils.getLocalMacAddress(LoginActivity.this), etName
                            .getText().toString(), pwdEncoded, Utils
                            .getUUID(LoginActivity.this), "", "", sn, "");
        }
    };

    /**
     * Final step of password login. On an error it shows a toast, logs the error through
     * AccessLogTask and hides the progress bar. On a valid result it saves the user data and
     * continues to updateResource.
     */
    private AbstractController.IAdapter<UserOAuthData> loginListener = new PageLoginController.LoginAdapter() {

        @Override
        public void requestStart() {
            showProgressBar();
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int errorCode, String error) {
            VelronoToast.makeText(LoginActivity.this, error, Toast.LENGTH_SHORT).show();
            new AccessLogTask(LoginActivity.this,
                    2001, errorCode, error).execute2();
            hideProgressBar();
        }

        @Override
        public void requestSuccess(UserOAuthData result) {
            // A reply counts as valid only if it is non-null, has an id above -1 and a non-empty
            // verifyCode. For example, id -1 is rejected, while id 0 with a verifyCode is
            // accepted.
            if (result == null || result.id <= -1
                    || TextUtils.isEmpty(result.verifyCode)) {
                VelronoToast.makeText(LoginActivity.this,
                        getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();
                new AccessLogTask(LoginActivity.this,
                        2001, -1, "").execute2();
                hideProgressBar();
                return;
            }


            // Saves the name and password hash, so the next onCreate can pre-fill the username.
            VelronoPerference.saveUserLoginData(LoginActivity.this,
                    new UserLoginData(etName.getText().toString(),
                            pwdEncoded));
            PageLoginController.onLoginSuccess(LoginActivity.this, result);

            // Progress stays visible here. It is hidden later in onLoginSuccess, or by
            // promotionReceiver when a promotion blocks.
            updateResource("login");
        }

    };

    /**
     * Result of a third-party union login. Error codes 40007 and 20007 raise no toast and only
     * mark this listener as a registration.
     */
    private AbstractController.IAdapter<UserOAuthData> unionLoginListener = new PageLoginController.UnionLoginAdapter() {

        // Once set, isReg is never cleared while this listener exists, so any later success on
        // this screen is reported as "reg".
        boolean isReg = false;

        @Override
        public void requestStart() {
            showProgressBar();
        }

        @Override
        public void requestEnd() {
        }

        @Override
        public void requestError(int errorCode, String error) {

            // Any other error code shows the server message instead.
            if (((errorCode == 40007)
                    || (errorCode == 20007))) {
                isReg = true;
            } else {
                VelronoToast.makeText(LoginActivity.this, error,
                        Toast.LENGTH_LONG).show();
            }
            hideProgressBar();
        }

        @Override
        public void requestSuccess(UserOAuthData result) {
            if (result == null || result.id <= -1
                    || TextUtils.isEmpty(result.verifyCode)) {
                VelronoToast.makeText(LoginActivity.this,
                        getString(R.string.net_data_error), Toast.LENGTH_SHORT).show();
                new AccessLogTask(LoginActivity.this,
                        2001, -1, "").execute2();
                hideProgressBar();
                return;
            }

            // Uses the same validity test and shared success handler as password login. It differs
            // only in reporting "reg" or "login" to updateResource.
            PageLoginController.onLoginSuccess(LoginActivity.this, result);
            if (isReg) {
                updateResource("reg");
            } else {
                updateResource("login");
            }
        }
    };

    /**
     * Refreshes account resources before leaving. onException and onSuccess do nothing, so leaving
     * depends only on onFinish calling onLoginSuccess with the given type.
     */
    private void updateResource(final String type) {
        showProgressBar();
        ITaskListener listener = new ITaskListener() {

            @Override
            public void onException(int errorCode, String error) {

            }

            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFinish() {
                onLoginSuccess(type);
            }

        };
        GetResourceTask task = new GetResourceTask(this, listener);
        task.execute2();
    }

    /**
     * Sets RESULT_OK with the caller's type value, data URI and mExtras, then hides the soft
     * keyboard. What happens next depends on type: "login" or "reg" runs its promotion check and
     * finishes unless the promotion blocks. Any other string sets the result but leaves the screen
     * open.
     */
    public void onLoginSuccess(String type) {
        Intent resultIntent = new Intent();
        if (!TextUtils.isEmpty(callbackUserParam)) {
            resultIntent.putExtra(TYPE_PAGE_PARAM, callbackUserParam);
        }
        if (callbackUri != null) {
            resultIntent.setData(callbackUri);
        }
        if (mExtras != null) {
            resultIntent.putExtras(mExtras);
        }
        setResult(RESULT_OK, resultIntent);

        // hide keyboard before finish
        InputMethodManager imm = (InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(etName.getWindowToken(), 0);

        if (type.equals("login")) {
            // A login, unlike a registration, clears the global new-user flag.
            Const.isNewUser = false;
            checkDoLoginPromotion();
            // When not blocked, PullService is told about the login through a broadcast limited to
            // the app package, and the screen closes. When blocked, the progress bar stays up
            // until promotionReceiver acts.
            if (!isPromotionBlockLogin) {
                Intent intent = new Intent(PullService.ACTION_PULL_LOGIN);
                intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                sendBroadcast(intent);
                hideProgressBar();
                finish();
            }

        } else if (type.equals("reg")) {
            // Registration follows the same order, using the "register" promotion and
            // isPromotionBlockReg.
            checkDoRegPromotion();
            if (!isPromotionBlockReg) {
                Intent intent = new Intent(PullService.ACTION_PULL_LOGIN);
                intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                sendBroadcast(intent);
                hideProgressBar();
                finish();
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request codes: 1 and 21 come from registration, 4 from the Taobao callback page, 6 from
        // phone binding, and 40 from a promotion link. After the switch, every result, whatever
        // its code, is also passed to the controller's Weibo and QQ authorize callbacks.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    String type = data
                            .getStringExtra("success_type");
                    // The registration screen's success_type picks the path. A value other than
                    // "login" or "reg" reaches onLoginSuccess and sets a result, but does not
                    // finish.
                    updateResource(type);
                }
                break;
            case 4: {
                //处理淘宝回调
                if (data != null) {
                    String url = data.getStringExtra(LoginActivity.TAOBAO_FETCH_URL);
                    if (url != null) {
                        ((PageLoginController) controller).receiveTaobaoCallback(Uri.parse(url));
                    }
                }
                break;
            }
            case 6: {
                if (resultCode == Activity.RESULT_OK) {
                    // The binding screen's RegisterBean drives the welcome page before the account
                    // refresh, which is then treated as a registration.
                    RegisterBean result = (RegisterBean) data
                            .getSerializableExtra("result");
                    Utils.showWelcomPage(this, result);
                    updateResource("reg");
                }
            }
            break;

            case 21:

                if (resultCode == Activity.RESULT_OK) {// 注册成功
                    String type = data
                            .getStringExtra("success_type");
                    updateResource(type);
                } else {
                    // 取消注册，直接退出登录页面
                    finish();
                }
                break;

            case 40:
                // Returning from a promotion page opened with request code 40 tells PullService
                // about the login and closes the screen, whatever the result code.
                closeActivity();
                break;

            default:
                break;

        }

        ((PageLoginController)controller).weiboAuthorizeCallBack(requestCode, resultCode, data);
        ((PageLoginController)controller).qqAuthorizeCallBack(requestCode, resultCode, data);

    }

    /**
     * Lets callbacks that may run off the main thread hide the progress bar safely.
     */
    private void onTaskEnd() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideProgressBar();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean CHECKED = false;

    /**
     * Whether the password field is showing plain text. The eye icon click handler toggles it.
     */
    private boolean m_boolShowPassword = false;

    /**
     * Stops any pending controller request before the base class cancels its own task.
     */
    @Override
    protected void cancelTask() {
        ((PageLoginController)controller).stopRequest();
        super.cancelTask();
    }

    /**
     * Event id 0 finishes without setting a result, so the caller receives the default canceled
     * result.
     */
    @Override
    protected void handleTitleBarEvent(int eventId) {
        switch (eventId) {
            case 0:{
                finish();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Pairs with the registration in onResume, so promotion broadcasts are only handled while this
     * screen is in the foreground.
     */
    @Override
    public void onPause() {
        //取消注册广播
        unregisterReceiver(promotionReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        //注册广播
        IntentFilter promotionIntentFilter = new IntentFilter();
        promotionIntentFilter.addAction(ACTION_PROMOTION_LOGIN);
        promotionIntentFilter.addAction(ACTION_PROMOTION_REG);
        // Registered with PERMISSION_PROMOTION, so only senders holding that permission can
        // deliver the promotion actions.
        registerReceiver(promotionReceiver, promotionIntentFilter, PERMISSION_PROMOTION, null);

        super.onResume();

    }

    /**
     * Answers the promotion that onLoginSuccess left waiting. For each action, an invalid bean or
     * an unknown type closes the screen, type 1 shows an overlay, and type 2 opens the bean's
     * link.
     */
    private BroadcastReceiver promotionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ACTION_PROMOTION_LOGIN.equals(action)) {
                PromotionBean bean = (PromotionBean) intent.getSerializableExtra("data");

                // A missing or invalid bean ends the wait by closing, which also sends the
                // pull-login broadcast.
                if (bean == null || !PromotionBean.isDataValid(bean)) {
                    hideProgressBar();
                    closeActivity();
                    return;
                }

                // Utils.handleAfterPromotion runs for every valid bean, before the type decides
                // what to show.
                Utils.handleAfterPromotion(context, bean);

                // 登录弹层
                if (bean.type == 1) {
                    // Clearing the block flag first keeps the state consistent, since whatever
                    // follows now owns the rest of the flow.
                    isPromotionBlockLogin = false;
                    // If showLayer returns false, nothing is displayed, so the screen closes
                    // instead of waiting.
                    boolean result = showLayer(bean);
                    if (!result) {
                        hideProgressBar();
                        closeActivity();
                    }
                    // 登录跳转
                } else if (bean.type == 2) {
                    isPromotionBlockLogin = false;
                    //有链接执行跳转，没有的话退出
                    if (!bean.isLayerValid() || TextUtils.isEmpty(bean.link)) {
                        // A type 2 promotion with an invalid layer or an empty link has nothing to
                        // open, so the screen closes.
                        hideProgressBar();
                        closeActivity();
                        return;
                    } else {
                        // The promotion id is saved before the link opens, whichever scheme branch
                        // follows.
                        VelronoLocalEngine.getInstance(context).savePromotionData(bean.id);
                        Uri uri = Uri.parse(bean.link);
                        String url;
                        if (uri.getScheme().equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME)) {
                            url = uri.toString() + "&launchMode=singleInstance";
                            Utils.openVelronoScheme(LoginActivity.this, url, 40, null);
                        } else if (uri.getScheme().equalsIgnoreCase("http")
                                || uri.getScheme().equalsIgnoreCase("https")) {

                            try {
                                // An http or https link is UTF-8 encoded into the url parameter of
                                // the app's web page link and opened with request code 40. Other
                                // schemes open nothing.
                                url = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com/app/show/web?url="
                                        + URLEncoder.encode(uri.toString(), "UTF-8")
                                        + "&launchMode=singleInstance";
                                Utils.openVelronoScheme(LoginActivity.this, url, 40, null);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }
                        // The screen stays open here. The request code 40 result later closes it
                        // in onActivityResult.
                        hideProgressBar();
                    }
                } else {
                    hideProgressBar();
                    closeActivity();
                }
            } else if (ACTION_PROMOTION_REG.equals(action)) {
                PromotionBean bean = (PromotionBean) intent.getSerializableExtra("data");

                if (bean == null || !PromotionBean.isDataValid(bean)) {
                    hideProgressBar();
                    closeActivity();
                    return;
                }

                Utils.handleAfterPromotion(context, bean);

                // 注册弹层
                if (bean.type == 1) {
                    isPromotionBlockReg = false;
                    boolean result = showLayer(bean);
                    if (!result) {
                        hideProgressBar();
                        closeActivity();
                    }
                    // 注册跳转
                } else if (bean.type == 2) {
                    isPromotionBlockReg = false;
                    // Unlike the login branch, the registration branch hides progress before
                    // checking the link.
                    hideProgressBar();
                    //有链接执行跳转，没有的话退出
                    if (!bean.isLayerValid() || TextUtils.isEmpty(bean.link)) {
                        closeActivity();
                        return;
                    } else {
                        // Same link handling as for login. A successful open returns later through
                        // request code 40.
                        VelronoLocalEngine.getInstance(context).savePromotionData(bean.id);
                        Uri uri = Uri.parse(bean.link);
                        String url;
                        if (uri.getScheme().equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME)) {
                            url = uri.toString() + "&launchMode=singleInstance";
                            Utils.openVelronoScheme(LoginActivity.this, url, 40, null);
                        } else if (uri.getScheme().equalsIgnoreCase("http")
                                || uri.getScheme().equalsIgnoreCase("https")) {

                            try {
                                url = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com/app/show/web?url="
                                        + URLEncoder.encode(uri.toString(), "UTF-8")
                                        + "&launchMode=singleInstance";
                                Utils.openVelronoScheme(LoginActivity.this, url, 40, null);
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                } else {
                    hideProgressBar();
                    closeActivity();
                }
            }
        }

    };

    /**
     * Shared exit for promotion paths. It sends the pull-login broadcast, limited to the app
     * package, that onLoginSuccess skipped while blocked, then finishes.
     */
    private void closeActivity() {
        Intent intentPull = new Intent(PullService.ACTION_PULL_LOGIN);
        intentPull.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        sendBroadcast(intentPull);
        finish();
    }
}
