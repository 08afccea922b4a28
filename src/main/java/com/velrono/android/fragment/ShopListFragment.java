/*
 * Lists shops that match a keyword search, one page at a time. doSearch stores the keywords and
 * reloads the list. getListData then sends the stored keywords, with the page index and size, to
 * the API search. Until doSearch is first called, keywords is null.
 */
package com.velrono.android.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.adapter.ShopListAdapter;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

import java.util.ArrayList;

public class ShopListFragment extends BaseListFragment<ShopBean, ShopListAdapter> {

    private View rootView;
    /**
     * Set only by doSearch and read on every page request, so later pages stay on the same search.
     */
    private String keywords;

    @Override
    protected ShopListAdapter getAdapter() {
        return new ShopListAdapter(getActivity(), new ArrayList<ShopBean>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        return rootView;
    }

    @Override
    protected ListData<ShopBean> getListData(int pageIdx, int pageSize)
            throws HttpException {
        VelronoApi mApi = new VelronoApi(getActivity());
        return mApi.searchShopByKeywords(getActivity(), keywords, pageIdx,
                pageSize);
    }

    public void doSearch(String keywords) {
        this.keywords = keywords;
        // Reloads with the same flags as NewOrdersFragment.refresh, so the search results replace
        // the loading path from the first page.
        loadNextPage(false, true, false);
    }

}
