/*
 * Abstract pager adapter that builds each page's fragment through generateFragmentItem and sizes
 * the pager from a data list and an optional title list held in fields. Subclasses supply the
 * fragments. Callers replace the data with notifyDataSetChanged(List), which stores the list
 * before asking the pager to refresh. Turning on looping makes a list of two or more items report
 * Integer.MAX_VALUE pages.
 */
package com.velrono.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public abstract class BaseFragmentPagerAdapter<T> extends FragmentPagerAdapter {
    
    protected List<T> mDataList;
    protected List<String> mTitles;
    protected boolean isLoopEnabled;
    
    public BaseFragmentPagerAdapter(FragmentManager fm) {
        super(fm);
    }
    
    public BaseFragmentPagerAdapter(FragmentManager fm, List<T> dataList) {
        super(fm);
        this.mDataList = dataList;
    }
    
    public List<T> getDataList() {
        return mDataList;
    }
    
    public void setDataList(List<T> dataList) {
        this.mDataList = dataList;
    }
    
    public List<String> getTitles() {
        return mTitles;
    }

    public void setTitles(List<String> titles) {
        this.mTitles = titles;
    }
    
    public boolean isLoopEnabled() {
        return isLoopEnabled;
    }

    public void setLoopEnabled(boolean isLoopEnabled) {
        this.isLoopEnabled = isLoopEnabled;
    }
	
	protected abstract Fragment generateFragmentItem(int position);
	
	@Override
	public Fragment getItem(int position) {
		return generateFragmentItem(position); 
	}

	/**
	 * A null list gives 0 pages, and a list of size 0 or 1 gives that size, so a single page never
	 * loops. For example, three items give 3 pages without looping and Integer.MAX_VALUE with it.
	 */
	@Override
	final public int getCount() {
	    if(mDataList == null) {
	        return 0;
	    }else if(mDataList.size() < 2) {
	        return mDataList.size();
	    }else if(isLoopEnabled) {
            return Integer.MAX_VALUE;
	    }else {
	        return mDataList.size();
	    }
	}
	
	@Override
	final public CharSequence getPageTitle(int position) {
	    // Titles are optional and may be shorter than the data; positions beyond the title list
	    // fall back to the superclass title.
	    if(mTitles != null && mTitles.size() > position) {
	        return mTitles.get(position);
	    }
	    return super.getPageTitle(position);
	}
	
	public void notifyDataSetChanged(List<T> dataList) {
	    this.mDataList = dataList;
	    super.notifyDataSetChanged();
	}
	
}
