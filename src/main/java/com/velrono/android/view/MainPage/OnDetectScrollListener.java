/*
 * Callback pair for reporting that list scrolling turned upward or downward.
 */
package com.velrono.android.view.MainPage;

public interface OnDetectScrollListener {

	void onUpScrolling();

	void onDownScrolling();

}
