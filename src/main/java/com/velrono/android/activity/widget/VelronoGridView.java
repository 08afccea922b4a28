package com.velrono.android.activity.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velrono.android.view.NoScrollGridView;

/**
 * Grid shown in full inside list items and scrolling pages; see NoScrollGridView.
 */
public class VelronoGridView extends NoScrollGridView {

	public VelronoGridView(Context context) {
		super(context);
	}

	public VelronoGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
