/*
 * Base for clickable text spans that draws link text in the app's shared link color with no
 * underline, leaving the click action to subclasses.
 */
package com.velrono.android.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.lib.R;

public abstract class BaseClickableSpan extends ClickableSpan {

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(VelronoApplication.instance.getResources().getColor(R.color.link_string_color));
		ds.setUnderlineText(false);
	}
}
