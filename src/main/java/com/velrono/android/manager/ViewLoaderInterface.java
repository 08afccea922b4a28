/*
 * A component that supplies its View and loads its data.
 */
package com.velrono.android.manager;

import android.view.View;

public interface ViewLoaderInterface {

	View getView();
	void loadData();
}
