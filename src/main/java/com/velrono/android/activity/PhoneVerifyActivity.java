/*
 * Lets the user confirm the phone number from the PHONE_NUMBER extra with an SMS code. Tapping the
 * get-code button locks it for a one-minute countdown and requests a code in the background.
 * Tapping confirm stores the typed code in the code field and starts GetPhoneVerifyCodeTask, which
 * sends the number and that field to the server. A true reply ends the activity with RESULT_OK. A
 * false or null reply, or an error, only shows a toast and leaves the screen open.
 */
package com.velrono.android.activity;

import android.content.Context;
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
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.view.TangFontTextView;

public class PhoneVerifyActivity extends BaseSherlockSubActivity implements View.OnClickListener {
    /**
     * Number from the PHONE_NUMBER extra. It is null when the extra is absent, and then confirm
     * never sends anything.
     */
    private String number;
    /**
     * Last trimmed code typed by the user. GetPhoneVerifyCodeTask reads this field when it runs,
     * so onClick must set it before the task starts.
     */
    private String code;
    public static final String PHONE_NUMBER = "phone_number";
    /**
     * The 60 000 ms span matches the starting value of count, so the label counts down from 60 in
     * one-second steps.
     */
    private static final int MILLIS_IN_FUTURE = 60 * 1000;
    private static final int COUNT_DOWN_INTERVAL = 1000;

    private TangFontTextView mPhoneTxt;
    private EditText codeEdit;
    private Button getCodeBtn;
    private Button confirmBtn;

    /**
     * Seconds shown on the resend button. It is reset to 60 at each countdown start and
     * decremented before each display.
     */
    private int count = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_phone_verify);
        setTitlebar(getString(R.string.phone_verify), R.drawable.ico_title_back, -1, 0);
        setThemeTitle(this, R.string.phone_verify, null);
        number = getIntent().getStringExtra(PHONE_NUMBER);
        mPhoneTxt = (TangFontTextView) findViewById(R.id.phone_number);
        mPhoneTxt.setText(String.format(getString(R.string.register_submit_verify_code_phone_text), number));
        codeEdit = (EditText) findViewById(R.id.edit_verify_code);
        getCodeBtn = (Button) findViewById(R.id.get_verify_code);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);

        getCodeBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        // The base onCreate runs last, after the layout, title and click listeners are already in
        // place.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The countdown starts before the request, so the button stays locked even when the
        // request fails.
        if (id == R.id.get_verify_code) {
            startCountDown();
            getCode(number);
        } else if (id == R.id.confirm_btn) {
            code = codeEdit.getText().toString().trim();
            // With no number, or a code that is empty after trimming, nothing is sent and no
            // message is shown.
            if (number != null && !TextUtils.isEmpty(code)) {
                sendPhoneAndCode(number, code);
            }
        }
    }

    /**
     * Requests an SMS code off the UI thread, using the number field. An HttpException leaves the
     * result null, so onPostExecute also shows the generic failure toast after the exception's
     * message.
     */
    private void getCode(final String phone) {
        new FLAsyncTask<Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                Boolean b = null;
                try {
                    VelronoApi mApi = new VelronoApi(PhoneVerifyActivity.this);
                    b = mApi.getVerifyCode(PhoneVerifyActivity.this, number, 0);
                } catch (HttpException e) {
                    VelronoToast.makeText(PhoneVerifyActivity.this, e.getMessage(),
                            Toast.LENGTH_SHORT).show();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // A null result (from an exception) and false are both treated as failure.
                if (result == null || !result) {
                    VelronoToast.makeText(PhoneVerifyActivity.this,
                            getString(R.string.verify_code_failed), Toast.LENGTH_SHORT)
                            .show();
                }
                super.onPostExecute(result);
            }
        }.execute2();
    }

    /**
     * The values reach the server through the number and code fields, which GetPhoneVerifyCodeTask
     * reads in getContent.
     */
    private void sendPhoneAndCode(String phone, String code) {
        new GetPhoneVerifyCodeTask(this).execute2();
    }

    /**
     * Locks the get-code button and turns it gray for the countdown, then restores it in onFinish.
     * Each new countdown resets count to 60.
     */
    private void startCountDown() {
        getCodeBtn.setClickable(false);
        getCodeBtn.setEnabled(false);
        getCodeBtn.setBackgroundResource(R.drawable.selector_btn_big_gray);
        count = 60;
        new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The count is decremented before it is shown, so the first tick, which fires
                // right after start, displays 59.
                count--;
                getCodeBtn.setText(String.format(getString(R.string.register_resubmit_verify_code_btn), count));
            }

            @Override
            public void onFinish() {
                // After the countdown the button is orange and clickable again, so another code
                // can be requested.
                getCodeBtn.setText(getString(R.string.register_resubmit_verify_code_clickable_btn));
                getCodeBtn.setClickable(true);
                getCodeBtn.setEnabled(true);
                getCodeBtn.setBackgroundResource(R.drawable.selector_btn_big_orange);
            }
        }.start();
    }

    @Override
    public void initData() {

    }

    private class GetPhoneVerifyCodeTask extends FLGenericTask<Boolean> {
        public GetPhoneVerifyCodeTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected Boolean getContent() throws HttpException {
            return VelronoApplication.mApi.sendVerifyCode(PhoneVerifyActivity.this, number, code);
        }

        @Override
        protected void onTaskFinished() {
        }

        /**
         * Server or network errors show the given message and keep the screen open so the user can
         * retry.
         */
        @Override
        protected void onAnyError(int code, String msg) {
            VelronoToast.makeText(PhoneVerifyActivity.this, msg, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onSuccess(Boolean result) {
            // Null means no usable reply, true means the code matched, and false means the code
            // was wrong.
            if (result == null) {
                VelronoToast.makeText(PhoneVerifyActivity.this, getString(R.string.submit_fail), Toast.LENGTH_SHORT).show();
            } else if (result) {
                PhoneVerifyActivity.this.setResult(RESULT_OK);
                PhoneVerifyActivity.this.finish();
            } else {
                VelronoToast.makeText(PhoneVerifyActivity.this, getString(R.string.verify_code_error), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // 0 is the left (back) title bar button
        if (eventId == 0) {
            finish();
        }
    }
}
