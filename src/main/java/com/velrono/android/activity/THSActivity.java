/*
 * Hosts a NewTHSListFragment in root_container and shows a one-time tip popup under the title
 * bar's right icon. On a fresh start the fragment is created from the intent; on recreation the
 * restored one is found by its "single_pane" tag. One second after creation, a posted runnable
 * sends a message to delayHandler, and the popup is shown only if the "is_nine_first" preference
 * is still false. The activity also sets VelronoApplication.mTHSActivity to itself and clears it
 * in onDestroy, where pending delayHandler work is also removed. A title bar action of 1 hides the
 * tip and triggers the fragment's search.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.fragment.NewTHSListFragment;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;

public class THSActivity extends BaseSherlockActivity {
    
    public static final String PARAMS_TYPE = "type";
    
    private NewTHSListFragment newTHSListFragment;

    private PopupWindow mTipsPopup;
    
    /**
     * Defaults to 5, the same fallback used when the intent has no "type" extra.
     */
    private int mType = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_detail);
        super.onCreate(savedInstanceState);

        UserActLogCenter.onEvent(THSActivity.this, "ths_open");

        // 重建时复用已恢复的Fragment，避免重复添加
        if (savedInstanceState == null) {
            newTHSListFragment = new NewTHSListFragment();
            newTHSListFragment.setArguments(intentToFragmentArguments(getIntent()));

            getSupportFragmentManager().beginTransaction().add(R.id.root_container, newTHSListFragment, "single_pane").commit();
        } else {
            newTHSListFragment = (NewTHSListFragment) getSupportFragmentManager().findFragmentByTag("single_pane");
        }

        // Stays set only while this activity lives; onDestroy resets it to null.
        VelronoApplication.mTHSActivity = this;
        // The runnable only forwards to handleMessage after 1000 ms, so the tip check runs once
        // the title bar is in place.
        delayHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                delayHandler.sendEmptyMessage(0);
            }
        }, 1 * 1000);
        setOnGestureEnable(true);
    }

    @Override
    protected void onGesture(boolean showRightSideMenu) {
        if (showRightSideMenu) {
            if (isBrowserShown) {
                hideSideBrowser();
            }
        }
    }

    @Override
    protected void onDestroy() {
        VelronoApplication.mTHSActivity = null;
        // Drops both the delayed runnable and any queued message, so the popup cannot be shown
        // after the activity is gone.
        delayHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void initData() {
        mType = getIntent().getIntExtra(PARAMS_TYPE, 5);

        // The type is passed as text, e.g. 5 becomes "5".
        mSchemeName = loadSchemeName(mType + "");

        String title = getString(R.string.nine);
        setTitlebar(title, R.drawable.icon_back, R.drawable.nine_home_icon_search, 0);
    }

    private Handler delayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // A missing preference reads as false, so a first launch shows the tip.
            boolean isFirst = VelronoPerference.getBoolean(THSActivity.this, "is_nine_first", false);
            if (!isFirst) {
                showTipsPop(mBaseLayout.mIvRight);
            }
            // Returning false marks the message as not handled by this callback.
            return false;
        }
    });

    /**
     * Toggles the tip: a showing popup is dismissed and nothing is saved; otherwise the popup is
     * built once, reused later, shown, and the flag is stored so later launches skip it.
     */
    private void showTipsPop(View anchor1) {
        if (null != mTipsPopup && mTipsPopup.isShowing()) {
            mTipsPopup.dismiss();
            return;
        }

        if (null == mTipsPopup) {
            Context appContext = getApplicationContext();
            RelativeLayout layout = new RelativeLayout(appContext);
            layout.setPadding(0, Utils.dip2px(this, 0.0F), Utils.dip2px(this, 9.0F), 0);
            ImageView iv = new ImageView(appContext);
            iv.setImageResource(R.drawable.nine_attention_tip);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Both the image and the text align to the right edge, and the text is moved inward
            // and down by the two dimension margins so it sits over the image.
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layout.addView(iv, lp);

            TangFontTextView tv = new TangFontTextView(appContext);
            tv.setText(appContext.getString(R.string.nine_search_tips));
            tv.setTextColor(Color.WHITE);
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp2.rightMargin = appContext.getResources().getDimensionPixelOffset(R.dimen.nine_tips_marigin_right);
            lp2.topMargin = appContext.getResources().getDimensionPixelOffset(R.dimen.nine_tips_marigin_top);
            layout.addView(tv, lp2);
            // The popup spans the full screen width at a fixed height taken from resources.
            mTipsPopup = new PopupWindow(layout, VelronoApplication.SCREEN_WIDTH, appContext.getResources().getDimensionPixelOffset(
                    R.dimen.nine_tips_height));
            // A background drawable, together with focusable and outside-touchable, lets a tap
            // outside the popup dismiss it.
            mTipsPopup.setBackgroundDrawable(new BitmapDrawable());
            mTipsPopup.setFocusable(true);
            mTipsPopup.setClippingEnabled(true);
            mTipsPopup.setOutsideTouchable(true);
        }
        mTipsPopup.update();
        mTipsPopup.showAsDropDown(anchor1);
        // Saved right after showing, so the tip appears at most once unless the preference is
        // reset.
        VelronoPerference.saveBoolean(this, "is_nine_first", true);
    }

    private void hideTipsPop() {
        if (null != mTipsPopup && mTipsPopup.isShowing()) {
            mTipsPopup.dismiss();
        }
    }

    @Override
    protected void handleTitleBarEvent(int actionType) {
        // Action 0 closes the screen; action 1 closes the tip first so it does not cover the
        // search.
        if (actionType == 0) {
            finish();
        } else if (actionType == 1) {
            hideTipsPop();
            UserActLogCenter.onEvent(this, "search_99");
            newTHSListFragment.doSearch();
        }
    }

}
