package com.velrono.android.view.risenumbertextview;

public interface RiseNumberBase {
	public void start();
	public RiseNumberTextView setDuration(long duration);
	public void setOnEnd(RiseNumberTextView.EndListener callback);
	public RiseNumberTextView withNumber(float number);
	public RiseNumberTextView withNumber(int number1, int number2);
}
