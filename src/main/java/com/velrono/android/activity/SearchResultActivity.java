package com.velrono.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.SearchResultFragmentBase;
import com.velrono.android.fragment.SearchResultFragmentMerchant;
import com.velrono.android.fragment.SearchResultFragmentTaobao;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

import java.net.URLDecoder;

/**
 * Search result screen: the Taobao result list, or the mall one when "is_merchant" is set, for
 * the "query" extra, under a sort and filter bar.
 */
public class SearchResultActivity extends BaseSherlockSubActivity {

    private static final String TAG_RESULT = "search_result";

    /** Sort values sent to the server, in the order of the sort tabs; null is the default order. */
    private static final String[] SORT_TYPES = {null, "sales_desc", "price_asc", "price_desc"};

    private SearchResultFragmentBase mFragment;
    private View mSortBar;
    private TextView[] mSortTabs;
    private TextView mTvFilter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_search_result);
        // The search screen sends the keyword URL-encoded.
        String query = getIntent().getStringExtra("query");
        setTitlebar(query == null ? null : URLDecoder.decode(query), R.drawable.ico_title_back, -1, 0);
        mSortBar = findViewById(R.id.ll_sort_bar);
        mSortTabs = new TextView[] {(TextView) findViewById(R.id.tv_sort_default),
                (TextView) findViewById(R.id.tv_sort_sales),
                (TextView) findViewById(R.id.tv_sort_price_asc),
                (TextView) findViewById(R.id.tv_sort_price_desc)};
        for (TextView tab : mSortTabs) {
            tab.setOnClickListener(this);
        }
        mTvFilter = (TextView) findViewById(R.id.tv_filter);
        mTvFilter.setOnClickListener(this);

        if (savedInstanceState == null) {
            mFragment = getIntent().getBooleanExtra("is_merchant", false)
                    ? new SearchResultFragmentMerchant() : new SearchResultFragmentTaobao();
            mFragment.setArguments(intentToFragmentArguments(getIntent()));
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_search_result, mFragment, TAG_RESULT).commit();
        } else {
            mFragment = (SearchResultFragmentBase) getSupportFragmentManager()
                    .findFragmentByTag(TAG_RESULT);
        }
    }

    /**
     * Called by the result fragment before its first load: the sort tabs show its sort type.
     */
    public void initPage() {
        String sort = mFragment.getSortType();
        for (int i = 0; i < mSortTabs.length; i++) {
            boolean selected = sort == null ? SORT_TYPES[i] == null : sort.equals(SORT_TYPES[i]);
            mSortTabs[i].setSelected(selected);
            mSortTabs[i].setTextColor(getResources().getColor(
                    selected ? R.color.text_color_orange : R.color.text_color_grey));
        }
    }

    /**
     * Called by the result fragment after every load: sorting and filtering become available.
     */
    public void onDataloaded() {
        mSortBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == mTvFilter) {
            UserActLogCenter.onEvent(this, "search_rslt_filter");
            mFragment.goFilter();
            return;
        }
        for (int i = 0; i < mSortTabs.length; i++) {
            if (v == mSortTabs[i]) {
                UserActLogCenter.onEvent(this, "search_rslt_sort", String.valueOf(SORT_TYPES[i]));
                mFragment.setSortType(SORT_TYPES[i]);
                initPage();
            }
        }
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }
}
