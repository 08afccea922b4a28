package com.velrono.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a rounded track with a round thumb at its right end when checked and its left
 * end when not. A click toggles it.
 */
public class SwitchButton extends CompoundButton {

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mTrack = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = (int) (28 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(height * 2, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float h = getHeight();
		float radius = h / 2;
		mTrack.set(0, 0, getWidth(), h);
		mPaint.setColor(isChecked() ? 0xFF4CD964 : Color.LTGRAY);
		canvas.drawRoundRect(mTrack, radius, radius, mPaint);
		mPaint.setColor(Color.WHITE);
		float cx = isChecked() ? getWidth() - radius : radius;
		canvas.drawCircle(cx, radius, radius - 2, mPaint);
	}
}
