package com.velrono.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velrono.android.activity.base.BaseSinglePaneActivity;
import com.velrono.android.fragment.SimpleBrowserFragment;
import com.velrono.android.lib.R;

/**
 * A plain page (such as a Taobao order page) in a SimpleBrowserFragment, titled by the "title"
 * extra; back goes back in the page first.
 */
public class SimpleBrowserActivity extends BaseSinglePaneActivity {

	@Override
	protected Fragment onCreatePane() {
		SimpleBrowserFragment fragment = new SimpleBrowserFragment();
		fragment.setIFragmentListener(this);
		return fragment;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitlebar(getIntent().getStringExtra("title"), R.drawable.ico_title_back, -1, 0);
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		if (eventId == 0) {
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		SimpleBrowserFragment fragment = (SimpleBrowserFragment) getFragment();
		if (fragment == null || !fragment.goBack()) {
			super.onBackPressed();
		}
	}
}
