/*
 * Callbacks that take a scroll height to match and list scroll events with a page position.
 */
package com.velrono.android.view;

import android.widget.AbsListView;

public interface ScrollTabHolder {
	public void adjustScroll(int scrollHeight);

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount, int pagePosition);
}
