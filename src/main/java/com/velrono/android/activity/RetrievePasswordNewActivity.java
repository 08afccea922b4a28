/*
 * Lets a user set a new password during account recovery. The mail address, code and type arrive
 * through the launching Intent, and the click handler checks the two typed passwords before
 * starting a MailTask. The task calls VelronoApi.sendNewPassword and shows a progress bar while it
 * runs. A true result returns RESULT_OK and closes the screen; a false result or an error only
 * shows a toast and leaves the screen open for another try.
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

public class RetrievePasswordNewActivity extends BaseSherlockSubActivity {

	private String mailAddress;
	private EditText setPwdEdit;
	private EditText conPwdEdit;
	private Button modifyPwdBtn;
	private String code;
	/**
	 * Account type forwarded unchanged to sendNewPassword; it is -1 when the Intent carries no
	 * "type" extra.
	 */
	private int type;
	private MailTask mTask;
	
	@Override
	protected void cancelTask() {
		Utils.cancelTask(mTask);
		super.cancelTask();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		// getStringExtra gives null for a missing extra, so mailAddress and code may be null and
		// are passed as they are to the API call.
		mailAddress = intent.getStringExtra("mail_address");
		code = intent.getStringExtra("code");
		type = intent.getIntExtra("type", -1);
		setView(R.layout.activity_retrieve_password_new);
		this.setTitlebar(getString(R.string.retrieve_pwd_title), R.drawable.ico_title_back, -1, 0);
        setTitleStyle(18, getResources().getColor(R.color.black), true);
        setThemeTitle((BaseSherlockActivity) context, R.string.retrieve_pwd_title, null);
		setPwdEdit = (EditText) findViewById(R.id.set_pwd);
		conPwdEdit = (EditText) findViewById(R.id.confirm_pwd);
		modifyPwdBtn = (Button) findViewById(R.id.btn_modify);
		modifyPwdBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String setPwdTxt = setPwdEdit.getText().toString().trim();
				String conPwdTxt = conPwdEdit.getText().toString().trim();
				// Both fields must be non-empty and pass Utils.validatePwd; otherwise both fields
				// are cleared so the user retypes them together.
				if (!TextUtils.isEmpty(setPwdTxt) && Utils.validatePwd(setPwdTxt) 
						&& !TextUtils.isEmpty(conPwdTxt) && Utils.validatePwd(conPwdTxt)) {
					if (!setPwdTxt.equals(conPwdTxt)) {
						VelronoToast.makeText(context, getString(R.string.pwd_not_same), Toast.LENGTH_SHORT).show();
					} else if ((setPwdTxt.length() < 8 || setPwdTxt.length() > 25)) {
						VelronoToast.makeText(context, getString(R.string.pwd_tips), Toast.LENGTH_SHORT).show();
					} else {
						setNewPwd();
					}
				} else {
					VelronoToast.makeText(context, R.string.retrieve_pwd_input_error, Toast.LENGTH_SHORT).show();
					setPwdEdit.setText("");
					conPwdEdit.setText("");
				}
			}
		});
		super.onCreate(savedInstanceState);
	}
	
	private class MailTask extends FLGenericTask<Boolean> {

		public MailTask(Context ctx) {
			super(ctx);
		}

		@Override
		protected Boolean getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(RetrievePasswordNewActivity.this.context);
			return mApi.sendNewPassword(RetrievePasswordNewActivity.this.context, mailAddress, code,
					setPwdEdit.getText().toString().trim(), type);
		}

		@Override
		protected void onSuccess(Boolean result) {
			if (result) {
				VelronoToast.makeText(RetrievePasswordNewActivity.this.context, getString(R.string.modify_success), Toast.LENGTH_SHORT).show();
				// RESULT_OK tells the calling activity that the password was changed before this
				// screen closes.
				setResult(RESULT_OK);
				finish();
			} else {
				VelronoToast.makeText(RetrievePasswordNewActivity.this.context, getString(R.string.modify_fail), Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onAnyError(int code, String msg) {
			VelronoToast.makeText(RetrievePasswordNewActivity.this.context, msg, Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onTaskBegin() {
			showProgressBar();
		}

		@Override
		protected void onTaskFinished() {
			hideProgressBar();
		}
	}
	
	/**
	 * The task is kept in mTask so cancelTask can stop it; each click that passes validation
	 * creates a new task.
	 */
	private void setNewPwd() {
		mTask = new MailTask(this);
		mTask.execute2();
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
