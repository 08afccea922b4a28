package com.velrono.android.activity.base;

import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;

/**
 * A screen around the list with id android.R.id.list: a tap on an entry goes to
 * onContentItemClick, and reaching the end asks loadNextPage for more.
 */
public abstract class BaseListActivity extends BaseSherlockActivity {

    /** Set when the next load starts the list over instead of appending. */
    protected boolean mReset;

    protected abstract void loadNextPage(boolean cache);

    protected abstract void onContentItemClick(int position);

    public void setReset(boolean reset) {
        mReset = reset;
    }

    @Override
    public void onContentChanged() {
        super.onContentChanged();
        View view = findViewById(android.R.id.list);
        if (!(view instanceof AbsListView)) {
            return;
        }
        AbsListView list = (AbsListView) view;
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                onContentItemClick(position);
            }
        });
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE
                        && view.getLastVisiblePosition() >= view.getCount() - 1) {
                    loadNextPage(false);
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }
}
