package com.velrono.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.AbstractController.IAdapter;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.controller.VisualUserController;
import com.velrono.android.controller.VisualUserController.VisualDeviceRegisterAdapter;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class VisualUserSelectActivity extends BaseSherlockActivity {
	Intent intentMain;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		controller = new VisualUserController(this, adapter, null, null, null);
		boolean isVisual = getIntent().getBooleanExtra("isVirtual", false);
		intentMain = new Intent(this, VelronoApplication.mIGetActivityClass
                .getMainTabActivity());
		intentMain.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if (!isVisual) {
			startActivity(intentMain);
			finish();
		} else {
			VelronoApplication.isVirtual = false;
			getSupportActionBar().hide();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			setContentView(R.layout.activity_user_select);
			Button btnV = (Button) findViewById(R.id.v_user_reg);
			btnV.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AccessLogTask(VisualUserSelectActivity.this, 2010, 2, "").execute2();
					((VisualUserController)controller).doVisualDeviceRegister();
				}
			});

			Button btnR = (Button) findViewById(R.id.user_login);
			btnR.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AccessLogTask(VisualUserSelectActivity.this, 2010, 1, "").execute2();
					intentMain.putExtra("goLogin", true);
					startActivityForResult(intentMain, Activity.RESULT_OK);
					finish();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
	}

	@Override
	public void initData() {
	}

	@Override
	protected void cancelTask() {
		((VisualUserController)controller).stopRequestVisualDevice();
		super.cancelTask();
	}

	private IAdapter<UserOAuthData> adapter = new VisualDeviceRegisterAdapter() {
		@Override
		public void requestStart() {
			showProgressBar();
		}

		@Override
		public void requestEnd() {
			hideProgressBar();
		}

		@Override
		public void requestError(int errCode, String errMsg) {
			VelronoToast.makeText(VisualUserSelectActivity.this, errMsg, Toast.LENGTH_LONG).show();
		}

		@Override
		public void requestSuccess(UserOAuthData data) {
			if (data != null) {
				if (data.id > -1 && !TextUtils.isEmpty(data.verifyCode)) {
					// 游客创建成功
					data.loginType = UserOAuthData.TYPE_VISUAL;
					// 写缓存
					PageLoginController.onLoginSuccess(VisualUserSelectActivity.this, data);

					// 游客备份
					FileOutputStream fos1 = null;
					FileOutputStream fos2 = null;
					try {
						String dStr = data.id + "@" + data.verifyCode;
						byte[] dStrByte = dStr.getBytes();
						File  f1 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + VelronoConfig.VELRONO_CACHE_DIR + "d");
						if (!f1.exists()) {
							f1.createNewFile();
						}
						fos1 = new FileOutputStream(f1);
						fos1.write(dStrByte);

						File f2 = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/d");
						if (!f2.exists()) {
							f2.createNewFile();
						}
						fos2 = new FileOutputStream(f2);
						fos2.write(dStrByte);
					} catch(Exception e) {
				    } finally {
						if (fos1 != null) {
							try {
								fos1.close();
							} catch (IOException e) {
								
							}
						}

						if (fos2 != null) {
							try {
								fos2.close();
							} catch (IOException e) {
								
							}
						}
				    }

					startActivityForResult(intentMain, Activity.RESULT_OK);
					finish();
				}
			}
		}

	};
}
