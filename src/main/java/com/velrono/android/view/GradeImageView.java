/*
 * Draws an orange filled circle with a white "F" plus the grade centred over it. Nothing is drawn
 * as text until setGrade supplies a non-negative value.
 */
package com.velrono.android.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.velrono.android.util.Utils;

public class GradeImageView extends View {

	private Context context;
	/**
	 * Stays -1 until setGrade is called; any negative value suppresses the text.
	 */
	private int grade = -1;

	public GradeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public GradeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public GradeImageView(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * No invalidate here, so the new grade shows on the next draw pass.
	 */
	public void setGrade(int grade) {
		this.grade = grade;
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint p = new Paint();
		p.setColor(Color.parseColor("#f8b500"));
		// Width/2 serves as both x and y of the centre, so the circle sits centred only in a
		// square view; the radius is a fixed 14dp.
		int center = getWidth() / 2;
		int innerCircle = Utils.dip2px(context, 14);
		canvas.drawCircle(center, center, innerCircle, p);
		p.setColor(Color.WHITE);
		p.setTextSize(getHeight() / 2);
		p.setStrokeWidth(2);

		Paint.FontMetricsInt fontMetrics = p.getFontMetricsInt();
		Rect targetRect = new Rect(0, 0, getWidth(), getHeight());
		// Centres the text vertically: with height 40, font top -19 and bottom 5, (40 - 5 - 19) /
		// 2 = 8, and 8 + 19 = 27 is the baseline.
		int baseline = targetRect.top
				+ (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top)
				/ 2 - fontMetrics.top;

		p.setTextAlign(Paint.Align.CENTER);
		if (grade >= 0)
			canvas.drawText("F" + grade, targetRect.centerX(), baseline, p);

	}

}
