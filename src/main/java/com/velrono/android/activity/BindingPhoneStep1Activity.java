/*
 * First step of phone binding: it validates the typed number and requests a verification code for
 * it in the background. When that request succeeds, it opens BindingPhoneStep2Activity with the
 * number. When step 2 comes back with RESULT_OK, the number is saved as the user's mobile,
 * returned in a "phone" extra, and this screen finishes. The phone field is written by the click
 * handler and read later in onActivityResult, so it always holds the last number submitted.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

public class BindingPhoneStep1Activity extends BaseSherlockSubActivity {

	EditText phoneTxt;
	Button submitBtn;
	String phone;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout and click listener are set up before super.onCreate at the end of this
		// method, so the base onCreate runs with the views already in place.
		setView(R.layout.activity_binding_phone_step1);
        setTitlebar(getString(R.string.bind_phone_first), R.drawable.ico_title_back, -1, 0);
        setThemeTitle(this, R.string.bind_phone_first, null);
        
        phoneTxt = (EditText) findViewById(R.id.set_phone);
        submitBtn = (Button) findViewById(R.id.btn_confirm);
        
        submitBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The number is stored in the field rather than a local because onActivityResult
				// later saves and returns this same value.
				phone = phoneTxt.getText().toString().trim();
        		if (!TextUtils.isEmpty(phone)
        				&& Utils.validatePhone(phone)) {
        			sendPhoneNumber(phone);
        		} else {
        			VelronoToast.makeText(BindingPhoneStep1Activity.this, 
        					getString(R.string.retrieve_pwd_phone_input_error), 
        					Toast.LENGTH_SHORT).show();
        		}
			}
		});
        
        super.onCreate(savedInstanceState);
	}
	
    private void sendPhoneNumber(final String phone) {
        new FLAsyncTask<Boolean>() {

            @Override
            protected Boolean doInBackground(Void... params) {
                // b stays null when an HttpException is caught, and onPostExecute treats null the
                // same as false.
                Boolean b = null;
                try {
                    VelronoApi mApi = new VelronoApi(BindingPhoneStep1Activity.this);
                    b = mApi.getVerifyCode(BindingPhoneStep1Activity.this, phone, 0);
                } catch (HttpException e) {
                    e.printStackTrace();
                }
                return b;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // Boolean.TRUE.equals covers null and false alike: both show the failure toast and
                // step 2 is not opened.
                if(!Boolean.TRUE.equals(result)){
                    VelronoToast.makeText(BindingPhoneStep1Activity.this, 
                    		getString(R.string.verify_code_failed), Toast.LENGTH_SHORT).show();
                }else{
                    // 跳转到 输入验证码的页面
                    Intent intent = new Intent(BindingPhoneStep1Activity.this, BindingPhoneStep2Activity.class);
                    intent.putExtra(BindingPhoneStep2Activity.PHONE_NUMBER_EXTRA, phone);
                    // The request code 0 is not checked later; onActivityResult looks only at the
                    // result code.
                    startActivityForResult(intent, 0);
                }
                super.onPostExecute(result);
            }
        }.execute2();
    }
    
    @Override
    protected void onActivityResult(int request, int result, Intent data) {
    	super.onActivityResult(request, result, data);
    	// Any child result of RESULT_OK counts, whatever the request code. For example, step 2
    	// finishing after a successful bind saves phone and returns {"phone": phone} to this
    	// screen's caller.
    	if (result == RESULT_OK) {
    		Intent intent = new Intent();
    		intent.putExtra("phone", phone);
    		VelronoPerference.saveUserMobile(this, phone);
    		setResult(RESULT_OK, intent);
    		finish();
    	}
    }

	/**
	 * Nothing to load here; the screen works only from user input.
	 */
	@Override
	public void initData() {}

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }
}
