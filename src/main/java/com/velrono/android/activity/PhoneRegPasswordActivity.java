/*
 * Final step of phone registration, where the user sets a password for the phone number and
 * verification code passed in the intent. The password must be 8 to 25 characters after trimming
 * and pass Utils.validatePwd. A guest account with the visual bind flag is upgraded through
 * VisualUserController; otherwise SendPhoneVerifyCodeTask registers through VelronoApi. A
 * successful result from either path goes to onRegisterSuccess, which saves login state and
 * finishes with RESULT_OK.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.controller.VisualUserController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

public class PhoneRegPasswordActivity extends BaseSherlockSubActivity {

    private Button mBtn;
    private EditText mEdit;
    private SendPhoneVerifyCodeTask verifyTask;
    private String phoneNumber;
    private String code;
    /**
     * From the "visual_bind" extra, false by default; it picks the guest upgrade path and the
     * success toast.
     */
    boolean isVisualBind;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Phone number and code come from the previous step's extras and are sent unchanged with
        // the password.
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone_number_extra");
        code = intent.getStringExtra("code_number_extra");
        isVisualBind = intent.getBooleanExtra("visual_bind", false);
        setView(R.layout.activity_phone_set_password);
        this.setTitlebar(getString(R.string.register_title_new), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);

        mEdit = (EditText) this.findViewById(R.id.set_password);
        mBtn = (Button) this.findViewById(R.id.btn_confirm);
        mBtn.setOnClickListener(new View.OnClickListener() {
           
            @Override
            public void onClick(View v) {
                // An invalid password only shows the hint toast; nothing is sent.
                if(checkInput()){
                    sendPassword();
                }else {
                    VelronoToast.makeText(PhoneRegPasswordActivity.this, R.string.phone_number_password_error_hint, Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        // The base onCreate runs after the views and click listener are set up.
        super.onCreate(savedInstanceState);
    }
    
    private void sendPassword(){
        // Both conditions are needed: the flag alone does not use the guest path unless the
        // current login is a visual one.
        if (isVisualBind && VelronoApplication.userAuthdata.loginType == UserOAuthData.TYPE_VISUAL) {
            // A guest upgrades its own account with the phone (vuserMobileReg).
            controller = new VisualUserController(this, null, null, null, visualRegListener);
            ((VisualUserController) controller).doVisualPhoneRegStep2(String.valueOf(VelronoApplication.userAuthdata.id),
                    VelronoApplication.userAuthdata.verifyCode, phoneNumber, code, mEdit.getText().toString().trim());
            // Returns so the normal registration task does not also run.
            return;
        }
        verifyTask = new SendPhoneVerifyCodeTask(this);
        verifyTask.execute2();
    }

    private VisualUserController.VisualRegBindAdapter visualRegListener = new VisualUserController.VisualRegBindAdapter() {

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
            VelronoToast.makeText(PhoneRegPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        public void requestSuccess(RegisterBean result) {
            // Shares the success handling with the normal registration task.
            onRegisterSuccess(PhoneRegPasswordActivity.this, result);
        }
    };

    private boolean checkInput(){
        // Trimmed first, so surrounding spaces do not count: "abc1234" (7) fails, and "abc12345"
        // (8) passes the length test and then depends on validatePwd.
        String password = mEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)
                || password.length() < 8
                || password.length() > 25
                || !Utils.validatePwd(password)){
            return false;
        }
        return true;
    }
    
    @Override
    protected void cancelTask() {
        Utils.cancelTask(verifyTask);
        // The guest request is stopped only when the current controller is a VisualUserController.
        if (controller instanceof VisualUserController) {
            ((VisualUserController) controller).stopRequestVisualPhoneRegStep2();
        }
        super.cancelTask();
    }
    
    @Override
    public void initData() {
        
    }
    
    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }
    
    /**
     * Sends phone number, code and password on a background task, with the progress bar shown
     * while it runs.
     */
    private class SendPhoneVerifyCodeTask extends FLGenericTask<RegisterBean> {
        
        public SendPhoneVerifyCodeTask(Context ctx){
            super(ctx);
        }
        
        @Override
        protected RegisterBean getContent() throws HttpException {
            VelronoApi mApi = new VelronoApi(PhoneRegPasswordActivity.this);
            // The password is read from the field again when the request runs, trimmed as in
            // checkInput.
            return mApi.sendRegParameters(PhoneRegPasswordActivity.this, phoneNumber, code, mEdit.getText().toString().trim());
        }
        
        @Override
        protected void onAnyError(int code, String msg) {
            VelronoToast.makeText(PhoneRegPasswordActivity.this, msg, Toast.LENGTH_LONG).show();
        }
        
        @Override
        protected void onSuccess(RegisterBean result) {
            // A null bean or a null result inside it counts as a failed registration.
            if (result != null 
                    && result.getResult() != null) {
                onRegisterSuccess(ctx, result);
            } else {
                VelronoToast.makeText(PhoneRegPasswordActivity.this, getString(R.string.reg_fail), Toast.LENGTH_SHORT).show();
            }
        }
        
        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }
        
        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }
    }
    
    /**
     * Non-visual results log in with the returned data and always return the bean; visual results
     * turn the current guest login into a normal one.
     */
    private void onRegisterSuccess(Context ctx, RegisterBean result){
        if (!result.isVisual()) {
            // The bean is returned in the result intent so the caller can read it.
            PageLoginController.onLoginSuccess(ctx, result.getResult());
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result", result);
            setResult(RESULT_OK, resultIntent);
            finish();
        } else {
            // The current auth data becomes a normal login and is saved, then the guest data is
            // deleted.
            VelronoApplication.userAuthdata.loginType = UserOAuthData.TYPE_NORMAL;
            VelronoPerference.saveAuthToken(this, VelronoApplication.userAuthdata);
            // The toast tells a guest upgrade apart from a plain registration.
            VelronoToast.makeText(this, isVisualBind?R.string.register_visual_toast_success : R.string.register_toast_success, Toast.LENGTH_SHORT).show();
            PageLoginController.deleteVisualData();
            // 记录登录成功后需要显示的弹框
            Intent resultIntent = new Intent();
            // The bean is attached only when showWelcom is 1; otherwise an empty intent still
            // returns RESULT_OK.
            if (result.getShowWelcom() == 1) {
                resultIntent.putExtra("result", result);
            }
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }
}
