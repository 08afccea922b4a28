package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Pull-down-to-refresh container of the superfan screens; the pull, the update bar, endUpdate
 * and setEnable come from PullDownShowView.
 */
public class SuperfanPullDownView extends PullDownShowView {

	public interface UpdateHandle extends PullDownShowView.UpdateHandle {
	}

	public SuperfanPullDownView(Context context) {
		super(context);
	}

	public SuperfanPullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
