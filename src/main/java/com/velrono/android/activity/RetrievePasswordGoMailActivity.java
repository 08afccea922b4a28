/*
 * Shows where the recovery mail went and lets the user open that mail service's web login, enter
 * the received code, or ask for the mail again. It reads the extras set by the mail-input screen.
 * The server's reply is shown and used for the web link, while the typed text and the input type
 * are used to resend and are passed on with the code. A 60-second timer counts down in a label and
 * then swaps it for the resend link. Resending resets the counter and starts a new timer. A
 * RESULT_OK from the next screen closes this one too.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.view.TangFontTextView;

public class RetrievePasswordGoMailActivity extends BaseSherlockSubActivity
        implements View.OnClickListener {
    private Button goMailBtn;
    private String mailAddress;
    private String mailAddressReal;
    /**
     * Seconds shown in the label. Each tick takes one off before showing it, so the first value
     * shown is 59.
     */
    private int count = 60;
    private LinearLayout resendTextArea;

    private TangFontTextView countTextView;
    private Button sendCodeBtn;
    private EditText codeInputText;
    private String code;

    private TangFontTextView resendTextView;

    private TangFontTextView mailTextView;
    
    /**
     * Input type from the previous screen, or -1 when the extra is missing.
     */
    private int type;

    private static final int MILLIS_IN_FUTURE = 60 * 1000;
    private static final int COUNT_DOWN_INTERVAL = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_retrieve_password_go_mail_new);
        setTitlebar(getString(R.string.retrieve_pwd_title),
                R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18,
                this.getResources().getColor(R.color.black), true);
        setThemeTitle(((BaseSherlockActivity) context),
                R.string.retrieve_pwd_title, null);

        Intent intent = getIntent();
        mailAddress = intent.getStringExtra(RetrievePasswordByMailActivity.MAIL_ADDRESS);
        mailAddressReal=intent.getStringExtra(RetrievePasswordByMailActivity.MAIL_ADDRESS_REAL);
        type=intent.getIntExtra(RetrievePasswordByMailActivity.TYPE, -1);
        mailTextView = (TangFontTextView) findViewById(R.id.mail_address);
        // The tip string is a format with one argument for the address, and the result is read as
        // HTML.
        mailTextView.setText(Html.fromHtml(String.format(
                getString(R.string.retrieve_pwd_go_mail_tip_msg), mailAddress)));
        resendTextView = (TangFontTextView) findViewById(R.id.resend_mail_txt);
        resendTextArea = (LinearLayout) findViewById(R.id.resend_area);
        countTextView = (TangFontTextView) findViewById(R.id.count_sencond);
        goMailBtn = (Button) findViewById(R.id.go_to_mail);
        sendCodeBtn = (Button) findViewById(R.id.send_code);
        codeInputText = (EditText) findViewById(R.id.edit_code);
        resendTextView.setOnClickListener(this);
        goMailBtn.setOnClickListener(this);
        sendCodeBtn.setOnClickListener(this);
        // The resend link stays hidden until the first countdown ends.
        resendTextArea.setVisibility(View.GONE);
        startCountDown();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.resend_mail_txt) {
            // The mail is sent again to what the user typed, as on the screen before.
            new FLGenericTask<String>(context) {

                @Override
                protected String getContent() throws HttpException {
                    return new VelronoApi(context).sendRetrievePwdMail(context, mailAddressReal, type);
                }

                // The reply is not checked here; only errors reach the user, through onAnyError.
                @Override
                protected void onSuccess(String result) {
                }

                @Override
                protected void onAnyError(int code, String msg) {
                    VelronoToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }

                @Override
                protected void onTaskBegin() {
                }

                @Override
                protected void onTaskFinished() {
                }
            }.execute2();
            // The counter and timer restart at once, without waiting for the send to finish, and
            // the resend link is hidden again.
            count = 60;
            startCountDown();
            resendTextArea.setVisibility(View.GONE);
            countTextView.setVisibility(View.VISIBLE);
        } else if (id == R.id.go_to_mail) {
            // With no address extra, there is no link to open.
            if (mailAddress != null) {
                gotoMail(mailAddress);
            }
        } else if (id == R.id.send_code) {
            code = codeInputText.getText().toString().trim();
            // An empty code is not sent; the code hint text is shown as a prompt instead.
            if (!TextUtils.isEmpty(code)) {
                sendCode(code);
            } else {
                VelronoToast.makeText(context,
                        getString(R.string.login_edittext_hint_veryfy_code),
                        Toast.LENGTH_SHORT).show();
            }
        }

    }

    // Opens the web mail login page that belongs to the domain of the address
    private void gotoMail(String mailAddress) {
        // Text without an @ opens nothing.
        if (mailAddress.indexOf("@") > -1) {
            String wwwAddress = null;
            String m = mailAddress.substring(mailAddress.indexOf("@") + 1);
            if (m.equalsIgnoreCase("qq.com") || m.equalsIgnoreCase("126.com")
                    || m.equalsIgnoreCase("163.com")
                    || m.equalsIgnoreCase("sohu.com")
                    || m.equalsIgnoreCase("tom.com")
                    || m.equalsIgnoreCase("sogou.com")
                    || m.equalsIgnoreCase("21cn.com")
                    || m.equalsIgnoreCase("msn.com")) {
                wwwAddress = String.format("http://mail.%1$s", m);
            } else if (m.equalsIgnoreCase("live.com")
                    || m.equalsIgnoreCase("live.cn")
                    || m.equalsIgnoreCase("live.com.cn")) {
                // Domains in this group map to "login." plus the domain instead.
                wwwAddress = String.format("http://login.%1$s", m);
            } else if (m.equalsIgnoreCase("vip.qq.com")) {
                // The remaining listed domains map to fixed addresses that differ from the domain
                // itself.
                wwwAddress = "http://mail.qq.com";
            } else if (m.equalsIgnoreCase("gmail.com")) {
                wwwAddress = "http://mail.google.com";
            } else if (m.equalsIgnoreCase("sina.com")
                    || m.equalsIgnoreCase("sina.cn")) {
                wwwAddress = "http://mail.sina.com.cn";
            } else if (m.equalsIgnoreCase("139.com")) {
                wwwAddress = "http://mail.10086.cn";
            } else if (m.equalsIgnoreCase("189.com")) {
                wwwAddress = "http://webmail16.189.cn/webmail";
            } else {
                wwwAddress = String.format("http://www.%1$s", m);
            }

            getActivityHelper().goUrlInternal(wwwAddress, wwwAddress,
                    getString(R.string.email_login));
        }
    }

    @Override
    public void initData() {

    }

    private void sendCode(String code) {
        Intent intent = new Intent(context, RetrievePasswordNewActivity.class);
        
        // The next screen gets the typed text under the mail-address key, not the server reply,
        // along with the code and the input type.
        intent.putExtra(RetrievePasswordByMailActivity.MAIL_ADDRESS, mailAddressReal);
        intent.putExtra("code", code);
        intent.putExtra(RetrievePasswordByMailActivity.TYPE, type);
        // Request code 52 matches the check in onActivityResult.
        startActivityForResult(intent, 52);
    }

    private void startCountDown() {
        // The timer is not stored anywhere. It runs for 60000 ms with a tick about every 1000 ms.
        new CountDownTimer(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The counter is decremented rather than derived from millisUntilFinished, so
                // count has to be reset to 60 before each new start.
                count--;
                countTextView.setText(String.format(
                        getString(R.string.retrieve_pwd_go_mail_count_msg),
                        count));
                countTextView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                // Once the time is up, the count label gives way to the resend link.
                countTextView.setVisibility(View.GONE);
                resendTextArea.setVisibility(View.VISIBLE);

            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent resultIntent) {
        // Only a successful result from the next screen closes this one; backing out returns here.
        if (requestCode == 52) {
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK);
                finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, resultIntent);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }

    }

}
