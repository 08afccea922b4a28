/*
 * Shows a paged list of brands for one category id, with a category header row on top. Loading
 * goes through loadNextPage. It reuses a category list cached on file if the stored timestamp is
 * under an hour old. Otherwise GetSuperfanCategoryTask fetches the list and then starts the brand
 * request. GetSuperfanBrandsTask fetches one page, and updateUI records the total, advances the
 * page index and appends rows through the adapter. The first start in initData2, scrolling to the
 * bottom and pull-to-refresh each call loadNextPage, and scrolling also preloads images and
 * toggles the back-to-top button.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.NewSuperfanBrandsBean;
import com.velrono.android.bean.NewSuperfanFixBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanSearchCategoryBeanList;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.NewSuperfanBrandView;
import com.velrono.android.view.SuperfanCategoryHeaderView;
import com.velrono.android.view.SuperfanPullDownView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 超返分类列表
 *
 */
public class ActivitySuperfanCategory extends BaseSherlockActivity {

    public static final String EXTRA_CID = "cid";
    public static final int LEFT_BUTTON = 0;
    public static final int RIGHT_BUTTON = 1;
    /**
     * Number of adapter positions whose images are preloaded on each downward scroll step,
     * starting at the last visible position.
     */
    private static final int NUM_LOAD_IN_ADVANCE = 2;

    /**
     * Shared by every brand row and replaced from each brand response, even one that holds no
     * brands.
     */
    private NewSuperfanFixBean fixBean;
    private String lc;

    /**
     * Category id sent with every brand request and passed to the header; it stays 0 when the
     * intent has no extras or no cid key.
     */
    private int cid;

    private ListView mListView;
    private ImageView mIvToTop;
    private Adapter mAdapter;
    private GetSuperfanCategoryTask task;
    private GetSuperfanBrandsTask mGetSuperfanBrandsTask;

    private SuperfanPullDownView pullDownView;

    /**
     * Same list object the adapter holds as items, so appending here changes what the adapter
     * shows.
     */
    private List<SuperfanBrandBean> mBrandList;

    /**
     * Next page to request, counting from 1. updateUI increments it after each successful page and
     * pull-to-refresh resets it to 1.
     */
    private int m_intPageIndex = 1;
    private int m_intPageSize = 30;
    /**
     * Total brand count from the last response; it is 0 until the first page arrives, which keeps
     * scroll loading off until then.
     */
    private int m_intTotalNum;

    final String VELRONO_PREFIX = "velronoPrefix";
    final String VELRONO_SUFFIX = "velronoSuffix";
    final String DISCOUNT_PREFIX = "discountPrefix";
    final String DISCOUNT_SUFFIX = "discountSuffix";
    /**
     * Makes initData2 start loading only once.
     */
    private boolean m_bInitFlag = false;
    private SuperfanSearchCategoryBeanList categoryList = null;
    /**
     * Default shared preferences holding the time in milliseconds of the last category fetch; set
     * in initData2 and read by loadNextPage.
     */
    private SharedPreferences categoryLastUpdateTime = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.cid = bundle.getInt(EXTRA_CID);
        }
        super.onCreate(savedInstanceState);

        UserActLogCenter.onEvent(this, "sf_flhome");
        mBrandList = new ArrayList<SuperfanBrandBean>();

        setView(R.layout.activity_superfan_category);

        initViews();

        // Runs last because it starts the first request, whose callbacks use the adapter and
        // pull-down view created in initViews.
        initData2();
    }

    private void initViews() {
        mIvToTop = (ImageView) findViewById(R.id.iv_totop);
        mIvToTop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });

        mListView = (ListView) findViewById(R.id.lv_superfan_category);
        pullDownView = (SuperfanPullDownView) findViewById(R.id.pulldownview);

        mAdapter = new Adapter(this, mBrandList);
        mListView.setAdapter(mAdapter);
        pullDownView.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {
            @Override
            public void onUpdate() {
                // Pull-to-refresh restarts from page 1, in place of a page load that is running;
                // the rows already shown are replaced when the page 1 result arrives.
                m_intPageIndex = 1;
                Utils.cancelTask(mGetSuperfanBrandsTask);
                mGetSuperfanBrandsTask = null;
                loadNextPage();
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            int preLastIndex;
            int lastVisibleIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The button appears once the first visible row is past position 1 and is hidden
                // near the top.
                if (firstVisibleItem > 1) {
                    if (mIvToTop.getVisibility() != View.VISIBLE) {
                        mIvToTop.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIvToTop.setVisibility(View.GONE);
                }
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                // Preloading runs only when the last visible position has moved down since the
                // previous callback, so scrolling up or redrawing in place does not repeat it.
                if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex) {
                    // preload images of the next items below the visible ones
                    for (int i = lastVisibleIndex + 1; i < lastVisibleIndex + 1 + NUM_LOAD_IN_ADVANCE; i++) {
                        // With lastVisibleIndex 5 the loop fetches adapter positions 5 and 6.
                        // realPos is at least 1 here, so the header at position 0 is never cast to
                        // a brand.
                        int realPos = i - 1;
                        if (realPos >= mAdapter.getCount()) {
                            break;
                        }
                        SuperfanBrandBean brandBean = (SuperfanBrandBean) mAdapter.getItem(realPos);
                        VelronoBitmapHandler hander = new VelronoBitmapHandler(ActivitySuperfanCategory.this);
                        String urlHD = brandBean.getMainImageUrlHD();
                        String urlLD = brandBean.getMainImageUrlLD();
                        // On Wi-Fi the HD image is preferred with LD as the fallback; on other
                        // connections the order is reversed.
                        if (Utils.isWifiConnection(ActivitySuperfanCategory.this)) {
                            if (!TextUtils.isEmpty(urlHD)) {
                                hander.downloadImage(urlHD, 3);
                            } else if (!TextUtils.isEmpty(urlLD)) {
                                hander.downloadImage(urlLD, 3);
                            }
                        } else {
                            if (!TextUtils.isEmpty(urlLD)) {
                                hander.downloadImage(urlLD, 3);
                            } else if (!TextUtils.isEmpty(urlHD)) {
                                hander.downloadImage(urlHD, 3);
                            }
                        }
                    }
                }
                preLastIndex = lastVisibleIndex;

                // Loads more only when no brand request is running and the last row is visible;
                // totalItemCount includes the header row.
                if ((mGetSuperfanBrandsTask == null || mGetSuperfanBrandsTask.getStatus() != AsyncTask.Status.RUNNING)
                        // 如果可见列表最后一项等于整个列表的项数，就是滚动到了最后
                        && firstVisibleItem + visibleItemCount == totalItemCount) {
                    // 滚动到列表底部
                    if (m_intPageIndex != 0 && m_intPageIndex <= (m_intTotalNum + m_intPageSize - 1) / m_intPageSize) {
                        loadNextPage();
                    }
                }

            }

        });
    }

    /**
     * Decides whether the category list must be fetched first. With no cached list, or a stored
     * timestamp more than 3600000 ms (one hour) old, it starts GetSuperfanCategoryTask, whose
     * callbacks then call loadBrands. Otherwise it requests brands at once. The null check comes
     * first, so the preferences are read only when a cached list exists; categoryLastUpdateTime
     * must already be set by initData2.
     */
    protected void loadNextPage() {
        categoryList = SuperfanSearchCategoryBeanList.readFromFile(this);
        if (null == categoryList
                || (System.currentTimeMillis() - categoryLastUpdateTime.getLong("categoryLastUpdateTime", 0) > 3600000)) {
            if (mGetSuperfanBrandsTask == null || mGetSuperfanBrandsTask.getStatus() != AsyncTask.Status.RUNNING) {
                this.task = new GetSuperfanCategoryTask(this);
                task.execute();
            }
        } else {
            loadBrands();
        }
    }

    /** Starts the brand request for the current page unless one is running. */
    private void loadBrands() {
        if (mGetSuperfanBrandsTask == null || AsyncTask.Status.RUNNING != mGetSuperfanBrandsTask.getStatus()) {
            mGetSuperfanBrandsTask = new GetSuperfanBrandsTask(this, m_intPageIndex, m_intPageSize);
            mGetSuperfanBrandsTask.execute2();
        }
    }

    @Override
    protected void handleTitleBarEvent(int button) {
        // LEFT_BUTTON closes the screen and RIGHT_BUTTON logs the event and opens navigation; any
        // other value does nothing.
        if (button == LEFT_BUTTON) {
            finish();
        } else if (RIGHT_BUTTON == button) {
            UserActLogCenter.onEvent(this, "global_nav", "超返品牌分类页");
            startNavigation("sfCategoty");
        }
    }

    /**
     * Position 0 is always the category header and brand rows follow, so adapter position p shows
     * brand p - 1.
     */
    public class Adapter extends BaseAdapter {

        private final int VIEW_TYPE_TAG = 0;
        private final int VIEW_TYPE_BRAND = 1;
        private final int COUNT_VIEW_TYPE = 2;

        private Context context;
        private List<SuperfanBrandBean> items;

        public Adapter(Context context, List<SuperfanBrandBean> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            // One extra position for the header, so an empty brand list still gives a count of 1.
            return items.size() + 1;
        }

        @Override
        public Object getItem(int position) {
            if (position == 0) {
                // Returns the activity's current categoryList, which is null until a cached or
                // fetched list has been stored.
                return categoryList;
            }
            return mBrandList.get(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int viewType = getItemViewType(position);
            switch (viewType) {
                case VIEW_TYPE_TAG:
                    // A recycled view of the other row type is not reused; a new view of the right
                    // class is built instead.
                    if (convertView == null || !(convertView instanceof SuperfanCategoryHeaderView)) {
                        convertView = new SuperfanCategoryHeaderView(ActivitySuperfanCategory.this, LcGroup.SF_SEARCH);
                    }
                    ((SuperfanCategoryHeaderView) convertView).updateView(categoryList, cid);
                    break;
                case VIEW_TYPE_BRAND:
                    if (convertView == null || !(convertView instanceof NewSuperfanBrandView)) {
                        convertView = new NewSuperfanBrandView(ActivitySuperfanCategory.this, lc);
                    }
                    ((NewSuperfanBrandView) convertView).updateView((SuperfanBrandBean) getItem(position), fixBean,
                            VelronoApplication.serverNativeTimeDiff);
                    break;
            }
            return convertView;
        }

        @Override
        public int getViewTypeCount() {
            return COUNT_VIEW_TYPE;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_TAG : VIEW_TYPE_BRAND;
        }

        /**
         * Takes fixBean from any non-null response, then appends its brands and refreshes. A null
         * or empty brand list leaves the rows unchanged and skips the refresh.
         */
        public void notifyDataSetChanged(NewSuperfanBrandsBean bean) {
            if (bean != null) {
                fixBean = bean.getFixBean();
                List<SuperfanBrandBean> items = bean.getBrandBeanList();
                if (items == null || items.size() == 0) {
                    return;
                }
                mBrandList.addAll(items);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Fetches one page of brands for cid. Page index and size are fixed at construction, so a
     * later change to the activity's page index does not affect a request in flight.
     */
    private class GetSuperfanBrandsTask extends FLGenericTask<NewSuperfanBrandsBean> {
        private int requestPageIndex;
        private int requestPageSize;

        public GetSuperfanBrandsTask(Context ctx, int pageIndex, int pageSize) {
            super(ctx);
            this.requestPageIndex = pageIndex;
            this.requestPageSize = pageSize;
        }

        @Override
        protected NewSuperfanBrandsBean getContent() throws HttpException {
            GetSuperfanBrandsParam getSuperfanBrandsParams = new GetSuperfanBrandsParam(
                    ActivitySuperfanCategory.this);
            getSuperfanBrandsParams.setPageIndex(String.valueOf(requestPageIndex));
            getSuperfanBrandsParams.setPageSize(String.valueOf(requestPageSize));
            getSuperfanBrandsParams.setCategoryId(String.valueOf(cid));
            return VelronoApi.getInstance(ActivitySuperfanCategory.this).getSuperfanBrands(getSuperfanBrandsParams);
        }

        @Override
        protected void onSuccess(NewSuperfanBrandsBean result) {
            // A page 1 result replaces the existing rows, which is how the first load and
            // pull-to-refresh start fresh.
            if (requestPageIndex == 1) {
                mBrandList.clear();
                mAdapter.notifyDataSetChanged();
            }
            updateUI(result, categoryList);
        }

        @Override
        protected void onAnyError(int code, String message) {
            VelronoToast.makeText(ctx, message, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
            // Closes the pull-down refresh state together with the progress bar.
            pullDownView.endUpdate(new Date());
        }
    }

    /**
     * Fetches the full category list. Both its error path and its non-null success path go on to
     * request brands, so brands still load when the category fetch fails.
     */
    private class GetSuperfanCategoryTask extends FLGenericTask<SuperfanSearchCategoryBeanList> {

        public GetSuperfanCategoryTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected SuperfanSearchCategoryBeanList getContent() throws HttpException {
            VelronoBusiness mVelronoBusiness = VelronoBusiness.getInstance(ActivitySuperfanCategory.this);
            return mVelronoBusiness.getSuperfanAllCats();
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onSuccess(SuperfanSearchCategoryBeanList result) {
            // A null result neither stores the list nor requests brands. The timestamp is written
            // only here, so after a failed fetch the age check does not hold back the next
            // loadNextPage.
            if (result != null) {
                categoryList = result;
                loadBrands();
                SharedPreferences.Editor editor = categoryLastUpdateTime.edit();
                editor.putLong("categoryLastUpdateTime", System.currentTimeMillis());
                editor.commit();
            }
        }

        @Override
        protected void onAnyError(int code, String message) {
            VelronoToast.makeText(ctx, message, Toast.LENGTH_LONG).show();
            loadBrands();
        }

        @Override
        protected void onTaskFinished() {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    /**
     * The response's total count replaces the old one and the page index advances by one, even
     * when the page held no brands.
     */
    public void updateUI(NewSuperfanBrandsBean result, SuperfanSearchCategoryBeanList categoryList) {
        m_intTotalNum = result.getTotalCount();
        m_intPageIndex++;
        mAdapter.notifyDataSetChanged(result);
    }

    /**
     * Sets the preferences before loadNextPage, which reads them.
     */
    public void initData2() {
        categoryLastUpdateTime = PreferenceManager.getDefaultSharedPreferences(this);
        if (!m_bInitFlag) {
            loadNextPage();
            m_bInitFlag = true;
        }
    }
}
