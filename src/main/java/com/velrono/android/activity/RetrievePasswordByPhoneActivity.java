/*
 * Sends a password recovery request for a phone number and, when the server answers "1", opens the
 * code entry screen with that number. A valid click starts the request on a background task and at
 * once starts a 30-second timer that keeps the button disabled and shows the seconds left. If the
 * reply is null or any other string, the timer is cancelled and the button restored so the user
 * can try again. onDestroy cancels the timer so its ticks stop touching the views. A RESULT_OK
 * from the code screen closes this screen too.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

public class RetrievePasswordByPhoneActivity extends BaseSherlockSubActivity {
    private EditText mPhoneEdit;
    private Button confirmBtn;
    private CountDownTimer mCountDownTimer;
    /**
     * The timer runs for 30000 ms with a tick about every 1000 ms, so the label counts down in
     * whole seconds.
     */
    private static final int WAITING_MILLISECONDS_TIMEOUT = 30 * 1000;
    private static final int WAITING_MILLISECONDS = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_retrieve_password_phone);
        setTitlebar(getString(R.string.retrieve_pwd_title),
                R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18,
                this.getResources().getColor(R.color.black), true);
        setThemeTitle(((BaseSherlockActivity) context),
                R.string.retrieve_pwd_title, null);

        mPhoneEdit = (EditText) findViewById(R.id.set_phone);
        confirmBtn = (Button) findViewById(R.id.btn_confirm);
        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Kept in a field because the reply handler sends this number on to the next
                // screen.
                phoneStr = mPhoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneStr) == false
                        && Utils.validatePhone(phoneStr)) {
                    sendPhone(phoneStr);
                    // The timer starts right away, before any reply arrives, so the button stays
                    // locked while the request is in flight.
                    setUpCounter();
                    // Gives the disabled look at once; the timer's ticks then also disable the
                    // button itself.
                    confirmBtn.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.button_disable));
                } else {
                    VelronoToast.makeText(context,
                            R.string.retrieve_pwd_phone_input_error,
                            Toast.LENGTH_LONG).show();
                    mPhoneEdit.setText("");
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    /**
     * Last number submitted. It is written on each valid click and read when the reply arrives.
     */
    String phoneStr;

    @Override
    protected void onDestroy() {
        // Without this, ticks could keep updating the button after the screen is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }
    
    private class CodeCountDownTimer extends CountDownTimer{

        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division gives whole seconds; for example, 12500 ms left shows 12.
            confirmBtn.setText(getResources().getString(R.string.retrieve_pwd_phone_btn) + "(" + millisUntilFinished
                    / 1000 + ")");
            confirmBtn.setEnabled(false);
            confirmBtn.setBackgroundResource(R.drawable.button_disable);
        }

        /**
         * When time runs out, the button gets back its plain text, enabled state and normal
         * background.
         */
        @Override
        public void onFinish() {
            confirmBtn.setText(getResources().getString(R.string.retrieve_pwd_phone_btn));
            confirmBtn.setEnabled(true);
            confirmBtn.setBackgroundResource(R.drawable.selector_login_button_4);
        }
    }

    private void setUpCounter() {
        mCountDownTimer = new CodeCountDownTimer(WAITING_MILLISECONDS_TIMEOUT,
                WAITING_MILLISECONDS);
        mCountDownTimer.start();
    }

    private void sendPhone(final String phone) {
        new FLAsyncTask<String>() {
            @Override
            protected String doInBackground(Void... p) {
                String content = null;
                try {
                    VelronoApi mApi = new VelronoApi(context);
                    // Type 1 marks the input as a phone number, next to the 2 and 3 the mail
                    // screen uses for a mail address and a user name.
                    content = mApi.sendRetrievePwdMail(context, phone, 1);
                } catch (HttpException e) {
                    e.printStackTrace();
                }

                return content;
            }

            @Override
            protected void onPostExecute(String result) {
                if (result == null) {
                    VelronoToast.makeText(context,
                            getString(R.string.verify_code_failed),
                            Toast.LENGTH_SHORT).show();
                    // Stopping the timer and resetting the button lets the user send again without
                    // waiting out the 30 seconds.
                    if (mCountDownTimer != null) {
                        mCountDownTimer.cancel();
                    }
                    confirmBtn.setText(getResources()
                            .getString(R.string.retrieve_pwd_phone_btn));
                    confirmBtn.setEnabled(true);
                    confirmBtn
                            .setBackgroundResource(R.drawable.selector_login_button_4);

                } else {
                    // "1" is the only reply that leads on. The code screen gets source 2 and the
                    // number entered.
                    if (result.equals("1")) {
                        Intent intent = new Intent(
                                context,
                                RegisterSubmitVerifyCodeActivity.class);
                        intent.putExtra(
                                "resource_from",
                                2);
                        intent.putExtra("phone_number_extra", phoneStr);
                        startActivityForResult(intent, 52);
                    } else {
                        // Any other reply is shown to the user as the message, and the button is
                        // then reset as for a null reply.
                        VelronoToast.makeText(context, result,
                                Toast.LENGTH_SHORT).show();
                        if (mCountDownTimer != null) {
                            mCountDownTimer.cancel();
                        }
                        confirmBtn.setText(getResources().getString(
                                R.string.retrieve_pwd_phone_btn));
                        confirmBtn.setEnabled(true);
                        confirmBtn
                                .setBackgroundResource(R.drawable.selector_login_button_4);
                    }
                }
                super.onPostExecute(result);
            }
        }.execute2();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent resultIntent) {
        // Only a successful result from the code screen closes this one; backing out returns here.
        if (requestCode == 52) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, resultIntent);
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

}
