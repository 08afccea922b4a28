/*
 * Hosts a CashRecordFragment in R.id.root_container, passes it the intent extras as arguments, and
 * sets the withdrawal-record title. initData asks the fragment to load a page.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.CashRecordFragment;
import com.velrono.android.lib.R;

public class DrawRecordActivity extends BaseSherlockSubActivity {
    CashRecordFragment mFragment;

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setView(R.layout.activity_withdraw_record);

		setTitlebar(getString(R.string.withdraw_record), R.drawable.ico_title_back, -1, 0);
		setThemeTitle(this, R.string.withdraw_record, null);

        Intent intent = getIntent();
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, but mFragment stays null, so initData skips loadPage.
        if (saveInstanceState == null) {
            mFragment = onCreatePane();
            mFragment.setArguments(intentToFragmentArguments(intent));
            getSupportFragmentManager().beginTransaction().add(R.id.root_container, mFragment).commit();
        }
    }

    /**
     * Protected so a subclass can supply its own CashRecordFragment.
     */
    protected CashRecordFragment onCreatePane() {
        return new CashRecordFragment();
    }

    @Override
    public void initData() {
        if (mFragment != null)
            mFragment.loadPage();
    }

     @Override
     protected void handleTitleBarEvent(int event) {
         // Event 0 closes the screen; other events are ignored.
         switch (event) {
         case 0:
             finish();
             break;
         default:
            break;
         }
     }
}
