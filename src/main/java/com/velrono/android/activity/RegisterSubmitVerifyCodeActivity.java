package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;

/**
 * Takes the code sent to phone_number_extra. For a registration (resource_from 1) it goes on to
 * PhoneRegPasswordActivity, for a password retrieval (2) to RetrievePasswordNewActivity; their
 * RESULT_OK is passed back.
 */
public class RegisterSubmitVerifyCodeActivity extends BaseSherlockSubActivity {

    private static final int REQUEST_NEXT = 52;
    private EditText mCodeEdit;
    private String phoneNumber;
    private int resourceFrom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        phoneNumber = intent.getStringExtra("phone_number_extra");
        resourceFrom = intent.getIntExtra("resource_from", 1);
        setView(R.layout.activity_register_submit_verify_code);
        setTitlebar(getString(resourceFrom == 2 ? R.string.retrieve_pwd_title : R.string.register_title_new),
                R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        ((TextView) findViewById(R.id.phone_number)).setText(String.format(
                getString(R.string.register_submit_verify_code_phone_text), phoneNumber));
        mCodeEdit = (EditText) findViewById(R.id.verify_code_input);
        findViewById(R.id.submit_verify_code_btn).setOnClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.submit_verify_code_btn) {
            return;
        }
        String code = mCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            VelronoToast.makeText(this, R.string.register_edittext_verify_code_hint, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent;
        if (resourceFrom == 2) {
            // Type 1 resets the password of the account bound to this phone.
            intent = new Intent(this, RetrievePasswordNewActivity.class);
            intent.putExtra(RetrievePasswordByMailActivity.MAIL_ADDRESS, phoneNumber);
            intent.putExtra("code", code);
            intent.putExtra(RetrievePasswordByMailActivity.TYPE, 1);
        } else {
            intent = new Intent(this, PhoneRegPasswordActivity.class);
            intent.putExtra("phone_number_extra", phoneNumber);
            intent.putExtra("code_number_extra", code);
            intent.putExtra("visual_bind", getIntent().getBooleanExtra("visual_bind", false));
        }
        startActivityForResult(intent, REQUEST_NEXT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_NEXT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }
}
