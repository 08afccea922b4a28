package com.velrono.android.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Download button that shows the download's progress as a ProcessButton.
 */
public class DownloadProcessButton extends ProcessButton {

	public DownloadProcessButton(Context context) {
		super(context);
	}

	public DownloadProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
