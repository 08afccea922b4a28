/*
 * Shows a two-page navigation screen: a business page and an all-malls page in a ViewPager, with a
 * pair of tab labels above it. Tab taps move the pager, and each page change highlights the
 * matching tab, shows its underline and logs a usage event, so both paths end in setTabSelected.
 * Fragments are built once in onCreate and served by the inner adapter from the same list. The
 * screen also keeps a name passed in by the caller and hands it out through getNN.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.fragment.MallAllFragment;
import com.velrono.android.fragment.NavigationBusinessFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 導航頁
 *
 */

public class NavigationActivity extends BaseSherlockActivity implements View.OnClickListener {

    public static final String EXTRA_NN = "pre_native_name";
    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_URL = "url";

    private ViewPager mViewPager;
    private NavigationAdapter mAdapter;

    private TangFontTextView mTvVelronoBusiness, mTvAllShops;
    private List<Fragment> mFragments;
    private List<TangFontTextView> mLineList;
    private List<TangFontTextView> mTabList;
    private String nn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.navigation_activity);
        setTitlebar(null, R.drawable.icon_home, R.drawable.icon_close, 0);
        // The fragment list is filled before initView because the adapter and page listener read
        // it by position.
        mFragments = new ArrayList<Fragment>();
        mFragments.add(new NavigationBusinessFragment());
        mFragments.add(new MallAllFragment());
        initView();
        Intent i=getIntent();
        if(i!=null) {
            // Stays null when the launching intent carries no "pre_native_name" extra.
            nn = i.getStringExtra(EXTRA_NN);
        }
    }

    private void initView() {
        mViewPager = (ViewPager)findViewById(R.id.pager);
        mAdapter = new NavigationAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // Only the selected page is given a visible hint here; other pages are never set
                // back to false in this class.
                mFragments.get(i).setUserVisibleHint(true);
                setTabSelected(i);
                if(i == 0) {
                    UserActLogCenter.onEvent(NavigationActivity.this, "global_nav_qucknav");
                } else if(1 == i) {
                    UserActLogCenter.onEvent(NavigationActivity.this, "global_nav_allmall");
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mTvVelronoBusiness = (TangFontTextView) findViewById(R.id.velrono_business_btn);
        mTvVelronoBusiness.setOnClickListener(this);
        mTvAllShops = (TangFontTextView) findViewById(R.id.all_shops_btn);
        mTvAllShops.setOnClickListener(this);
        mLineList = new ArrayList<TangFontTextView>();
        mLineList.add((TangFontTextView) findViewById(R.id.tvLine1));
        mLineList.add((TangFontTextView) findViewById(R.id.tvLine2));

        mTabList = new ArrayList<TangFontTextView>();
        mTabList.add(mTvVelronoBusiness);
        mTabList.add(mTvAllShops);
        // Highlights the first tab at start to match the pager's initial page 0.
        setTabSelected(0);

    }

    /**
     * mTabList and mLineList are indexed in parallel and must match the page order; an index
     * outside them leaves every tab unselected and every line hidden.
     */
    private void setTabSelected(int index) {
        for (int i = 0; i < mTabList.size(); i++) {
            if (i == index) {
                mTabList.get(i).setSelected(true);
                mLineList.get(i).setVisibility(View.VISIBLE);
            } else {
                mTabList.get(i).setSelected(false);
                mLineList.get(i).setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Tab taps only move the pager; highlighting and event logging then happen in
        // onPageSelected.
        super.onClick(v);
        if (v == mTvAllShops) {
            mViewPager.setCurrentItem(1);
        } else if (v == mTvVelronoBusiness) {
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after super.finish so every way of closing, including the close icon, exits with
        // the zoom animation.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    public String getNN() {
        return nn;
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Event 0 is the home icon and 1 the close icon, matching their order in setTitlebar.
        if(0==eventId) {
            UserActLogCenter.onEvent(this, "global_nav_home");
            getActivityHelper().goHome();
        } else if(1==eventId) {
            UserActLogCenter.onEvent(this, "global_nav_close");
            finish();
        }
    }

    public class NavigationAdapter extends FragmentPagerAdapter{

        public NavigationAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // Fixed at 2, which must stay equal to the size of mFragments and the tab lists.
            return 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes any notifyDataSetChanged() call drop and re-instantiate every
            // page rather than keep them where they are.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Hands back the instances made in onCreate instead of creating new fragments.
            return mFragments.get(position);
        }
    }
}
