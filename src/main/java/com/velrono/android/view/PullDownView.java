package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh container; the pull, the update bar and endUpdate come from
 * PullDownShowView.
 */
public class PullDownView extends PullDownShowView {

	public interface UpdateHandle extends PullDownShowView.UpdateHandle {
	}

	public PullDownView(Context context) {
		super(context);
	}

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
