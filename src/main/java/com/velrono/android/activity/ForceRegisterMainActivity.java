package com.velrono.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.asynctask.GetForceRegisterCheckPhoneNumTask;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

/**
 * Phone quick login/register: checks the number, then ForceRegisterSubmitActivity logs a known
 * number in or registers a new one; its RESULT_OK is passed back.
 */
public class ForceRegisterMainActivity extends BaseSherlockActivity {

    private static final int REQUEST_SUBMIT = 1;
    private EditText phoneEdit;
    private GetForceRegisterCheckPhoneNumTask task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_force_register_main);
        setTitlebar(getString(R.string.force_register_title), R.drawable.icon_back, -1, 0);
        phoneEdit = (EditText) findViewById(R.id.edv_phone);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.btn_confirm) {
            return;
        }
        final String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone) || !Utils.validatePhone(phone)) {
            VelronoToast.makeText(this, R.string.phone_number_input_error_hint, Toast.LENGTH_SHORT).show();
        } else if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
            task = new GetForceRegisterCheckPhoneNumTask(this, phone, "native_force_reg");
            task.setListener(new AbstractController.IAdapter<Boolean>() {

                @Override
                public void requestStart() {
                    showProgressBar();
                }

                @Override
                public void requestSuccess(Boolean registered) {
                    Intent intent = new Intent(context, ForceRegisterSubmitActivity.class);
                    intent.putExtra("is_new_user", !registered);
                    intent.putExtra("user_phone", phone);
                    startActivityForResult(intent, REQUEST_SUBMIT);
                }

                @Override
                public void requestError(int errorCode, String errorMsg) {
                    VelronoToast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void requestEnd() {
                    hideProgressBar();
                }
            });
            task.execute2();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SUBMIT && resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(task);
        super.cancelTask();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }
}
