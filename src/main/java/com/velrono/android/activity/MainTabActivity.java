/*
 * Hosts a NewTHSListFragment in the root container as tab index 0 and shows a one-time tips popup
 * under the title bar's right icon. onCreate adds the fragment on a fresh start or finds it by the
 * "single_pane" tag after recreation, so newTHSListFragment is set either way before title bar
 * events use it. One second after creation, delayHandler shows the popup unless the
 * "is_nine_first" preference is already true, and showing it sets that flag. Title bar event 1
 * hides the popup, logs an event and starts a search in the fragment.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.fragment.NewTHSListFragment;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;
import com.velrono.android.young.apps.R;

public class MainTabActivity extends AbstractMainTabActivity {

	private NewTHSListFragment newTHSListFragment;
	
	private PopupWindow mTipsPopup;
	
	private Handler delayHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// A default of false means the tip appears once on a fresh install; showTipsPop saves
			// true after showing it.
			boolean isFirst = VelronoPerference.getBoolean(MainTabActivity.this,
					"is_nine_first", false);
			if(!isFirst) {
				showTipsPop(mBaseLayout.mIvRight);
			}
			return false;
		}
	});
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_detail);
        
        if (savedInstanceState == null) {
            newTHSListFragment = new NewTHSListFragment();
            // In case this activity was started with special instructions from an Intent,
            // pass the Intent's extras to the fragment as arguments
            newTHSListFragment.setArguments(intentToFragmentArguments(getIntent()));

            // Added only when savedInstanceState is null, because the fragment manager restores
            // the fragment itself after recreation and adding it again would stack a second copy.
            getSupportFragmentManager().beginTransaction().add(R.id.root_container, newTHSListFragment, "single_pane")
                    .commit();
        } else {
            newTHSListFragment = (NewTHSListFragment) getSupportFragmentManager().findFragmentByTag("single_pane");
        }

        // The posted runnable sends message 0 after one second; onDestroy clears both the pending
        // runnable and any queued message, so the popup is not shown after the activity is gone.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                delayHandler.sendEmptyMessage(0);
            }
        }, 1000);

        setOnGestureEnable(true);
        setTitlebar(getString(R.string.nine), com.velrono.android.lib.R.drawable.icon_person,
                R.drawable.nine_home_icon_search, 0);
    }
    
    private void showTipsPop(View anchor) {
    	// Works as a toggle: calling it while the popup is showing dismisses it instead of showing
    	// it again.
    	if (mTipsPopup != null && mTipsPopup.isShowing()) {
    		mTipsPopup.dismiss();
		} else {
    		if (mTipsPopup == null) {
    			// The popup content is built in code only on the first show; later calls only
    			// update and show the same window.
    			Context context = getApplicationContext();
    			RelativeLayout lly = new RelativeLayout(context);
    			lly.setPadding(0, Utils.dip2px(MainTabActivity.this, 0), Utils.dip2px(MainTabActivity.this, 9), 0);
    			ImageView imageView = new ImageView(context);
    			imageView.setImageResource(R.drawable.nine_attention_tip);
    			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
    					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    			lly.addView(imageView, params1);

    			TangFontTextView tv = new TangFontTextView(context);
    			tv.setText(context.getString(R.string.nine_search_tips));
    			tv.setTextColor(Color.WHITE);
    			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
    					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    			params.rightMargin = context.getResources().getDimensionPixelOffset(
    					R.dimen.nine_tips_marigin_right);
    			params.topMargin = context.getResources().getDimensionPixelOffset(
    					R.dimen.nine_tips_marigin_top);
    			lly.addView(tv, params);
    			int height = context.getResources().getDimensionPixelOffset(
    					R.dimen.nine_tips_height);

    			// The popup spans the full screen width and has a fixed dimension height.
    			mTipsPopup = new PopupWindow(lly, VelronoApplication.SCREEN_WIDTH, height);
    			// With a background drawable set, the outside-touchable and focusable flags let a
    			// touch outside the popup or the back key dismiss it.
    			mTipsPopup.setBackgroundDrawable(new BitmapDrawable());
    			mTipsPopup.setFocusable(true);
    			mTipsPopup.setClippingEnabled(true);
    			mTipsPopup.setOutsideTouchable(true);
    		}
    		mTipsPopup.update();
    		mTipsPopup.showAsDropDown(anchor);
    		// Saved on every show, so delayHandler's check skips the popup from then on.
    		VelronoPerference.saveBoolean(this, "is_nine_first", true);
		}
    }
    
    private void hideTipsPop() {
    	if (mTipsPopup != null && mTipsPopup.isShowing()) {
    		mTipsPopup.dismiss();
    	}
    }

    @Override
    protected void handleTitleBarEvent(int type) {
        switch (type) {
            case 0:
            	// Event 0 opens a fixed in-app scheme URL through Utils.openUrl.
            	Utils.openUrl(this,
                        "ifanlic://m.shop.example/app/show/web?url=http%3A%2F%2Fm.shop.example%2Fcenter%3Flc%3Dh5_list&wb=2&nologin=0&nn=account");
                break;
            case 1:
            	// Dismisses the tip only if it is showing; unlike showTipsPop it never opens it.
            	hideTipsPop();
                UserActLogCenter.onEvent(this, "search_99");
                newTHSListFragment.doSearch();
                break;
        }
	}

    @Override
    public int getIndex() {
        return 0;
    }

	@Override
	protected void onUpdateConfig() {
		
	}

	@Override
	protected void onDestroy() {
		// Passing null removes every pending callback and message on this handler.
		delayHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
