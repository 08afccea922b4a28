/*
 * Callback interface reporting a view change as a single int.
 */
package com.velrono.android.view;

public interface OnViewChangeListener {
	void OnViewChange(int view);
}
