/*
 * Base for search result lists whose items are ItemBean rows. It holds the sort type and loads the
 * first page only once, on the first init call. onActivityCreated first asks the hosting
 * SearchResultActivity to set up its page, then calls init. Subclasses supply filtering through
 * goFilter.
 */
package com.velrono.android.fragment;

import android.os.Bundle;

import com.velrono.android.activity.SearchResultActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.adapter.ItemAdapter;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.manager.UserActLogCenter;

public abstract class SearchResultFragmentBase extends BaseListFragment<ItemBean, ItemAdapter> {

    protected String mSortType;
    /**
     * Guards init so only the first call loads a page.
     */
    private boolean isInit;
    
    
    
    /**
     * Filter key names shared with other classes.
     */
    public static final String FILTER_STRING_BRAND = "filter_brand";
    public static final String FILTER_STRING_VENDOR = "filter_vendor";
    public static final String FILTER_STRING_LOCALE = "filter_locale";
    public static final String FILTER_STRING_PRICE = "filter_price";
    


    /**
     * Stores the new sort type and reloads at once. setSortTypeNoLoad stores it without reloading,
     * so it takes effect on the next load.
     */
    public void setSortType(String type) {
        mSortType = type;
        loadPage();
    }

    public void setSortTypeNoLoad(String type){
        mSortType = type;
    }

    public String getSortType() {
        return mSortType;
    }

    public abstract void goFilter();

    public void init() {
        if (!isInit) {
            // Merchant results log an extra event the first time they are opened.
            if(this instanceof SearchResultFragmentMerchant){
                UserActLogCenter.onEvent(getActivity(), "search_rslt_merchant");
            }
            loadPage();
            isInit = true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host has to be a SearchResultActivity, and its initPage runs before the first load.
        super.onActivityCreated(savedInstanceState);

        ((SearchResultActivity) getActivity()).initPage();

        init();
    }

}
