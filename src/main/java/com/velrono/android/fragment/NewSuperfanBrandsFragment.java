/*
 * Shows a paged list of brand entries and ads for one category, fetching pages with a
 * GetSuperfanBrandsTask and appending more as the user scrolls to the bottom. Loading is driven by
 * visibility: setUserVisibleHint calls initData, which loads page one the first time, or reloads
 * it when the last successful load is older than REFRESH_TIME_INTERNAL. loadNextPage starts a task
 * only when none is running, and its onSuccess passes the result to updateUI, which records the
 * total, advances the page counter and hands the data to the adapter. The scroll listener also
 * prefetches row images and toggles a back-to-top button, while taps open links or
 * SuperFanActivity.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.NewSuperfanBrandsAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.NewSuperfanBrandsBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Utils;

public class NewSuperfanBrandsFragment extends BaseFragment {
    private final String TAG = "NewSuperfanBrandsFragment";
    private View mMainView;
    private ListView mListView;
    private NewSuperfanBrandsAdapter mAdapter;

    /**
     * Total item count reported by the latest response, used only to work out how many pages
     * exist.
     */
    private int m_intTotalNum;
    /**
     * Number of pages shown so far; the next request asks for m_intPageIndex + 1, so server pages
     * start at 1. While it is zero, scrolling to the bottom never requests more.
     */
    private int m_intPageIndex = 0;
    private int m_intPageSize = 40;
    /**
     * Becomes true after the first successful load; until then every visible hint triggers a load
     * of page one.
     */
    private boolean m_bInitFlag = false;
    private GetSuperfanBrandsTask mGetSuperfanBrandsTask;
    /**
     * Offset added to a tapped position before the adapter lookup; at zero, list positions map
     * straight to adapter items.
     */
    private final static int EXTRA_VIEW_COUNT = 0;
    private final static int NUM_LOAD_IN_ADVANCE = 2;

    private int m_intCatId;
    /**
     * Preference key holding the time of the last successful load; the key is constant, so every
     * instance of this fragment reads and writes the same value whatever its category.
     */
    private static final String BRANS_LAST_TIME_VISIBLE = "brands_last_time_visible";


    private View viewLoadingBar;
    private Button m_btnToTop;

    public NewSuperfanBrandsFragment() {
    }

    /**
     * The category id is sent with every request; the no-argument constructor leaves it at 0.
     */
    public NewSuperfanBrandsFragment(int intCatId) {
        m_intCatId = intCatId;
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainView = inflater.inflate(
                R.layout.fragment_superfan_category_item, container, false);
        // Must run after inflating, because initViews finds every view through mMainView.
        initViews(inflater);
        return mMainView;
    }

    private void initViews(LayoutInflater inflater) {
        viewLoadingBar = mMainView.findViewById(R.id.ll_loading_bar);
        m_btnToTop = (Button) mMainView.findViewById(R.id.btn_to_top);
        m_btnToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });
        mListView = (ListView) mMainView.findViewById(R.id.lv_superfan_category_item);
        mAdapter = new NewSuperfanBrandsAdapter((BaseSherlockActivity) getActivity());

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Taps that come within 800 ms of the previous one are ignored.
                if (Utils.isFastDoubleClick(800)) {
                    return;
                }
                Object o = mAdapter.getItem(position + EXTRA_VIEW_COUNT);
                if (null != o) {
                    if (o instanceof SuperfanBrandBean) {
                        SuperfanBrandBean superBran = (SuperfanBrandBean) o;
                        SuperfanActionBean actionBean = superBran.getAction();
                        if (null != actionBean) {
                            int actionType = actionBean.getType();
                            // Only action type 2 does anything; a brand's link is passed straight
                            // to openVelronoScheme.
                            if (2 == actionType) {
                                Utils.openVelronoScheme(getActivity(), actionBean.getLink());
                            }
                        }
                    } else if (o instanceof SuperfanLimitedAdvertisement) {
                        SuperfanLimitedAdvertisement superfanAd = (SuperfanLimitedAdvertisement) o;
                        SuperfanActionBean actionBean = superfanAd.getAction();
                        if (null == actionBean) {
                            return;
                        }
                        int actionType = actionBean.getType();
                        if (2 == actionType) {
                            String link = actionBean.getLink();
                            // Ad links that are not in the app scheme are ignored here.
                            if (Utils.isVelronoScheme(link)) {
                                // The app scheme is swapped for "http" so VelronoUrl can read the
                                // query string like an ordinary web address.
                                VelronoUrl mUrl = new VelronoUrl(link.replace(VelronoConfig.VELRONO_SCHEME, "http"));
                                String cid = mUrl.getQueryParameter("cid");
                                String name = mUrl.getQueryParameter("name");
                                // For example, a link whose query has cid=12 and name=sfmain opens
                                // SuperFanActivity with the integer extra cid 12; any other
                                // app-scheme link is opened through openVelronoScheme.
                                if (!TextUtils.isEmpty(cid) && ("sfmain".equals(name))) {
                                    Intent intent = new Intent(getActivity(), SuperFanActivity.class);
                                    intent.putExtra("cid", Integer.parseInt(cid));
                                    startActivity(intent);
                                } else {
                                    Utils.openVelronoScheme(getActivity(), link);
                                }
                            }
                        }
                    }
                }
            }
        });

        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves touch handling to the list itself.
                return false;
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // lastVisibleIndex and preLastIndex keep the last visible position between callbacks,
            // so image prefetch runs only when that position moves down.
            int lastVisibleIndex; // 最后可见的条目索引
            int preLastIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // The back-to-top button shows once the first visible row is past index 1.
                if (firstVisibleItem > 1) {
                    m_btnToTop.setVisibility(View.VISIBLE);
                } else {
                    m_btnToTop.setVisibility(View.GONE);
                }
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                // 向下滚动时预加载后面几项的图片
                if (lastVisibleIndex > 0) {
                    if (lastVisibleIndex > preLastIndex) {
                        // With i running from last + 1 and indexToLoad = i - 1, the rows
                        // prefetched are the last visible one and the one after it; for example,
                        // first 3 and count 5 give last 7, so rows 7 and 8 are fetched.
                        for (int i = lastVisibleIndex + 1; i < lastVisibleIndex + 1 + NUM_LOAD_IN_ADVANCE; i++) {
                            int indexToLoad = i - 1;
                            // Stops at the end of the adapter, so near the bottom fewer rows, or
                            // none, are prefetched.
                            if (indexToLoad >= mAdapter.getCount()) {
                                break;
                            }
                            Object object = mAdapter.getItem(indexToLoad);
                            if (object instanceof SuperfanBrandBean) {
                                SuperfanBrandBean info = (SuperfanBrandBean) object;
                                VelronoBitmapHandler handler = new VelronoBitmapHandler(getActivity());

                                String extralHD = info.getMainImageUrlHD();
                                String extralLD = info.getMainImageUrlLD();
                                // On Wi-Fi the HD image is preferred, with LD as fallback; on
                                // other connections the order is reversed. Rows with neither URL
                                // are skipped.
                                if (Utils.isWifiConnection(getActivity())) {
                                    if (!TextUtils.isEmpty(extralHD)) {
                                        handler.downloadImage(extralHD, 3);
                                    } else if (!TextUtils.isEmpty(extralLD)) {
                                        handler.downloadImage(extralLD, 3);
                                    }

                                } else {
                                    if (!TextUtils.isEmpty(extralLD)) {
                                        handler.downloadImage(extralLD, 3);
                                    } else if (!TextUtils.isEmpty(extralHD)) {
                                        handler.downloadImage(extralHD, 3);
                                    }
                                }
                            }
                        }
                    }
                }
                preLastIndex = lastVisibleIndex;
                // More rows are requested only when no task is running and the last row is in
                // view.
                if (mGetSuperfanBrandsTask == null
                        || mGetSuperfanBrandsTask.getStatus() != AsyncTask.Status.RUNNING) {
                    if ((firstVisibleItem + visibleItemCount == totalItemCount)) {
                        if (m_intPageIndex != 0) {
                            // Ceiling division: a total of 85 with a page size of 40 gives 85 / 40
                            // = 2 plus 1 for the remainder, so 3 pages; after 2 pages are shown, 2
                            // < 3 and page 3 is requested.
                            int intPageSum = m_intTotalNum % m_intPageSize == 0 ? m_intTotalNum / m_intPageSize
                                    : (m_intTotalNum / m_intPageSize) + 1;// 总页数
                            if (m_intPageIndex < intPageSum) {
                                // Passing true keeps the current page counter and appends the
                                // results.
                                loadNextPage(true);
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            long curTime = System.currentTimeMillis();
            long lastTime = VelronoPerference.getLong(getActivity(), BRANS_LAST_TIME_VISIBLE, 0L);
            // A refresh is due only when an earlier success time exists and more than
            // REFRESH_TIME_INTERNAL milliseconds have passed since it.
            boolean isRefresh = (lastTime != 0 && ((curTime - lastTime) > REFRESH_TIME_INTERNAL));
            initData(isRefresh);
        }
    }

    private void initData(boolean isRefresh) {
        // Before the first success every call loads page one; after that, page one is reloaded
        // only when the data is stale.
        if (!m_bInitFlag) {
            loadNextPage(false);
        } else {
            if (isRefresh) {
                loadNextPage(false);
            }
        }
    }

    /**
     * With isFilled false the counter resets to 0, so page one is requested and the adapter
     * replaces its data; with true, the next page is requested and appended. A call made while a
     * task is running is dropped, not queued.
     */
    private void loadNextPage(boolean isFilled) {
        if (mGetSuperfanBrandsTask == null
                || AsyncTask.Status.RUNNING != mGetSuperfanBrandsTask
                .getStatus()) {
            if (!isFilled) {
                m_intPageIndex = 0;
            }
            mGetSuperfanBrandsTask = new GetSuperfanBrandsTask(getActivity(), m_intPageIndex + 1, m_intPageSize, isFilled);
            mGetSuperfanBrandsTask.execute2();
        }
    }

    private void updateUI(NewSuperfanBrandsBean intentBean, boolean fill) {
        m_intTotalNum = intentBean.getTotalCount();
        // Incrementing only on success keeps the counter equal to the number of pages shown, so a
        // failed page is requested again on the next scroll to the bottom.
        m_intPageIndex++;
        mAdapter.notifyDataChanged(intentBean, fill);
    }

    /**
     * Each task carries the page, page size and append flag it was created with, so a result is
     * applied the way it was requested even if the fragment's counters have changed since.
     */
    private class GetSuperfanBrandsTask extends FLGenericTask<NewSuperfanBrandsBean> {
        private int requestPageIndex;
        private int requestPageSize;
        private boolean append;

        public GetSuperfanBrandsTask(Context context, int requestPageIndex, int requestPageSize, boolean append) {

            super(context);
            this.requestPageIndex = requestPageIndex;
            this.requestPageSize = requestPageSize;
            this.append = append;
        }


        @Override
        protected NewSuperfanBrandsBean getContent() throws HttpException {
            GetSuperfanBrandsParam getSuperfanBrandsParams = new GetSuperfanBrandsParam(getActivity());
            getSuperfanBrandsParams
                    .setPageIndex(String.valueOf(requestPageIndex));
            getSuperfanBrandsParams
                    .setPageSize(String.valueOf(requestPageSize));
            getSuperfanBrandsParams.setCategoryId(String.valueOf(m_intCatId));
            return VelronoApi.getInstance(getActivity())
                    .getSuperfanBrands(getSuperfanBrandsParams);
        }

        @Override
        protected void onTaskBegin() {

        }

        /**
         * Errors change no state, so the page counter and list stay as they were.
         */
        @Override
        protected void onAnyError(int code, String message) {

        }

        @Override
        protected void onSuccess(NewSuperfanBrandsBean result) {
            // The list is updated before the init flag and timestamp are set, so a failure never
            // marks the data as loaded or fresh.
            updateUI(result, append);
            m_bInitFlag = true;
            // Uses the application context to store the time that setUserVisibleHint later
            // compares against for staleness.
            VelronoPerference.saveLong(VelronoApplication.instance, BRANS_LAST_TIME_VISIBLE, System.currentTimeMillis());
        }

        @Override
        protected void onTaskFinished() {
            // Hides the loading bar once the task finishes; onAnyError itself does nothing else.
            viewLoadingBar.setVisibility(View.GONE);
        }
    }
}
