package com.velrono.android.view.risenumbertextview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.widget.TextView;

import java.util.Locale;

/**
 * TextView that counts up from a start number to its number over the set duration when started.
 */
public class RiseNumberTextView extends TextView implements RiseNumberBase {

	public interface EndListener {
		public void onEnd();
	}

	private float number;
	private float fromNumber;
	private boolean isInteger = true;
	private long duration = 1000;
	private EndListener endListener;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	@Override
	public void start() {
		ValueAnimator animator = ValueAnimator.ofFloat(fromNumber, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				show((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				show(number);
				if (endListener != null) {
					endListener.onEnd();
				}
			}
		});
		show(fromNumber);
		animator.start();
	}

	private void show(float value) {
		setText(isInteger ? String.valueOf(Math.round(value)) : String.format(Locale.US, "%.2f", value));
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		endListener = callback;
	}

	@Override
	public RiseNumberTextView withNumber(float number) {
		this.number = number;
		this.fromNumber = 0;
		isInteger = false;
		return this;
	}

	/** Counts from number2 up to number1. */
	@Override
	public RiseNumberTextView withNumber(int number1, int number2) {
		this.number = number1;
		this.fromNumber = number2;
		isInteger = true;
		return this;
	}
}
