/*
 * Second step of phone binding: it shows the number from PHONE_NUMBER_EXTRA, takes the typed code
 * and checks it with the server. If the check passes, it binds the phone. GetPhoneVerifyCodeTask
 * sends the number and code, and only when it returns true does its onSuccess start BindPhoneTask;
 * a successful bind returns RESULT_OK and finishes. A 60-second CountDownTimer keeps the resend
 * button disabled and shows the seconds left through the shared count field. When the timer ends,
 * resend is enabled; tapping it restarts the countdown and asks for a new code.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

public class BindingPhoneStep2Activity extends BaseSherlockSubActivity implements View.OnClickListener {

    public static final String PHONE_NUMBER_EXTRA = "phone_number_extra";

    /**
     * A 60000 ms window with a tick every 1000 ms gives the resend label roughly one update per
     * second.
     */
    private static final int MILLIS_IN_FUTURE = 60000; // 60s
    private static final int COUNT_DOWN_INTERVAL = 1000; //1s

    private TangFontTextView mPhoneNumTextView; //已发送至手机
    private EditText         mVerifyCodeInputEdit; //输入验证码
    private Button           mSubmitBtn; //确认提交
    private Button           mReSubmBtn; //再次申请验证码

    private String           phoneNumber;
    private String           code;

    /**
     * Starts at 60 to match the 60-second window. Each timer tick lowers it by one and writes it
     * into the resend label.
     */
    private int              count          = 60;

    private BindPhoneTask    mBindPhoneTask;
    private GetPhoneVerifyCodeTask verifyTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        setView(R.layout.activity_binding_phone_step2);
        setTitlebar("请先绑定手机", R.drawable.ico_title_back, -1, 0);


        phoneNumber = intent.getStringExtra(PHONE_NUMBER_EXTRA);

        mPhoneNumTextView = (TangFontTextView) findViewById(R.id.phone_number);
        mVerifyCodeInputEdit = (EditText) findViewById(R.id.verify_code_input);
        mSubmitBtn = (Button) findViewById(R.id.submit_verify_code_btn);
        mReSubmBtn = (Button) findViewById(R.id.submit_redo_btn);
        // The button starts gray, disabled and showing 60 before the timer runs; startCountDown
        // sets the same state again.
        mReSubmBtn.setClickable(false);
        mReSubmBtn.setEnabled(false);
        mReSubmBtn.setBackgroundResource(R.drawable.selector_btn_big_gray);
        mReSubmBtn.setText(String.format(getString(R.string.register_resubmit_verify_code_btn), count));
        mSubmitBtn.setOnClickListener(this);
        mReSubmBtn.setOnClickListener(this);

        // The countdown starts on creation because step 1 has already requested a code for this
        // number.
        startCountDown();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        // The label is refilled on every resume, and it is left as is when no number was passed
        // in.
        if (phoneNumber != null)
            mPhoneNumTextView.setText(String.format(getString(R.string.register_submit_verify_code_phone_text), phoneNumber));
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.submit_verify_code_btn) {
            // The code is kept in a field because GetPhoneVerifyCodeTask.getContent reads it on
            // the background thread.
            code = mVerifyCodeInputEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(code)) {
                submitVerifyCode();
            } else {
                VelronoToast.makeText(BindingPhoneStep2Activity.this, R.string.register_edittext_verify_code_hint, Toast.LENGTH_SHORT)
                .show();
            }
        } else if (id == R.id.submit_redo_btn) {
            // Without a number there is nothing to resend, so the tap does nothing.
            if (phoneNumber != null)
                requestVerfyCode(phoneNumber);
        }
    }

    private void startCountDown() {
        // Resend is clickable only after onFinish, so a new timer is started only once the
        // previous one has ended. Each tick decrements count and shows it, so the label falls from
        // 60 toward zero.
        new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                count--;
                mReSubmBtn.setText(String.format(getString(R.string.register_resubmit_verify_code_btn), count));
            }

            @Override
            public void onFinish() {
                mReSubmBtn.setText(getString(R.string.register_resubmit_verify_code_clickable_btn));
                mReSubmBtn.setClickable(true);
                mReSubmBtn.setEnabled(true);
                mReSubmBtn.setBackgroundResource(R.drawable.selector_btn_big_orange); // 橙色
            }
        }.start();
        // The disabled gray state is set again here because this method is also the restart path
        // after a finished countdown re-enabled the button.
        mReSubmBtn.setBackgroundResource(R.drawable.selector_btn_big_gray);
        mReSubmBtn.setEnabled(false);
        mReSubmBtn.setClickable(false);

        // CountDownTimer delivers its first onTick through the main looper after start returns, so
        // this reset is in place before the first decrement.
        count = 60;
    }

    private void submitVerifyCode() {
        // The task is kept in a field so that cancelTask can cancel it.
        verifyTask = new GetPhoneVerifyCodeTask(this);
        verifyTask.execute2();
    }

    private void requestVerfyCode(String phoneNumber) {
        // count is reset here and again inside startCountDown, so the label restarts from 60
        // either way.
        count = 60;
        mReSubmBtn.setClickable(false);
        mReSubmBtn.setEnabled(false);
        startCountDown();
        sendPhoneNumber(phoneNumber);
    }

    private void sendPhoneNumber(final String phone) {
        new FLAsyncTask<Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // b stays null on an HttpException and is reported as a failure; the countdown
                // already started is left running.
                Boolean b = null;
                try {
                    VelronoApi mApi = new VelronoApi(BindingPhoneStep2Activity.this);
                    b = mApi.getVerifyCode(BindingPhoneStep2Activity.this, phone, 0);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Only failure is reported. On success the user just waits for the SMS while the
                // timer runs.
                if(!Boolean.TRUE.equals(result)){
                    VelronoToast.makeText(BindingPhoneStep2Activity.this, getString(R.string.verify_code_failed), Toast.LENGTH_SHORT).show();
                }
                super.onPostExecute(result);
            }
        }.execute2();
    }

    @Override
    protected void cancelTask() {
        // Either task may be null if it was never started; both are handed to Utils.cancelTask
        // before the base cancel.
        Utils.cancelTask(mBindPhoneTask);
        Utils.cancelTask(verifyTask);
        super.cancelTask();
    }


	@Override
	public void initData() {}

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }

    private class GetPhoneVerifyCodeTask extends FLGenericTask<Boolean> {

        public GetPhoneVerifyCodeTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected Boolean getContent() throws HttpException {
            VelronoApi mApi = new VelronoApi(BindingPhoneStep2Activity.this);
            // Reads phoneNumber and code, which the UI thread set in onCreate and onClick before
            // this task was created.
            return mApi.sendVerifyCode(BindingPhoneStep2Activity.this, phoneNumber, code);
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onSuccess(Boolean result) {
            // A true result chains straight into binding. A false result means the server rejected
            // the code, and the user can correct it.
            if (result) { // 去到下一步通过验证
                mBindPhoneTask = new BindPhoneTask(BindingPhoneStep2Activity.this);
                mBindPhoneTask.execute2();
            } else {
                VelronoToast.makeText(BindingPhoneStep2Activity.this, getString(R.string.verify_code_error), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            VelronoToast.makeText(BindingPhoneStep2Activity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }

    private class BindPhoneTask extends FLGenericTask<Boolean> {

        public BindPhoneTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected Boolean getContent() throws HttpException {
            VelronoApi mApi = new VelronoApi(BindingPhoneStep2Activity.this);
            // Only the number is sent, because the previous task has already accepted the code.
            return mApi.bindPhone(BindingPhoneStep2Activity.this, phoneNumber);
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onSuccess(Boolean result) {
            if (result) {
                VelronoToast.makeText(BindingPhoneStep2Activity.this, getString(R.string.bind_phone_sucess), Toast.LENGTH_SHORT).show();
                // No result intent is attached; step 1 adds the phone to its own result.
                setResult(RESULT_OK);
                finish();
            } else {
                VelronoToast.makeText(BindingPhoneStep2Activity.this, getString(R.string.bind_phone_fail), Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // Network or server errors show the message from the task, and the user stays on this
            // screen.
            VelronoToast.makeText(BindingPhoneStep2Activity.this, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
