package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.asynctask.GetUserScreenLockVelronoTask;
import com.velrono.android.lib.R;
import com.velrono.android.service.PullService;
import com.velrono.android.util.AppConfig;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoConfig;

import java.util.Map;

/**
 * Lock-screen reward settings: the user's switch ("screenLockSwitch"), the data-saving choice ("flowSave")
 * and the user's lock-screen rewards (today, this week, in total), each opening its link.
 */
public class UnlockVelronoSettingActivity extends BaseSherlockSubActivity {

	private static final int[] VELRONO_VIEWS = {R.id.tv_screen_lock_today, R.id.tv_screen_lock_week,
			R.id.tv_screen_lock_total};
	private static final int[] VELRONO_FORMATS = {R.string.screen_lock_velrono_today,
			R.string.screen_lock_velrono_week, R.string.screen_lock_velrono_total};
	private static final String[] VELRONO_KEYS = {GetUserScreenLockVelronoTask.VELRONO_TODAY,
			GetUserScreenLockVelronoTask.VELRONO_WEEK, GetUserScreenLockVelronoTask.VELRONO_TOTAL};
	private static final String[] VELRONO_LINKS = {GetUserScreenLockVelronoTask.VELRONO_TODAY_LINK,
			GetUserScreenLockVelronoTask.VELRONO_WEEK_LINK, GetUserScreenLockVelronoTask.VELRONO_TOTAL_LINK};

	private CheckBox mCbSwitch;
	private CheckBox mCbFlowSave;
	private GetUserScreenLockVelronoTask mTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setView(R.layout.activity_unlock_velrono_setting);
		setTitlebar(getString(R.string.screen_lock_user_guide_title), R.drawable.ico_title_back, -1, 0);
		mCbSwitch = (CheckBox) findViewById(R.id.cb_screen_lock_switch);
		mCbFlowSave = (CheckBox) findViewById(R.id.cb_screen_lock_flow_save);
		mCbSwitch.setChecked(AppConfig.isScreenLockEnable(this));
		mCbFlowSave.setChecked(AppConfig.isScreenLockOpenSaveData(this));
		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				saveSettings();
			}
		};
		mCbSwitch.setOnCheckedChangeListener(listener);
		mCbFlowSave.setOnCheckedChangeListener(listener);
	}

	/** Saves both choices; turning the switch on asks PullService for the lock-screen data at once. */
	private void saveSettings() {
		boolean wasOn = AppConfig.isScreenLockEnable(this);
		Utils.spSave("screenLockSwitch", mCbSwitch.isChecked() ? "y" : "n", this);
		Utils.spSave("flowSave", mCbFlowSave.isChecked() ? "y" : "n", this);
		if (!wasOn && mCbSwitch.isChecked()) {
			Intent intent = new Intent(PullService.ACTION_START_US_GET);
			intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
			sendBroadcast(intent);
		}
	}

	@Override
	public void initData() {
		mTask = new GetUserScreenLockVelronoTask(this);
		mTask.setListener(new GetUserScreenLockVelronoTask.getUserScreenLockVelronoListener() {

			@Override
			public void onSuccess(final Map<String, String> velronoMap) {
				String suffix = velronoMap.get(GetUserScreenLockVelronoTask.VELRONO_SUFFIX);
				for (int i = 0; i < VELRONO_VIEWS.length; i++) {
					TextView tv = (TextView) findViewById(VELRONO_VIEWS[i]);
					tv.setText(getString(VELRONO_FORMATS[i], velronoMap.get(VELRONO_KEYS[i]) + suffix));
					final String link = velronoMap.get(VELRONO_LINKS[i]);
					if (!TextUtils.isEmpty(link)) {
						tv.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								Utils.openUrl(UnlockVelronoSettingActivity.this, link);
							}
						});
					}
				}
			}

			@Override
			public void onException(int errorType, String msg) {
			}
		});
		mTask.execute2();
	}

	@Override
	protected void cancelTask() {
		Utils.cancelTask(mTask);
		super.cancelTask();
	}

	@Override
	protected void handleTitleBarEvent(int id) {
		if (id == 0) {
			finish();
		}
	}
}
