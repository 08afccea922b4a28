package com.velrono.android.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.velrono.android.fragment.MallListFragment;

import java.util.List;

/**
 * One MallListFragment page per mall category title; the page index is the category flag.
 */
public class MallLietAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;

    public MallLietAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        mTitles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        MallListFragment fragment = new MallListFragment();
        Bundle args = new Bundle();
        args.putInt(MallListFragment.FLAG, position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return mTitles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }
}
