/*
 * Links a third-party login (sina, qq, taobao or wechat, passed in the launching Intent) to a
 * Velrono account, and returns the server result to the caller. The first tap on the button tries
 * to register a new account with the entered e-mail through RegUnionTask. If the server answers
 * with error 10004, the screen switches to an e-mail plus password form and sets mailChecked, so
 * the next tap logs in and binds through BindUnionTask instead. Either task, on success, finishes
 * the activity with RESULT_OK and the RegisterBean as the "result" extra.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;
import com.taobao.top.android.TOPUtils;
import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.UsersAPI;
import com.weibo.sdk.android.net.RequestListener;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帐号绑定功能（新浪、腾讯、淘宝）
 * 
 */
public class BindActivity extends BaseSherlockSubActivity {

    private static final String TAG = "BindActivity";
    private Button btnBind;
    /**
     * etMail and etPwd belong to the e-mail plus password layout; etMailOnly belongs to the
     * e-mail-only layout that is shown first.
     */
    private EditText etMail, etPwd, etMailOnly;
    private ViewGroup vgPwd;
    private TangFontTextView hintTxt;
    /**
     * type is compared against "sina", "qq", "taobao" and "wechat"; any other value makes the bind
     * button do nothing after validation.
     */
    private String type, nick;
    private BindUnionTask mBindUnionTask;
    private RegUnionTask mRegUnionTask;
    /**
     * Built once in initData from the Intent extras and shared by both tasks.
     */
    private AccessToken token;

    /**
     * False routes a tap to registration (RegUnionTask); true routes it to login-and-bind
     * (BindUnionTask). Only error 10004 from RegUnionTask sets it.
     */
    private boolean mailChecked;
    private LinearLayout m_llInputWithPsw;
    private LinearLayout m_llInpuLayout;

    /**
     * Intent extra keys a caller must supply; TYPE_PAGE_PARAM must be present, because initData
     * calls equals on it directly.
     */
    public static final String TYPE_PAGE_PARAM = "type";
    public static final String AUTH_TOKEN_PARAM = "token";
    public static final String EXPIRING_TIME_PARAM = "expiring_time";
    public static final String OPEN_ID_PARAM = "open_id";
    public static final String NICK_NAME = "nick_name";

    /**
     * Views are looked up before super.onCreate runs, so the fields are set by the time the base
     * class takes over.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        setView(R.layout.activity_bind);
        setTitlebar(getString(R.string.binding_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);

        etMail = (EditText) findViewById(R.id.email);
        etPwd = (EditText) findViewById(R.id.pwd);
        m_llInputWithPsw = (LinearLayout) findViewById(R.id.ll_input);
        m_llInpuLayout = (LinearLayout) findViewById(R.id.ll_input_email);
        etMailOnly = (EditText) findViewById(R.id.email_only);
        // The password form starts hidden, so the first tap validates etMailOnly and takes the
        // registration path.
        m_llInputWithPsw.setVisibility(View.GONE);
        btnBind = (Button) findViewById(R.id.btn_login);
        btnBind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBindClick();
            }
        });
        super.onCreate(savedInstanceState);
    }

    /**
     * Validates whichever input layout is visible, showing a toast and returning on an empty or
     * malformed e-mail, then starts registration or binding depending on mailChecked.
     */
    protected void onBindClick() {
        if (m_llInputWithPsw.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etMail.getText())) {
                VelronoToast
                        .makeText(BindActivity.this, getString(R.string.login_edittext_hint_username), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else if (!Utils.validateMail(etMail.getText().toString())) {
                VelronoToast.makeText(BindActivity.this, R.string.register_toast_mail_illegal, Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (m_llInpuLayout.getVisibility() == View.VISIBLE) {
            if (TextUtils.isEmpty(etMailOnly.getText())) {
                VelronoToast
                        .makeText(BindActivity.this, getString(R.string.login_edittext_hint_username), Toast.LENGTH_SHORT)
                        .show();
                return;
            } else if (!Utils.validateMail(etMailOnly.getText().toString())) {
                VelronoToast.makeText(BindActivity.this, R.string.register_toast_mail_illegal, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        if (!mailChecked) {
            if (type.equals("sina")) {
                // Weibo supplies no nickname through the Intent, so it is fetched here with the
                // stored token; the expiry is passed as a string, for example 7200 becomes "7200".
                Oauth2AccessToken accessToken = new Oauth2AccessToken(token.token, String.valueOf(token.expiringTime));
                UsersAPI userAPI = new UsersAPI(accessToken);
                showProgressBar();
                // The open id must be a numeric Weibo uid; a non-numeric value makes
                // Long.parseLong throw before any request is sent.
                userAPI.show(Long.parseLong(token.openId), new RequestListener() {
                    @Override
                    public void onIOException(IOException e) {
                        onTaskEnd();
                    }

                    @Override
                    public void onError(WeiboException e) {
                        onTaskEnd();
                    }

                    @Override
                    public void onComplete(final String response) {
                        onTaskEnd();
                        // The task is created and started on the UI thread, because this callback
                        // is not guaranteed to arrive there. If the response has no "name" field,
                        // only the stack trace is printed and registration never starts.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject obj = new JSONObject(response);
                                    nick = obj.getString("name");
                                    mRegUnionTask = new RegUnionTask(BindActivity.this, token);
                                    mRegUnionTask.execute2();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });

            } else if (type.equals("qq")) {
                // For taobao and wechat, only the task's onTaskBegin shows the progress bar.
                showProgressBar();
                new RegUnionTask(BindActivity.this, token).execute2();

            } else if (type.equals("taobao")) {
                new RegUnionTask(BindActivity.this, token).execute2();
            } else if (type.equals("wechat")) {
                new RegUnionTask(BindActivity.this, token).execute2();
            }
        } else {
            // Binding path: the password is sent as its MD5 hash, never in plain text.
            if (m_llInputWithPsw.getVisibility() == View.VISIBLE) {
                if (TextUtils.isEmpty(etPwd.getText())) {
                    VelronoToast.makeText(BindActivity.this, getString(R.string.login_edittext_hint_pwd), Toast.LENGTH_SHORT)
                            .show();
                } else {
                    // An empty password only shows a toast, and mailChecked stays true, so the
                    // user can retry.
                    mBindUnionTask = new BindUnionTask(BindActivity.this, etMail.getText().toString(), Utils.getMD5Str(etPwd.getText().toString()));
                    mBindUnionTask.execute2();
                }
            } else if (m_llInpuLayout.getVisibility() == View.VISIBLE) {
                mBindUnionTask = new BindUnionTask(BindActivity.this, etMailOnly.getText().toString(), Utils.getMD5Str(etPwd.getText().toString()));
                mBindUnionTask.execute2();
            }
        }
    }

    public void onBindSuccess() {
        onBindSuccess(BindActivity.this, null);
    }

    /**
     * ctx is not used; the result Intent carries the bean only when it is non-null.
     */
    public void onBindSuccess(Context ctx, RegisterBean data) {
        Intent result = new Intent();
        if (data != null) {
            result.putExtra("result", data);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * Safe to call from Weibo SDK callbacks, because hiding is posted to the UI thread.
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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK is handled; it finishes the activity the same way as
        // a successful bind, without a bean.
        switch (requestCode) {
        case 1:
            if (resultCode == RESULT_OK) {
                onBindSuccess();
            }
            break;
        }
    }

    /**
     * Both tasks are cancelled before the base class does its own cancellation; either may still
     * be null.
     */
    @Override
    protected void cancelTask() {
        Utils.cancelTask(mBindUnionTask);
        Utils.cancelTask(mRegUnionTask);
        super.cancelTask();
    }

    /**
     * Logs in with e-mail and hashed password, marks the user as logged in, then binds the
     * third-party identity to that user's id.
     */
    public class BindUnionTask extends FLGenericTask<RegisterBean> {

        String mMail;
        String mPwd;

        public BindUnionTask(Context context, String mail, String pwd) {
            super(context);
            mMail = mail;
            mPwd = pwd;
        }

        @Override
        protected RegisterBean getContent() throws HttpException {
            UserOAuthData userBean = VelronoApplication.mApi.login(ctx, mMail, mPwd, null, null, Utils.getMarketId(BindActivity.this));
            PageLoginController.onLoginSuccess(ctx, userBean);
            String token = "";
            String openid = "";
            // The third-party token and open id are read from the preference store for the current
            // type, not from the token field. An unknown type leaves both empty strings.
            if (type.equals("sina")) {
                token = VelronoPerference.getWeiboOauthToken(BindActivity.this).token;
                openid = VelronoPerference.getWeiboOauthToken(BindActivity.this).openId;
            } else if (type.equals("qq")) {
                token = VelronoPerference.getQQOauthToken(BindActivity.this).token;
                openid = VelronoPerference.getQQOauthToken(BindActivity.this).openId;
            } else if (type.equals("taobao")) {
                token = VelronoPerference.getTaobaoOauthToken(BindActivity.this).token;
                openid = VelronoPerference.getTaobaoOauthToken(BindActivity.this).openId;
            } else if (type.equals("wechat")) {
                token = VelronoPerference.getWechatOauthToken(BindActivity.this).token;
                openid = VelronoPerference.getWechatOauthToken(BindActivity.this).openId;
            }
            long userId = userBean.id;
            String verCode = userBean.verifyCode;
            // The bind call needs the id and verify code returned by the login just above, so
            // login must succeed first; a failed login throws HttpException and the bind is never
            // attempted.
            return VelronoApplication.mApi.bindUnion(BindActivity.this, openid, token, nick, type, String.valueOf(userId),
                    verCode, "");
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
        public void onAnyError(int errorCode, String msg) {
            VelronoToast.makeText(BindActivity.this, msg, Toast.LENGTH_LONG).show();
        }

        /**
         * The activity finishes with RESULT_OK even when isSuccess() is false; login data is saved
         * only on success, using the outer token field.
         */
        @Override
        protected void onSuccess(RegisterBean data) {
            if (data.isSuccess()) {
                VelronoPerference.saveUserLoginData(BindActivity.this, token, token.type, nick);
            }
            onBindSuccess(ctx, data);
        }

    }

    /**
     * Registers a new account for the third-party identity with the entered e-mail and the device
     * id.
     */
    private class RegUnionTask extends FLGenericTask<RegisterBean> {

        /**
         * Shadows the outer token field, but is always given that same object by the callers in
         * this class.
         */
        private AccessToken token;

        public RegUnionTask(Context context, AccessToken token) {
            super(context);
            this.token = token;
        }

        @Override
        protected RegisterBean getContent() throws HttpException {
            VelronoApi mApi = new VelronoApi(BindActivity.this);
            // Reads the e-mail from whichever layout is visible; before the switch to the password
            // form, this is etMailOnly.
            if (m_llInputWithPsw.getVisibility() == View.VISIBLE) {
                return mApi.regUnion(BindActivity.this, token.openId, token.token, token.type, nick, etMail.getText().toString(),
                        TOPUtils.getDeviceId(ctx));
            } else {
                return mApi.regUnion(BindActivity.this, token.openId, token.token, token.type, nick, etMailOnly.getText()
                        .toString(), TOPUtils.getDeviceId(ctx));
            }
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
        public void onAnyError(int errorCode, String msg) {
            // 10004 switches the screen to the password form and flips mailChecked, so the next
            // tap logs in and binds. The third-party login data is saved at this point.
            if (errorCode == 10004) {
                setTitlebar(getString(R.string.binding_account_title), R.drawable.ico_title_back, -1, 0);
                m_llInpuLayout.setVisibility(View.GONE);
                m_llInputWithPsw.setVisibility(View.VISIBLE);
                mailChecked = true;
                VelronoPerference.saveUserLoginData(ctx, token, token.type, nick);
            } else if (errorCode == 50002) {
                VelronoToast.makeText(ctx, getString(R.string.error_binding_already_mail), Toast.LENGTH_LONG).show();
            } else {
                VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            }
        }

        /**
         * Marks the new account as logged in, saves the third-party login data, then returns the
         * bean to the caller.
         */
        @Override
        protected void onSuccess(RegisterBean result) {
            PageLoginController.onLoginSuccess(ctx, result.getResult());
            VelronoPerference.saveUserLoginData(ctx, token, token.type, nick);
            onBindSuccess(ctx, result);
        }

    }

    /**
     * nick comes from the Intent only for taobao, qq and wechat; for sina it is filled later from
     * the Weibo response.
     */
    @Override
    public void initData() {
        mailChecked = false;
        type = getIntent().getStringExtra(TYPE_PAGE_PARAM);
        if (type.equals("taobao") || type.equals("qq") || type.equals("wechat")) {
            nick = getIntent().getStringExtra(NICK_NAME);
        }
        // A missing expiring time defaults to -1.
        token = new AccessToken(getIntent().getStringExtra(OPEN_ID_PARAM), getIntent().getStringExtra(AUTH_TOKEN_PARAM), getIntent()
                .getLongExtra(EXPIRING_TIME_PARAM, -1), type);

    }

    @Override
    protected void handleTitleBarEvent(int buttonId) {
        // Button 0 is the back icon set in onCreate; it closes the screen without setting a
        // result.
        switch (buttonId) {
        case 0:
            finish();
            break;
        }

    }
}
