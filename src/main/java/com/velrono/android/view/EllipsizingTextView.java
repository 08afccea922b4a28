package com.velrono.android.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * TangFontTextView that ends text running past its last allowed line with an ellipsis.
 */
public class EllipsizingTextView extends TangFontTextView {

	public EllipsizingTextView(Context context) {
		this(context, null);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
