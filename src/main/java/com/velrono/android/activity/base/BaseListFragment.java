package com.velrono.android.activity.base;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.DataAdapter;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

import java.util.List;
import java.util.Map;

/**
 * A paged list: pages of PAGE_SIZE come from getListData in a task and are appended to the
 * adapter from getAdapter; scrolling to the end loads the next page while there is one. A spinner
 * shows while a page loads, and the empty text when nothing was found or the load failed.
 */
public abstract class BaseListFragment<T, A extends DataAdapter<T>> extends BaseFragment {

    protected static final int PAGE_SIZE = 20;

    /**
     * One page: its items, the total count (pages or items, depending on the API; 0 when
     * unknown), and extra values that come with the list.
     */
    public static class ListData<T> {
        private int totalCnt;
        private List<T> dataset;
        private Map<String, String> extraData;
        private String jsonExtra;

        public ListData(List<T> dataset) {
            this(0, dataset);
        }

        public ListData(int totalCnt, List<T> dataset) {
            this(totalCnt, dataset, null);
        }

        public ListData(int totalCnt, List<T> dataset, Map<String, String> extraData) {
            this.totalCnt = totalCnt;
            this.dataset = dataset;
            this.extraData = extraData;
        }

        public int getTotalCnt() {
            return totalCnt;
        }

        public List<T> getDataset() {
            return dataset;
        }

        public Map<String, String> getExtraData() {
            return extraData;
        }

        public String getJsonExtra() {
            return jsonExtra;
        }

        public void setJsonExtra(String jsonExtra) {
            this.jsonExtra = jsonExtra;
        }
    }

    protected View mRootView;
    protected ListView mListView;
    /** Extra values of the last page loaded, null until one arrived. */
    protected Map<String, String> mExtraData;

    private A mAdapter;
    private TextView mEmptyView;
    private ProgressBar mProgress;
    private ProgressBar mFooter;
    private int mNextPage = 1;
    private boolean mHasMore = true;
    private GetListDataTask mTask;

    protected abstract A getAdapter();

    protected abstract ListData<T> getListData(int pageIdx, int pageSize) throws HttpException;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        mRootView = inflater.inflate(R.layout.fragment_base_list, container, false);
        mListView = (ListView) mRootView.findViewById(R.id.listview);
        mEmptyView = (TextView) mRootView.findViewById(R.id.itemsEmptyListView);
        mProgress = (ProgressBar) mRootView.findViewById(R.id.progressBar);
        mFooter = new ProgressBar(getActivity());
        mFooter.setVisibility(View.GONE);
        mListView.addFooterView(mFooter, null, false);
        mAdapter = getAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - mListView.getHeaderViewsCount();
                if (index >= 0 && index < mAdapter.getCount()) {
                    onContentItemClick(mAdapter.getItem(index));
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (visible > 0 && first + visible >= total && mAdapter.getCount() > 0) {
                    loadNextPage(true, false, false);
                }
            }
        });
        return mRootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        String code = getPageTrackingcode();
        if (code != null) {
            UserActLogCenter.onEvent(getActivity(), code);
        }
    }

    public ListView getListview() {
        return mListView;
    }

    /**
     * Loads the list from its first page.
     */
    public void loadPage() {
        loadNextPage(false, true, false);
    }

    /**
     * Loads the next page: more marks a load from scrolling (spinner under the list), reset
     * starts again from page 1 and replaces the list, quiet shows no spinner. Without reset,
     * nothing happens while a load runs or after the last page.
     */
    protected void loadNextPage(boolean more, boolean reset, boolean quiet) {
        if (!isAdded() || mAdapter == null) {
            return;
        }
        boolean running = mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING;
        if (reset) {
            Utils.cancelTask(mTask);
            mNextPage = 1;
            mHasMore = true;
        } else if (running || !mHasMore) {
            return;
        }
        mTask = new GetListDataTask(getActivity(), mNextPage, more, reset, quiet);
        mTask.execute2();
    }

    public void setErrorTextView(String text) {
        mEmptyView.setText(text);
    }

    /**
     * A failed load, or one that returned no list: the empty text shows when the list is empty.
     */
    protected void onError() {
        if (mAdapter.getCount() == 0) {
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    protected void onContentItemClick(T data) {
    }

    /**
     * Called when a search finds nothing here but the server offers the Taobao search page
     * (the "s8gourl" extra).
     */
    protected void gotoS8(String url) {
    }

    /** After a page arrived and was added. */
    protected void onDataSuccessloaded() {
    }

    /** After every load, whatever its result. */
    protected void onDataloaded() {
    }

    /** The event logged each time the page is shown, or null for none. */
    protected String getPageTrackingcode() {
        return null;
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    private class GetListDataTask extends FLGenericTask<ListData<T>> {

        private int page;
        private boolean more;
        private boolean reset;
        private boolean quiet;

        GetListDataTask(Context ctx, int page, boolean more, boolean reset, boolean quiet) {
            super(ctx);
            this.page = page;
            this.more = more;
            this.reset = reset;
            this.quiet = quiet;
        }

        @Override
        protected ListData<T> getContent() throws HttpException {
            return getListData(page, PAGE_SIZE);
        }

        @Override
        protected void onTaskBegin() {
            if (reset) {
                mEmptyView.setVisibility(View.GONE);
            }
            if (!quiet) {
                (more ? mFooter : mProgress).setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onSuccess(ListData<T> data) {
            if (data == null) {
                onError();
                return;
            }
            if (reset) {
                mAdapter.clear();
            }
            mExtraData = data.getExtraData();
            List<T> items = data.getDataset();
            int size = items == null ? 0 : items.size();
            mAdapter.append(items);
            mNextPage = page + 1;
            mHasMore = size > 0 && (data.getTotalCnt() > 0 ? page < data.getTotalCnt() : size >= PAGE_SIZE);
            if (mAdapter.getCount() == 0) {
                mEmptyView.setVisibility(View.VISIBLE);
                String s8 = mExtraData == null ? null : mExtraData.get("s8gourl");
                if (!TextUtils.isEmpty(s8)) {
                    gotoS8(s8);
                }
            }
            onDataSuccessloaded();
        }

        @Override
        protected void onAnyError(int code, String msg) {
            onError();
        }

        @Override
        protected void onTaskFinished() {
            mProgress.setVisibility(View.GONE);
            mFooter.setVisibility(View.GONE);
            onDataloaded();
        }
    }
}
