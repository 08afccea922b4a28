package com.velrono.android.activity;

import android.os.Bundle;
import android.view.View;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.lib.R;

/**
 * Shown after DrawConfirmActivity submitted a withdrawal; the button closes it.
 */
public class DrawSuccessActivity extends BaseSherlockSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_withdraw_success);
        setTitlebar(getString(R.string.withdraw_success_title), R.drawable.ico_title_back, -1, 0);
        findViewById(R.id.btn_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_finish) {
            finish();
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }
}
