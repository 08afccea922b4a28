package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that fills from the left in proportion to its progress (0 to 100) behind its text.
 */
public class ProcessButton extends Button {

	private int mProgress;
	private final Paint mProgressPaint = new Paint();

	public ProcessButton(Context context) {
		this(context, null);
	}

	public ProcessButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressPaint.setColor(0x4D000000);
	}

	public void setProgress(int progress) {
		mProgress = Math.max(0, Math.min(100, progress));
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mProgress > 0) {
			canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mProgressPaint);
		}
		super.onDraw(canvas);
	}
}
