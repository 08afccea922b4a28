/*
 * Collects a phone number, checks its format locally and then runs
 * GetForceRegisterCheckPhoneNumTask with it. On success it opens the verify-code binding screen.
 * The login link opens the password binding screen instead. The AccessToken received in the "data"
 * extra is forwarded to both child screens. When either child returns RESULT_OK, its result intent
 * is passed up and this screen finishes. The running task is kept in a field so that repeated taps
 * don't start parallel checks and so it can be cancelled on destroy.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.asynctask.GetForceRegisterCheckPhoneNumTask;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

public class BindingPhoneActivity  extends BaseSherlockActivity implements View.OnClickListener {
    private EditText phoneEdit;
    private Button registerBtn;
    private TextView loginTxt;
    private AccessToken token;
    
    private GetForceRegisterCheckPhoneNumTask task;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        setView(R.layout.activity_binding_phone);
        setTitlebar(getString(R.string.binding_title_set_phone), R.drawable.icon_back, -1, 0);
        setBottomLineVisible(true);
        
        // getSerializableExtra returns null when "data" is absent, and that null is forwarded
        // unchanged to both children.
        token = (AccessToken) getIntent().getSerializableExtra("data");
        
        phoneEdit = (EditText) findViewById(R.id.edv_phone);
        registerBtn = (Button) findViewById(R.id.btn_confirm);
        loginTxt = (TextView) findViewById(R.id.tv_login);
        
        registerBtn.setOnClickListener(this);
        loginTxt.setOnClickListener(this);
    }
    
    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }
    
    @Override
    public void onClick(View v) {
    	if (v.getId() == R.id.btn_confirm) {
    		final String phoneStr = phoneEdit.getText().toString().trim();
    		
    		// An empty or badly formatted number only shows a toast, and no request is made.
    		if (TextUtils.isEmpty(phoneStr) || !Utils.validatePhone(phoneStr)) {
    			VelronoToast.makeText(this, R.string.phone_number_input_error_hint, Toast.LENGTH_SHORT).show();
    		} else if (task == null || task.getStatus() != AsyncTask.Status.RUNNING) {
        		task = new GetForceRegisterCheckPhoneNumTask(context, phoneStr, "native_openid");
        		task.setListener(new AbstractController.IAdapter<Boolean>() {

					@Override
					public void requestStart() {
						showProgressBar();
					}

					@Override
					public void requestSuccess(Boolean data) {
						Intent intent = new Intent(context, BindingCurrentAccountByPhoneCodeActivity.class);
						// The task result is inverted here: a true result sends is_new_user=false,
						// and false sends true.
						intent.putExtra("is_new_user", !data);
						intent.putExtra("user_phone", phoneStr);
						intent.putExtra("data", token);
						startActivityForResult(intent, REQ_BIND_BY_VERIFYCODE);
					}

					@Override
					public void requestError(int errCode, String errorMsg) {
						VelronoToast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show(); 
					}

					@Override
					public void requestEnd() {
						hideProgressBar();
					}
        			
        		});
        		task.execute();
    		}
    	} else if (v.getId() == R.id.tv_login) {
    		Intent intent = new Intent(context, BindingCurrentAccountByPwdActivity.class);
    		intent.putExtra("data", token);
    		startActivityForResult(intent, REQ_BIND_BY_PWD);
    	}
    	// The base handler runs after either branch, and also for clicks on any other view.
    	super.onClick(v);
    }
    
    /**
     * These codes separate the two child screens, but onActivityResult treats them the same way.
     */
    private static final int REQ_BIND_BY_PWD = 50;
    private static final int REQ_BIND_BY_VERIFYCODE = 51;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Only a successful child closes this screen. A cancelled child leaves the user here to
    	// pick another way or retry.
    	if ((requestCode == REQ_BIND_BY_PWD || requestCode == REQ_BIND_BY_VERIFYCODE) && resultCode == RESULT_OK) {
    		setResult(RESULT_OK, data);
    		finish();
    	}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onDestroy() {
    	// The last task, which is null if none was started, is handed to Utils.cancelTask before
    	// the base teardown.
    	Utils.cancelTask(task);
    	super.onDestroy();
    }
}
