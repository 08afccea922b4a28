package com.velrono.android.util;

import android.view.View;

/**
 * View property setters that also work below API 11 (through nineoldandroids).
 */
public class ViewHelper {

	public static void setTranslationY(View view, int translationY) {
		com.nineoldandroids.view.ViewHelper.setTranslationY(view, translationY);
	}
}
