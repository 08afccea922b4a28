package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.lib.R;

/**
 * Chooses how to retrieve a password: by mail or user name, or by phone. A finished reset closes
 * this screen with RESULT_OK.
 */
public class RetrievePasswordActivity extends BaseSherlockSubActivity {

    private static final int REQUEST_RETRIEVE = 52;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_retrieve_password);
        setTitlebar(getString(R.string.retrieve_pwd_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        setThemeTitle(this, R.string.retrieve_pwd_title, null);
        findViewById(R.id.retrieve_by_mail).setOnClickListener(this);
        findViewById(R.id.retrieve_by_phone).setOnClickListener(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.retrieve_by_mail) {
            startActivityForResult(new Intent(this, RetrievePasswordByMailActivity.class), REQUEST_RETRIEVE);
        } else if (id == R.id.retrieve_by_phone) {
            startActivityForResult(new Intent(this, RetrievePasswordByPhoneActivity.class), REQUEST_RETRIEVE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_RETRIEVE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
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
