/*
 * Single-pane screen that hosts a StoreSearchResultFragment, gives it the launching Intent's
 * extras as arguments, and finishes when title bar event 0 arrives.
 */
package com.velrono.android.activity;

import android.support.v4.app.Fragment;

import com.velrono.android.activity.base.BaseSinglePaneActivity;
import com.velrono.android.fragment.StoreSearchResultFragment;

public class MerchantSearchResultActivity extends BaseSinglePaneActivity {

	@Override
	protected Fragment onCreatePane() {
		StoreSearchResultFragment storeSearchResultFragment = new StoreSearchResultFragment();
		storeSearchResultFragment.setArguments(intentToFragmentArguments(getIntent()));
		return storeSearchResultFragment;
	}
	
	@Override
	public void initData() {
		
	}

	@Override
	protected void handleTitleBarEvent(int eventId) {
		switch (eventId) {
        case 0:
            finish();
            break;
        }
	}

}
