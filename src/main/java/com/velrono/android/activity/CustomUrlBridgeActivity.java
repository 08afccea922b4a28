/*
 * Hands its launch intent to CustomUrlBridgeController and finishes at once if no target is
 * reported. It also finishes when the user returns to it, unless a successful result for request
 * 36 has just re-run the controller.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.manager.CustomUrlBridgeController;
import com.velrono.android.util.ActivityHelper;

public class CustomUrlBridgeActivity extends BaseSherlockActivity {
	public static final int REQUEST_CODE_IGNORE = 9999;

	private CustomUrlBridgeController engine;
	final ActivityHelper mActivityHelper = ActivityHelper.createInstance(this);
	private boolean needNotFinish;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		engine = new CustomUrlBridgeController(this, getIntent());
		Boolean result = engine.getIntentTarget();
		// A false result from getIntentTarget closes the activity before it is shown.
		if (!result) {
			finish();
			return;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (!needNotFinish) {
			finish();
		}
		// The flag is cleared so that only one restart is spared.
		needNotFinish = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
		super.onActivityResult(requestCode, resultCode, resultIntent);
		switch (requestCode) {
		// On success, the controller re-initialises and resolves its target again. Otherwise
		// control falls through to default, which passes the result back and finishes.
		case 36:
			if (resultCode == RESULT_OK && resultIntent != null && engine != null) {
				engine.initData();
				engine.getIntentTarget();
				needNotFinish = true;
				break;
			}
			// 未成功时按默认方式返回结果并关闭
		default:
			setResult(resultCode, resultIntent);
			finish();
			break;
		}
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		if (eventId == 0) {
			finish();
			return;
		}
	}
}
