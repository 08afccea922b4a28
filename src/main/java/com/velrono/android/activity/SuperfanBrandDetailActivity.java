/*
 * Shows the brand detail screen: it logs two open events, styles a white title bar with a bold
 * title and no bottom line, and hosts one SuperfanBrandTangFragment under "single_pane". The
 * fragment is built from the intent on a fresh start and found by tag after a restore.
 */
package com.velrono.android.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextPaint;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.SuperfanBrandTangFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

public class SuperfanBrandDetailActivity extends BaseSherlockSubActivity {

	private SuperfanBrandTangFragment mSuperfanFragment;
	
	public static final String EXTRA_BID = "bid";
	
	public static final String EXTRA_LC = "lc";
	
	public static final String EXTRA_MTC = "mtc";
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserActLogCenter.onEvent(this, "sf_brand");

        setView(R.layout.activity_superfan_brand_tang, 1);
        setTitlebar(null, R.drawable.sf_detail_back_icon,-1,0);
        this.setBottomLineVisible(false);
        // The title stays in the regular typeface; only its paint is set to fake bold.
        TextPaint tp = mBaseLayout.mTvTitle.getPaint();
        tp.setFakeBoldText(true);
        this.setTitlebarBackground(Color.WHITE);
        this.setOnGestureEnable(true);
        UserActLogCenter.onEvent(this, "ths_open");
        if (savedInstanceState == null) {
        	mSuperfanFragment = new SuperfanBrandTangFragment();
			mSuperfanFragment.setArguments(intentToFragmentArguments(getIntent()));
			getSupportFragmentManager().beginTransaction()
            .add(R.id.root_container, mSuperfanFragment, "single_pane").commit();
        } else {
        	mSuperfanFragment = (SuperfanBrandTangFragment) getSupportFragmentManager().findFragmentByTag("single_pane");
        }
        
    }
    
    @Override
    protected void handleTitleBarEvent(int eventId) {
        switch (eventId) {

            case 0:
            	// The back event first tries to hide the side browser. The activity closes only
            	// when hideSideBrowser returns false.
            	if(!hideSideBrowser()){
            		finish();
            	}
                break;
        }

    }
}
