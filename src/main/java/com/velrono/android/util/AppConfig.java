/*
 * Answers screen-lock feature questions from the app's remote switch map and stored preferences,
 * and clears the lock screen's "new" flag.
 */
package com.velrono.android.util;

import android.content.Context;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;

public class AppConfig {

	/**
	 * The lock screen feature is on unless the "unlock_screen" switch is present and false.
	 */
	public static boolean isScreenLockWork(Context context) {
		// A missing key yields null, which keeps the default of true.
		Boolean valueSLSwitch = VelronoApplication.switchGroup.getMap().get(
				"unlock_screen");
		boolean showScreenSwitch = true;// 不存在则显示

		if (valueSLSwitch != null) {
			showScreenSwitch = valueSLSwitch.booleanValue();
		}
		return showScreenSwitch;
	}

	public static boolean isScreenLockEnable(Context context) {
		// Only the exact string "y" counts as enabled; any other value, including "n" or null,
		// gives false.
		String screenLockSwitch = Utils.spCheck("screenLockSwitch", context,
				"n");
		return "y".equals(screenLockSwitch);
	}

	public static boolean isScreenLockOpenSaveData(Context context) {
		// The fallback passed here is "y", not "n" as in the lock switch.
		String is3gAvailable = Utils.spCheck("flowSave", context, "y");
		return "y".equals(is3gAvailable);
	}

	public static boolean isScreenLockNew(Context context) {
		// This reads true until removeLockNew stores false under the same key.
		return VelronoPerference.getBoolean(context, "new_screen_lock", true);
	}

	public static void removeLockNew(Context context) {
		VelronoPerference.saveBoolean(context, "new_screen_lock", false);
	}
}
