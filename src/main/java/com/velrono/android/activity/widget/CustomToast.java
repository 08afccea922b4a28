package com.velrono.android.activity.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * Short toast shown in the middle of the screen; the text may carry spans (e.g. colours).
 */
public class CustomToast {

	public static Toast createToast(CharSequence text, Context context) {
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}
}
