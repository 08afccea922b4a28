package com.velrono.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

/**
 * The browser for outside pages (ActivityHelper.goUrl): the in-app browser screen with a
 * FragmentWebView, first titled by the shop_title extra.
 */
public class EmbededBrowser extends SuperVelronoBrowserActivity {

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		if (TextUtils.isEmpty(title)) {
			updateTitle(intent.getStringExtra("shop_title"));
		}
	}

	@Override
	protected Fragment onCreatePane() {
		mFragmentWebview = new FragmentWebView();
		mFragmentWebview.setIFragmentListener(this);
		return mFragmentWebview;
	}
}
