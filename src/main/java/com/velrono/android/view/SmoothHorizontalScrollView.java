package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal strip of the adapter's images that scrolls smoothly.
 */
public class SmoothHorizontalScrollView extends HorizontalScrollView {

	public SmoothHorizontalScrollView(Context context) {
		super(context);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Puts one view per adapter item into the strip (the layout's own row if it has one), in
	 * order, and scrolls back to the start.
	 */
	public void initDatas(ImageViewAdapter adapter) {
		if (getChildCount() == 0) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.HORIZONTAL);
			addView(row);
		}
		ViewGroup row = (ViewGroup) getChildAt(0);
		row.removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			row.addView(adapter.getView(i, null, row));
		}
		smoothScrollTo(0, 0);
	}
}
