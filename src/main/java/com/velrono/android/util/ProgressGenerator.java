/*
 * Moves a ProcessButton's progress forward through repeated Handler posts with random delays, and
 * tells a listener when it finishes.
 */
package com.velrono.android.util;

import android.os.Handler;

import com.velrono.android.view.ProcessButton;

import java.util.Random;

public class ProgressGenerator {
	public interface OnCompleteListener{
		public void onComplete();
        public void onProgress();
	}
	private int mProgress;
	private Random random = new Random();

	private OnCompleteListener mListener;

	public ProgressGenerator( OnCompleteListener listener ) {
		mListener = listener;
	}

	/**
	 * Raises the button's progress by 10 at random delays and calls
	 * {@link OnCompleteListener#onComplete()} once it reaches 100.
	 */
	public void start(final ProcessButton button) {
		// The Handler binds to the calling thread's looper, so start must run on a thread that has
		// one, usually the UI thread.
		final Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mProgress += 10;
				button.setProgress(mProgress);
				if (mProgress < 100) {
					handler.postDelayed(this, generateDelay());
				} else {
					mListener.onComplete();
				}
			}
		}, generateDelay());
	}

	/**
	 * Each step waits 0 to 999 ms, so the ten steps to 100 take under ten seconds in total.
	 */
	private int generateDelay() {
		return random.nextInt(1000);
	}
}
