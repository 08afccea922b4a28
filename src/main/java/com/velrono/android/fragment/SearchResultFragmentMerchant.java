/*
 * Shows the merchant results of a search and lets the user narrow them by brand, vendor and price.
 * The keyword comes from the "query" argument, and each page is fetched through
 * VelronoApi.searchMerchant with the three filter strings and the inherited sort type. goFilter
 * opens FilterActivity with request code 2, passing the current filters and the price bounds found
 * in mExtraData. When that screen returns RESULT_OK, onActivityResult hands the new filters to
 * setFilterString, which stores them and reloads. Tapping a result opens ProductActivity for that
 * item.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.activity.FilterActivity;
import com.velrono.android.activity.ProductActivity;
import com.velrono.android.activity.SearchResultActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.adapter.ItemAdapter;
import com.velrono.android.bean.ItemBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

import java.util.ArrayList;

/**
 * 搜索结果页商家分类
 * 
 */
public class SearchResultFragmentMerchant extends SearchResultFragmentBase{
    /**
     * Read from the arguments in onCreate. setKeyword only replaces it and does not reload, so
     * loadPage must be called before the new keyword takes effect.
     */
    private String mKwd;
    /**
     * The three filter strings stay null until FilterActivity returns a result, and they are
     * passed to the API unchanged.
     */
    private String filterStrBrand;
    private String filterStrVendor;
    private String filterStrPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument bundle is turned into an Intent so the keyword can be read with
        // getStringExtra.
        mKwd = BaseSherlockActivity.fragmentArgumentsToIntent(
                getArguments()).getStringExtra("query");
    }

    public void setKeyword(String keyword) {
        mKwd = keyword;
    }


    @Override
    protected ItemAdapter getAdapter() {
        return new ItemAdapter(getActivity(), new ArrayList<ItemBean>());
    }
    
    @Override
    protected String getPageTrackingcode() {
        return "FL62";
    }

    @Override
    protected BaseListFragment.ListData<ItemBean> getListData(int pageIdx, int pageSize)
            throws HttpException {
        VelronoApi mApi = new VelronoApi(getActivity());
        // The API takes vendor before brand, which is a different order from setFilterString's
        // parameters (brand, vendor, price).
        return mApi.searchMerchant(mKwd, filterStrVendor, filterStrBrand,
                filterStrPrice, mSortType, pageIdx, pageSize);
    }

    public void setFilterString(String filterBrand, String filterVendor, String filterPrice) {
        this.filterStrBrand = filterBrand;
        this.filterStrVendor = filterVendor;
        this.filterStrPrice = filterPrice;
        // Stores all three filters first, so the reload uses the full new set.
        loadPage();
    }

    @Override
    public void loadPage() {
        // TextUtils.isEmpty treats both null and "" as empty. When no filter is active, the static
        // price bounds held on FilterActivity are reset to -1.
        if (TextUtils.isEmpty(filterStrPrice)
                && TextUtils.isEmpty(filterStrBrand)
                && TextUtils.isEmpty(filterStrVendor)) {
            FilterActivity.mMinPrice = -1;
            FilterActivity.mMaxPrice = -1;
        }
        loadNextPage(false, true, false);
    }
    

    @Override
    protected void onDataloaded() {
        // The host activity is told about the load only while the fragment is still added to it.
        if (((SearchResultActivity) getActivity()) != null
                && ((SearchResultActivity) getActivity()) instanceof SearchResultActivity
                && isAdded()) {
            ((SearchResultActivity) getActivity()).onDataloaded();
        }
    }

    @Override
    public void goFilter() {
        // If mExtraData is null, the filter screen is not opened and the tap does nothing.
        if(mExtraData!=null){
            final Intent i = new Intent(getActivity(), FilterActivity.class);
            i.putExtra("brand", mExtraData.get("extra"));
            i.putExtra("vendor", mExtraData.get("extra"));
            String maxPriceStr = mExtraData.get("maxPrice");
            // A missing or empty price leaves out its extra. A price is parsed as a double and
            // then narrowed to a float, so "199.5" becomes 199.5f.
            if (!TextUtils.isEmpty(maxPriceStr)) {
                i.putExtra("maxprice",
                        (float) (Double.parseDouble(maxPriceStr)));
            }
            String minPriceStr = mExtraData.get("minPrice");
            if (!TextUtils.isEmpty(minPriceStr)) {
                i.putExtra("minprice",
                        (float) (Double.parseDouble(minPriceStr)));
            }
            i.putExtra("keyword", mKwd);
            // Typepage 1 marks the merchant list; the Taobao fragment sends 2.
            i.putExtra("typepage", 1);
            i.putExtra("filter_brand", filterStrBrand);
            i.putExtra("filter_vendor", filterStrVendor);
            i.putExtra("filter_price", filterStrPrice);
            startActivityForResult(i, 2);
        }
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // when filter item selected
        case 2:
            // Any result other than RESULT_OK leaves the filters unchanged and does not reload.
            if (resultCode == Activity.RESULT_OK) {
                setFilterString(data.getStringExtra("filter_brand"),
                        data.getStringExtra("filter_vendor"),
                        data.getStringExtra("filter_price"));
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onContentItemClick(ItemBean data) {
        super.onContentItemClick(data);
        // Passes the item id, shop type, vendor name and a source marker to the product screen.
        startActivity(new Intent(getActivity(), ProductActivity.class)
                .putExtra("id", data.getId())
                .putExtra("type", data.getShopType())
                .putExtra("activity_from", "SearchResultActivity")
                .putExtra("vendor", data.getVendorName()));
    
    }
}
