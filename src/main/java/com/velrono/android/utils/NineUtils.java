/*
 * Opens PopUpActivity from the given context, passing the resource id in the "res_id" intent
 * extra.
 */
package com.velrono.android.utils;

import android.content.Context;
import android.content.Intent;

import com.velrono.android.activity.PopUpActivity;

public class NineUtils {

	public static void showGuidePop(Context mContext, int resId) {
		Intent i = new Intent(mContext, PopUpActivity.class);
		i.putExtra("res_id", resId);
		mContext.startActivity(i);
	}

}
