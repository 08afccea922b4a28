/*
 * Handles the first step of password recovery, where the user enters a mail address or a user name
 * and the server is asked to send a recovery mail. The click listener checks the input and sets
 * the type field. The background task then reads that field and the field text again, so the check
 * has to run before the task starts. Any reply other than a not-registered message opens the
 * screen that waits for the mail. A RESULT_OK coming back from that screen is passed up and closes
 * this one as well.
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

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

public class RetrievePasswordByMailActivity extends BaseSherlockSubActivity {
    private EditText usernameEdit;
    private Button nextBtn;
    /**
     * Input kind sent to the server: 2 for a mail address, 3 for a user name. checkUsername
     * overwrites it on each accepted click.
     */
    private int type = 2;
    /**
     * Extra keys read by the next screen. MAIL_ADDRESS carries the server's reply,
     * MAIL_ADDRESS_REAL the text the user typed, and TYPE the input kind.
     */
    public static final String MAIL_ADDRESS = "mail_address";
    public static final String MAIL_ADDRESS_REAL = "mail_address_real";
    public static final String TYPE="type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_retrieve_password_mail);
        setTitlebar(getString(R.string.retrieve_pwd_title),
                R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18,
                this.getResources().getColor(R.color.black), true);
        setThemeTitle(((BaseSherlockActivity) context),
                R.string.retrieve_pwd_title, null);

        nextBtn = (Button) findViewById(R.id.next_step);
        usernameEdit = (EditText) findViewById(R.id.retrieve_pwd_mail);
        nextBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mailStr = usernameEdit.getText().toString().trim();
                if (checkUsername(mailStr)) {
                    send(mailStr);
                } else {
                    VelronoToast.makeText(context,
                            R.string.retrieve_pwd_mail_input_error,
                            Toast.LENGTH_LONG).show();
                    // Only blank input reaches here, because checkUsername accepts any non-empty
                    // text. Clearing the field makes the next attempt start empty.
                    usernameEdit.setText("");
                }
            }
        });

        super.onCreate(savedInstanceState);
    }

    private void send(String mailStr) {
        // The task is kept in a field so cancelTask can stop it; a second click replaces the
        // reference with a new task.
        task = new MailTask(this);
        task.execute2();
    }

    MailTask task;

    class MailTask extends FLGenericTask<String> {

        public MailTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected String getContent() throws HttpException {
            VelronoApi mApi = new VelronoApi(context);
            // The field is read again here rather than the checked string, and it is sent with the
            // type that checkUsername chose.
            return mApi.sendRetrievePwdMail(context, usernameEdit
                    .getText().toString().trim(), type);
        }

        @Override
        protected void onSuccess(String result) {
            if (result != null) {
                // Any reply other than the two not-registered strings counts as success and is
                // passed on as the address to show on the next screen.
                if (!result
                        .equals(getString(R.string.email_not_reg))&&!result
                        .equals(getString(R.string.name_not_reg))) {
                    String mailOrName=usernameEdit.getText().toString().trim();
                    Intent intent = new Intent(context,
                            RetrievePasswordGoMailActivity.class);
                    intent.putExtra(MAIL_ADDRESS, result);
                    intent.putExtra(MAIL_ADDRESS_REAL, mailOrName);
                    intent.putExtra(TYPE, type);
                    // Request code 52 is what onActivityResult checks before closing this screen
                    // in turn.
                    startActivityForResult(intent, 52);
                } else {
                    // A user name that is not registered gets a fixed message; for a mail address,
                    // the server's reply itself is shown.
                    if(type==3){
                        VelronoToast.makeText(context,
                                getString(R.string.username_not_reg),
                                Toast.LENGTH_SHORT).show();
                    }else if(type==2){
                        VelronoToast.makeText(context, result,
                                Toast.LENGTH_SHORT).show();
                    }
                        
                }

            } else {
                // A null reply is reported as a send failure.
                VelronoToast.makeText(context, getString(R.string.send_fail),
                        Toast.LENGTH_SHORT).show();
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

        @Override
        protected void onAnyError(int code, String msg) {
            VelronoToast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }

    }

    // type 2: input is a mail address, type 3: input is a user name
    private boolean checkUsername(String username) {
        if (TextUtils.isEmpty(username)) {
            return false;
        } else {
            // Only text with an @ that also passes the mail check counts as a mail address.
            // Anything else, for example "abc", is sent as a user name.
            if (username.contains("@")&& Utils
                    .validateMail(username)) {
                type = 2;
            } else {
                type = 3;
            }
        }

        return true;
    }

    @Override
    public void initData() {

    }

    @Override
    protected void cancelTask() {
        // Stops the mail task before the base class cancels its own work.
        Utils.cancelTask(task);
        super.cancelTask();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent resultIntent) {
        // Only a successful result from the next screen closes this one, so backing out of that
        // screen returns here.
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
