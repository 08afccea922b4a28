/*
 * Hosts one SuperfanFragment in root_container under the tag "single_pane", built from the
 * intent's arguments on a fresh start and looked up again after a restore. Title bar event 0
 * closes the screen. Event 1 logs a navigation event and opens navigation for "sfmain". Activity
 * results are passed on to the fragment.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.SuperfanFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

public class SuperFanActivity extends BaseSherlockSubActivity {

	private SuperfanFragment mSuperfanFragment;
	
	
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	setView(R.layout.activity_detail);
        super.onCreate(savedInstanceState);
        // On a restore the fragment manager has already re-added the fragment, so it is only
        // looked up here; adding it again would stack a second copy.
        if (savedInstanceState == null) {
        	mSuperfanFragment = new SuperfanFragment();
			mSuperfanFragment.setArguments(intentToFragmentArguments(getIntent()));
			getSupportFragmentManager().beginTransaction()
            .add(R.id.root_container, mSuperfanFragment, "single_pane").commit();
        } else {
        	mSuperfanFragment = (SuperfanFragment) getSupportFragmentManager().findFragmentByTag("single_pane");
        }
        
        setTitlebar(getResources().getDrawable(R.drawable.chaojifan_icon),getResources().getDrawable(R.drawable.ico_title_back), getResources().getDrawable(R.drawable.icon_navgation));
    }
    
    
    @Override
    protected void handleTitleBarEvent(int eventId) {
        switch (eventId) {
            case 0:
                finish();
                break;
            case 1:
                UserActLogCenter.onEvent(this, "global_nav", "超返首页");
                startNavigation("sfmain");
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
 			Intent resultIntent) {
 		super.onActivityResult(requestCode, resultCode, resultIntent);
 		// The fragment field is used without a null check, so a restore must find the tag
 		// "single_pane".
 		mSuperfanFragment.onActivityResult(requestCode, resultCode, resultIntent);
 	}
    
}
