/*
 * Second step of a phone sign-in: it takes a phone number and a new-user flag from the launching
 * intent, has a verification code sent on open, and then either registers (code plus a password
 * typed twice) or logs in (code only). Each network step runs as an async task that is started
 * only when no task of its kind is running, and listener callbacks drive the progress bar and the
 * resend label. After a successful login or registration it saves the login data, fetches
 * resources and sets RESULT_OK with the returned bean. It then finishes at once, or, when the
 * matching promotion is marked blocking, waits for a promotion broadcast whose handler shows a
 * layer, opens a link or closes the screen. Every close that follows login or registration first
 * broadcasts a pull-login intent to the app package.
 */
package com.velrono.android.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetForceRegisterPhoneLoginTask;
import com.velrono.android.asynctask.GetForceRegisterPhoneRegTask;
import com.velrono.android.asynctask.GetForceRegisterSendVerifyCode2PhoneTask;
import com.velrono.android.asynctask.GetResourceTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserLoginData;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 验证码验证（登录或注册）
 *
 */
public class ForceRegisterSubmitActivity extends BaseSherlockActivity implements View.OnClickListener {

    /**
     * True when the intent's "is_new_user" extra is set; it picks registration over login for the
     * submit button, shows the password area, and selects 4000 rather than 4001 as the position
     * sent with each code request.
     */
    private boolean isNewUser;

    private String phone;
    /**
     * Seconds shown on the resend label; each timer tick decrements it and startCountDown resets
     * it to 60.
     */
    private int count = 60;

    /**
     * The resend countdown lasts 60 seconds and ticks once a second, matching the 60 held in
     * count.
     */
    private static final int MILLIS_IN_FUTURE = 60 * 1000;
    private static final int COUNT_DOWN_INTERVAL = 1 * 1000;

    /**
     * Despite its name, this field holds the typed verification code, which login() and register()
     * read and check.
     */
    private EditText phoneEdit;
    private EditText pwdEditFirst;
    private EditText pwdEditConfirm;
    private RelativeLayout pwdArea;
    private TextView hintTxt;
    private TextView resendTxt;
    private TextView contactTxt;
    private Button registerBtn;
    private GetForceRegisterPhoneLoginTask loginTask;
    private GetForceRegisterPhoneRegTask regTask;
    /**
     * One task per request kind; each is replaced only when the field is null or the previous task
     * is no longer RUNNING, so taps during a request are ignored.
     */
    private GetForceRegisterSendVerifyCode2PhoneTask getCodeTask;
    
    public static RegisterBean registerBean;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // A missing extra defaults to false, so the screen falls back to login mode.
        isNewUser = intent.getBooleanExtra("is_new_user", false);
        phone = intent.getStringExtra("user_phone");
        if (TextUtils.isEmpty(phone)) {
            finish();
        }
        setView(R.layout.activity_force_register_submit, 1);
        setTitlebar(null, R.drawable.icon_back, -1, 0);
        setTitlebarBackground(-1);
        setBottomLineVisible(false);

        phoneEdit = (EditText) findViewById(R.id.edv_phone);
        resendTxt = (TextView) findViewById(R.id.tv_resend);
        hintTxt = (TextView) findViewById(R.id.tv_force_register_phone_num_hint);
        TextView hintPhoneTxt = (TextView) findViewById(R.id.tv_force_register_phone_num);
        pwdArea = (RelativeLayout) findViewById(R.id.pwd_area);
        pwdEditFirst = (EditText) findViewById(R.id.ev_input_password_first_time);
        pwdEditConfirm = (EditText) findViewById(R.id.ev_input_password_second_time);
        registerBtn = (Button) findViewById(R.id.btn_confirm);
        contactTxt = (TextView) findViewById(R.id.tv_contact);

        resendTxt.setOnClickListener(this);
        registerBtn.setOnClickListener(this);
        contactTxt.setOnClickListener(this);

        // Only new users set a password, so the area is visible only in registration mode and the
        // button label follows the mode.
        if (isNewUser) {
            pwdArea.setVisibility(View.VISIBLE);
            registerBtn.setText(getString(R.string.submit_registration1));
        } else {
            pwdArea.setVisibility(View.GONE);
            registerBtn.setText(getString(R.string.submit_registration2));
        }
        hintPhoneTxt.setText(phone);
        // Requests the first code as soon as the screen opens; step 1 marks this initial send,
        // while the resend click passes step 2.
        getVcode(isNewUser ? 4000 : 4001, 1);
    }

    @Override
    public void onPause() {
        // Paired with onResume so the promotion receiver is registered only while the screen is in
        // the foreground; a broadcast arriving while paused is not seen here.
        unregisterReceiver(promotionReceiver);
        super.onPause();
    }

    @Override
    public void onResume() {
        IntentFilter promotionIntentFilter = new IntentFilter();
        promotionIntentFilter.addAction(ACTION_PROMOTION_LOGIN);
        promotionIntentFilter.addAction(ACTION_PROMOTION_REG);
        // The permission argument limits delivery to senders holding PERMISSION_PROMOTION; both
        // promotion actions land in the same receiver.
        registerReceiver(promotionReceiver, promotionIntentFilter, PERMISSION_PROMOTION, null);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.tv_resend) {
            UserActLogCenter.onEvent(this, "force_p2_resendcode");
            // Resend uses the same position as the first request with step 2; the label only takes
            // clicks while it is clickable, which getVcode and startCountDown switch off.
            getVcode(isNewUser ? 4000 : 4001, 2);
        } else if (viewId == R.id.btn_confirm) {
            if (isNewUser) {
                UserActLogCenter.onEvent(this, "force_p2_submit_reg");
                register();
            } else {
                UserActLogCenter.onEvent(this, "force_p2_submit_login");
                login();
            }
        } else if (viewId == R.id.tv_contact) {
            UserActLogCenter.onEvent(this, "force_p2_contact");
            Uri.Builder builder = new Uri.Builder();
            // Builds an app-scheme link that opens the in-app web page for the registration
            // agreement with nologin=1 as a query parameter, and hands it to
            // Utils.openVelronoScheme.
            builder.scheme(VelronoConfig.VELRONO_SCHEME).authority("m.velrono.com").appendPath("app").appendPath("show").appendPath("web")
                    .appendQueryParameter("url", "http://passport.velrono.com/reg/agreement").appendQueryParameter("nologin", "1");
            Utils.openVelronoScheme(this, builder.build().toString());
        }
    }
    
    /**
     * Asks the server to send a code to phone, passing pos, step and a fixed source tag to the
     * task. The Integer the task reports on success goes to startCountDown, which picks the hint
     * text and locks the resend label for 60 seconds.
     */
    private void getVcode(int pos, int step) {
        if (getCodeTask == null || getCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
            getCodeTask = new GetForceRegisterSendVerifyCode2PhoneTask(this, phone, step, pos, "native_force_reg");
            getCodeTask.setListener(new AbstractController.IAdapter<Integer>() {

                @Override
                public void requestSuccess(Integer data) {
                    startCountDown(data);
                }

                @Override
                public void requestStart() {
                    showProgressBar();
                    // The label is grayed and disabled while the request is in flight; it is
                    // re-enabled only on error or by the countdown's onFinish, so a successful
                    // send keeps it locked.
                    resendTxt.setEnabled(false);
                    resendTxt.setClickable(false);
                    resendTxt.setTextColor(getResources().getColor(R.color.force_gray));
                }

                @Override
                public void requestError(int errorCode, String errorMsg) {
                    VelronoToast.makeText(ForceRegisterSubmitActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    // On failure the label turns green and clickable again so the user can retry
                    // without waiting for a countdown.
                    resendTxt.setTextColor(getResources().getColor(R.color.force_green));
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
     * Existing-user path: the trimmed code must be non-empty and pass Utils.validateNumber,
     * otherwise only the passcode hint toast is shown and no request is made.
     */
    private void login() {
        String codeStr = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(codeStr) && Utils.validateNumber(codeStr)) {
            if (loginTask == null || loginTask.getStatus() != AsyncTask.Status.RUNNING) {
                loginTask = new GetForceRegisterPhoneLoginTask(this, phone, codeStr, "native_force_reg");
                loginTask.setListener(new AbstractController.IAdapter<LoginByPhoneNumBean>() {

                    @Override
                    public void requestSuccess(LoginByPhoneNumBean data) {
                        // A result counts as a login only with a positive user id and a non-empty
                        // verify code; these two values form the UserOAuthData handed to
                        // PageLoginController.
                        if (data != null && data.getUserId() > 0 && !TextUtils.isEmpty(data.getVerifyCode())) {
                            UserOAuthData oauth = new UserOAuthData(data.getUserId(), data.getVerifyCode());
                            // The phone is saved with an empty password because this path signs in
                            // with the code alone.
                            VelronoPerference.saveUserLoginData(ForceRegisterSubmitActivity.this, new UserLoginData(phone, ""));
                            PageLoginController.onLoginSuccess(ForceRegisterSubmitActivity.this, oauth);
                            updateResource(data, "login");
                        } else {
                            VelronoToast.makeText(ForceRegisterSubmitActivity.this, getString(R.string.login_fail), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void requestStart() {
                        showProgressBar();
                    }

                    @Override
                    public void requestError(int errorCode, String errorMsg) {
                        VelronoToast.makeText(ForceRegisterSubmitActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void requestEnd() {
                        hideProgressBar();
                    }
                });
                loginTask.execute2();
            }
        } else {
            VelronoToast.makeText(this, R.string.passcode_error_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * New-user path whose checks run in a fixed order, each failure showing its own toast: code
     * non-empty and numeric, then the first password 8 to 25 characters after trimming and
     * accepted by Utils.validatePwd, then the confirmation non-empty and equal. For example, a
     * valid code with password "abc" stops at the length check and shows the illegal-password
     * toast, whatever the confirmation holds.
     */
    private void register() {
        String codeStr = phoneEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(codeStr) && Utils.validateNumber(codeStr)) {
            final String password1 = pwdEditFirst.getText().toString().trim();
            if (password1.length() >= 8 && Utils.validatePwd(password1) && password1.length() <= 25) {
                String password2 = pwdEditConfirm.getText().toString().trim();
                if (!TextUtils.isEmpty(password2) && password1.equals(password2)) {
                    if (regTask == null || regTask.getStatus() != AsyncTask.Status.RUNNING) {
                        // password1 is final so the listener below can save it with the phone once
                        // registration succeeds.
                        regTask = new GetForceRegisterPhoneRegTask(this, phone, codeStr, password1, "native_force_reg", "0");
                        regTask.setListener(new AbstractController.IAdapter<LoginByPhoneNumBean>() {

                            @Override
                            public void requestSuccess(LoginByPhoneNumBean data) {
                                // Same success rule as login; onRegSuccess runs first, then the
                                // same save-and-login steps as the login path, except the typed
                                // password is stored.
                                if (data != null && data.getUserId() > 0 && !TextUtils.isEmpty(data.getVerifyCode())) {
                                    PageLoginController.onRegSuccess(ForceRegisterSubmitActivity.this);
                                    UserOAuthData oauth = new UserOAuthData(data.getUserId(), data.getVerifyCode());
                                    VelronoPerference.saveUserLoginData(ForceRegisterSubmitActivity.this, new UserLoginData(phone,
                                            password1));
                                    PageLoginController.onLoginSuccess(ForceRegisterSubmitActivity.this, oauth);
                                    updateResource(data, "reg");
                                } else {
                                    VelronoToast.makeText(ForceRegisterSubmitActivity.this, getString(R.string.register_fail), Toast.LENGTH_SHORT)
                                            .show();
                                }
                            }

                            @Override
                            public void requestStart() {
                                showProgressBar();
                            }

                            @Override
                            public void requestError(int errorCode, String errorMsg) {
                                VelronoToast.makeText(ForceRegisterSubmitActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void requestEnd() {
                                hideProgressBar();
                            }
                        });
                        regTask.execute2();
                    }
                } else {
                    VelronoToast.makeText(this, R.string.register_toast_pwd_unmatching, Toast.LENGTH_SHORT).show();
                }
            } else {
                VelronoToast.makeText(this, R.string.register_toast_pwd_illegal, Toast.LENGTH_SHORT).show();
            }
        } else {
            VelronoToast.makeText(this, R.string.passcode_error_hint, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取资源
     */
    private void updateResource(final LoginByPhoneNumBean data, final String type) {
        // The progress bar stays shown through the resource fetch; onLoginSuccess hides it only
        // when it finishes the screen itself.
        showProgressBar();
        ITaskListener listener = new ITaskListener() {
            // The fetched result and any exception are ignored; only onFinish moves on, so the
            // next step depends on the task calling onFinish.
            @Override
            public void onSuccess(Object result) {

            }

            @Override
            public void onFinish() {
                // Continues with the same bean and type ("login" or "reg") that updateResource was
                // given.
                onLoginSuccess(data, type);
            }

            @Override
            public void onException(int errorCode, String errorMsg) {

            }
        };
        GetResourceTask task = new GetResourceTask(this, listener);
        task.execute2();
    }
    
    /**
     * Sets RESULT_OK with the server bean under "data" first, so the caller gets it whether the
     * screen closes now or later from the promotion receiver.
     */
    private void onLoginSuccess(LoginByPhoneNumBean data, String type){
        Intent intentResult = new Intent();
        intentResult.putExtra("data", data);
        setResult(RESULT_OK, intentResult);

        if (type.equals("login")) {
            // The check may set isPromotionBlockLogin; when it is true the screen stays open with
            // the progress bar shown and promotionReceiver decides what happens next.
            checkDoLoginPromotion();
            if (!isPromotionBlockLogin) {
                Intent pullIntent = new Intent(PullService.ACTION_PULL_LOGIN);
                pullIntent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                sendBroadcast(pullIntent);
                hideProgressBar();
                finish();
            }
        } else if (type.equals("reg")) {
            checkDoRegPromotion();
            if(!isPromotionBlockReg){
                Intent pullIntent = new Intent(PullService.ACTION_PULL_LOGIN);
                pullIntent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                sendBroadcast(pullIntent);
                hideProgressBar();
                finish();
            }
        }
    }

    /**
     * Reads the "login" entry of the application's promotion data when that data exists and exsit
     * is non-zero, broadcasts the position and block value to PullService, and records whether it
     * blocks. block 1 means blocking; any other value clears the flag. With no entry the flag
     * keeps its previous value, false by default.
     */
    private void checkDoLoginPromotion() {
        PromotionStruct promotionStruct = VelronoApplication.getPromotionData();
        if (promotionStruct != null && promotionStruct.exsit != 0) {
            PromotionBean bean = promotionStruct.map.get("login");
            if (bean != null) {
                Intent intent = new Intent(PullService.ACTION_DO_PROMOTION);
                intent.putExtra("pos", "login");
                intent.putExtra("block", bean.block);
                sendBroadcast(intent);
                
                if(bean.block == 1){
                    isPromotionBlockLogin = true;
                }else{
                    isPromotionBlockLogin = false;
                }
            }
        }
    }
    
    /**
     * Same as the login check for the "register" entry, except the blocking flag is set before the
     * broadcast is sent.
     */
    private void checkDoRegPromotion() {
        PromotionStruct promotionStruct = VelronoApplication.getPromotionData();
        if (promotionStruct != null && promotionStruct.exsit != 0) {
            PromotionBean bean = promotionStruct.map.get("register");
            if (bean != null) {
                if(bean.block == 1){
                    isPromotionBlockReg = true;
                }else{
                    isPromotionBlockReg = false;
                }
                Intent intent = new Intent(PullService.ACTION_DO_PROMOTION);
                intent.putExtra("pos", "register");
                intent.putExtra("block", bean.block);
                sendBroadcast(intent);
            }
        }
    }

    /**
     * Locks the resend label for 60 seconds and shows a hint chosen by result: 1 selects the
     * voice-call hint, 2 the text hint, and any other value leaves the hint unchanged.
     */
    private void startCountDown(int result) {
        new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Worked example: count is reset to 60 at the end of startCountDown and ticks
                // arrive afterwards through the main-thread handler, so the label shows 59, then
                // 58, and so on.
                count--;
                resendTxt.setText(String.format(getString(R.string.force_register_resubmit_verify_code_btn), count));
            }

            @Override
            public void onFinish() {
                // When the 60 seconds run out the label gets its clickable text and green color
                // back; this is the only path that re-enables resend after a successful send.
                resendTxt.setText(getString(R.string.register_resubmit_verify_code_clickable_btn));
                resendTxt.setTextColor(getResources().getColor(R.color.force_green));
                resendTxt.setClickable(true);
                resendTxt.setEnabled(true);
            }
        }.start();
        if (result == 1) {
            hintTxt.setText(getString(R.string.we_have_sent_verify_code_to_voice));
        } else if (result == 2) {
            hintTxt.setText(getString(R.string.we_have_sent_verify_code_to));
        }
        resendTxt.setEnabled(false);
        resendTxt.setClickable(false);
        resendTxt.setTextColor(getResources().getColor(R.color.force_gray));
        // Reset after start(); the timer's callbacks run later on the main thread, so the first
        // decrement sees 60.
        count = 60;
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Event 0 logs the back action and closes without setting a result or sending the
        // pull-login broadcast; other event ids are ignored.
        if (eventId == 0) {
            UserActLogCenter.onEvent(this, "force_p2_back");
            finish();
        }
    }
    
    /**
     * Set by the two promotion checks; while true, onLoginSuccess leaves the screen open for the
     * promotion receiver, which clears the flag for layer and link promotions.
     */
    private boolean isPromotionBlockLogin;
    private boolean isPromotionBlockReg;
    
    /**
     * Handles the outcome of a login or registration promotion. A bean that is missing, fails
     * isDataValid or has another type closes the screen through closeActivity. Type 1 shows a
     * layer and closes only if showLayer returns false; type 2 opens the bean's link when
     * isLayerValid holds and closes otherwise.
     */
    private BroadcastReceiver promotionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean result = false;
            if (ACTION_PROMOTION_LOGIN.equals(action)) {
                PromotionBean bean = (PromotionBean) intent.getSerializableExtra("data");
                if (bean != null && PromotionBean.isDataValid(bean)) {
                    Utils.handleAfterPromotion(context, bean);
                    if (bean.type == 1) {// popup layer
                        isPromotionBlockLogin = false;
                        result = showLayer(bean);
                        if (!result) {
                            hideProgressBar();
                            closeActivity();
                        }
                    } else if (bean.type == 2) { // open the promotion link
                        isPromotionBlockLogin = false;
                        // Saves the promotion id through VelronoLocalEngine before the link is
                        // opened.
                        if (bean.isLayerValid()) {
                            VelronoLocalEngine.getInstance(context).savePromotionData(bean.id);
                            Uri uri = Uri.parse(bean.link);
                            // App-scheme links get "&launchMode=singleInstance" appended as they
                            // are; http and https links are URL-encoded as UTF-8 into the url
                            // parameter of the in-app web page. Other schemes open nothing, and in
                            // every case of this valid branch the screen stays open.
                            if (uri.getScheme().equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME)) {
                                String url = uri.toString() + "&launchMode=singleInstance";
                                Utils.openVelronoScheme(ForceRegisterSubmitActivity.this, url, 0x28, null);
                            } else if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                                try {
                                    String url = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com/app/show/web?url="
                                            + URLEncoder.encode(uri.toString(), "UTF-8") + "&launchMode=singleInstance";
                                    Utils.openVelronoScheme(ForceRegisterSubmitActivity.this, url, 0x28, null);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Only the progress bar is hidden; this branch does not finish the
                            // screen.
                            hideProgressBar();
                        } else {
                            hideProgressBar();
                            closeActivity();
                        }
                    } else {
                        hideProgressBar();
                        closeActivity();
                    }
                } else {
                    hideProgressBar();
                    closeActivity();
                }

            } else if (ACTION_PROMOTION_REG.equals(action)) {
                PromotionBean bean = (PromotionBean) intent.getSerializableExtra("data");
                if (bean != null && PromotionBean.isDataValid(bean)) {
                    Utils.handleAfterPromotion(context, bean);
                    if (bean.type == 1) {// popup layer
                        isPromotionBlockReg = false;
                        result = showLayer(bean);
                        if (!result) {
                            hideProgressBar();
                            closeActivity();
                        }
                    } else if (bean.type == 2) { // open the promotion link
                        isPromotionBlockReg = false;
                        // Unlike the login branch, the progress bar is hidden before the validity
                        // check, so both outcomes start with it hidden.
                        hideProgressBar();
                        if (bean.isLayerValid()) {
                            VelronoLocalEngine.getInstance(context).savePromotionData(bean.id);
                            Uri uri = Uri.parse(bean.link);
                            if (uri.getScheme().equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME)) {
                                String url = uri.toString() + "&launchMode=singleInstance";
                                Utils.openVelronoScheme(ForceRegisterSubmitActivity.this, url, 0x28, null);
                            } else if (uri.getScheme().equalsIgnoreCase("http") || uri.getScheme().equalsIgnoreCase("https")) {
                                try {
                                    String url = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com/app/show/web?url="
                                            + URLEncoder.encode(uri.toString(), "UTF-8") + "&launchMode=singleInstance";
                                    Utils.openVelronoScheme(ForceRegisterSubmitActivity.this, url, 0x28, null);
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            closeActivity();
                        }
                    } else {
                        hideProgressBar();
                        closeActivity();
                    }
                } else {
                    hideProgressBar();
                    closeActivity();
                }
            }
        }
    };
    
    /**
     * Same ending as the non-blocked path in onLoginSuccess: broadcasts the pull-login action to
     * the app package, then finishes.
     */
    private void closeActivity(){
        Intent intentPull = new Intent(PullService.ACTION_PULL_LOGIN);
        intentPull.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        sendBroadcast(intentPull);
        finish();
    }
    
}
