package com.velrono.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.List;

/**
 * The FragmentStatePagerAdapter form of BaseFragmentPagerAdapter: pages come from mDataList,
 * titles from mTitles; only the pages near the current one are kept.
 */
public abstract class BaseFragmentStatePagerAdapter<T> extends FragmentStatePagerAdapter {

    protected List<T> mDataList;
    protected List<String> mTitles;

    public BaseFragmentStatePagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setTitles(List<String> titles) {
        this.mTitles = titles;
    }

    protected abstract Fragment generateFragmentItem(int position);

    @Override
    public Fragment getItem(int position) {
        return generateFragmentItem(position);
    }

    @Override
    public int getCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (mTitles != null && mTitles.size() > position) {
            return mTitles.get(position);
        }
        return super.getPageTitle(position);
    }

    public void notifyDataSetChanged(List<T> dataList) {
        this.mDataList = dataList;
        super.notifyDataSetChanged();
    }
}
