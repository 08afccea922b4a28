/*
 * Shows a brand page as a ListView with a header view, the brand's products grouped into floors,
 * its shops, recommended brands and a category entry. fetchData starts a detail task whose cached
 * and network results both go through updateData, which rebuilds mDataList and the floor
 * positions. On success, a shops task runs, and when it finishes a recommendations task runs; both
 * append to the same mDataList. The scroll listener keeps the floating tab bar and the header tabs
 * on the visible floor, fades the title bar, shows the back-to-top button and prefetches images
 * ahead of the viewport. A Timer set from the bean's node start and end times triggers a refetch
 * through delayPostHandler.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrono.android.activity.SuperfanBrandDetailActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SuperfanBrandDetailAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetQcodeStatsTask;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanBrandDetailBean;
import com.velrono.android.bean.SuperfanBrandShop;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanFloor;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanQcodeStateBean;
import com.velrono.android.bean.SuperfanQcodeStateBeanList;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.bean.SuperfanShopBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.GetSuperfanBrandDetailParam;
import com.velrono.android.requestParam.GetSuperfanBrandRelatedParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperFanBrandTangHeaderView;
import com.velrono.android.view.SuperfanBrandTabView;
import com.velrono.android.view.SuperfanPullDownView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class SuperfanBrandTangFragment extends BaseFragment {

    /**
     * The ListView's position 0 is always mHeaderView, so list position p shows adapter item p -
     * 1.
     */
    private ListView mListView;
    private SuperfanPullDownView pullDownView;
    private ImageView mIvToTop;

    /**
     * Read from the "bid" extra, or -1 when absent; sent as a string to every fetch and narrowed
     * to int when copied onto products.
     */
    private long bid;
    /**
     * Passed to every Utils.doAction call from item clicks; falls back to LcGroup.SF_BRAND when
     * the extra is empty.
     */
    private String mLc;

    /**
     * Each task field lets its loader skip a new start while the previous instance is still
     * RUNNING.
     */
    private GetBrandDetailTask mTask;
    private GetBrandShopsTask mGetBrandShopsTask;
    private GetRecommendedBrandsTask mGetRecommendedBrandsTask;
    private SuperfanBrandDetailAdapter mAdapter;
    /**
     * Raw list mixing SuperfanProductBean, SuperfanShopBean, the marker string "recommend_title",
     * SuperfanBrandBean and the category object, in that order. updateData clears it, and the
     * later tasks only append.
     */
    private List mDataList = new ArrayList();

    private SuperFanBrandTangHeaderView mHeaderView;
    private SuperfanBrandDetailBean mSuperfanBrandDetailBean;

    private List<SuperfanFloor> mFloors;

    /**
     * Filled in updateData keyed by floor name, so a repeated name keeps only its last position.
     */
    private Map<String, Integer> floorPosMap = new HashMap<>();
    private Map<Integer, String> floorTabMap = new HashMap<>();
    /**
     * List position of each floor's first product, indexed by tab index; the tab click and scroll
     * sync both read it.
     */
    private List<Integer> floorPositions = new ArrayList<>();

    private String title;

    /**
     * Whether the title bar currently shows the brand title; onScroll changes the bar only when
     * this flips.
     */
    private boolean isTitleShow; 
    /**
     * Header-bottom threshold for switching title modes; also subtracted from the header bottom to
     * get the fade range.
     */
    private int titleShowPos;
    private int titleHeight;

    private static final int EXTRA_VIEW_COUNT = 0;

    /**
     * Set in onScroll from the last two distinct scrollY values: false when the newer one is
     * larger, true otherwise.
     */
    private boolean isScrollUp;
    private GetQcodeStatsTask qCodeTask;

    private int headerBottom;

    /**
     * Fixed height used only by getScrollY for rows past the header.
     */
    private int mHeaderHeight = 3000;

    /**
     * False only when updateData got exactly one floor whose name is empty; gates the floating tab
     * bar and the floor-to-tab sync.
     */
    private boolean hasFloat;//是否有悬浮条

    private SuperfanBrandTabView mSuperfanBrandTabView;

    /**
     * Counts refetches made after the node window has ended; it is never reset, so at most three
     * happen over the fragment's life.
     */
    private int requestCount;

    /**
     * At most one Timer is alive; updateData and onDestroy cancel it before anything else.
     */
    private Timer mTimer;

    /**
     * Number of items past the last visible one whose images are prefetched.
     */
    private static final int NUM_LOAD_IN_ADVANCE = 2; //提前加载大图的item数

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sizes are read once here, before any view exists, because onScroll and the tab click
        // depend on them.
        super.onCreate(savedInstanceState);
        titleHeight = getResources().getDimensionPixelSize(R.dimen.title_height);
        // Example: titleHeight 48 px and tab padding 10 px give titleShowPos 48*3+10 = 154.
        titleShowPos = titleHeight * 3 + getResources().getDimensionPixelSize(R.dimen.sf_brand_tab_padding);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Fragment arguments are read as an Intent so the same extras work whether the page was
        // opened as an activity or a fragment.
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        bid = intent.getLongExtra("bid", -1);
        mLc = intent.getStringExtra("lc");
        if (TextUtils.isEmpty(mLc)) {
            mLc = LcGroup.SF_BRAND;
        }

        View rootView = inflater.inflate(R.layout.fragment_superfan_brand_tang, container, false);

        mListView = (ListView) rootView.findViewById(R.id.listview);
        pullDownView = (SuperfanPullDownView) rootView.findViewById(R.id.pulldownview);
        mIvToTop = (ImageView) rootView.findViewById(R.id.iv_totop);

        mSuperfanBrandTabView = (SuperfanBrandTabView)rootView.findViewById(R.id.float_view);

        // Jumps to position 0, which is the header.
        mIvToTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });

        mHeaderView = new SuperFanBrandTangHeaderView(getActivity());
        // One listener serves both the header tabs and the floating tab bar. pos is a tab index
        // and is ignored outside 0..floorPositions.size()-1.
        SuperfanBrandTabView.TabViewClickListener tabClickListener = new SuperfanBrandTabView.TabViewClickListener() {
            @Override
            public void onClick(int pos) {
                if (pos >= 0 && pos <= floorPositions.size() - 1) {
                    UserActLogCenter.onEvent(getActivity(), "sf_brand_flow");
                    // Makes the next onScroll skip its own tab selection, so the scroll caused by
                    // this jump does not override the tab just chosen.
                    isClickFloor = true;
                    // Places the floor's first product titleHeight*2 pixels below the list top.
                    mListView.setSelectionFromTop(floorPositions.get(pos), titleHeight*2);
                    mSuperfanBrandTabView.updateSelectedTab(pos);
                    mHeaderView.updateSelectedTab(pos);
                }
            }
        };

        // Mirrors a horizontal tab-strip scroll onto both strips; the distance checks stop a strip
        // from restarting a scroll it is already at.
        SuperfanBrandTabView.FloorScrollListener scrollListener = new SuperfanBrandTabView.FloorScrollListener() {
            @Override
            public void onScroll(int distance) {

                if (mHeaderView.getFloorScrollDistance() != distance) {
                    mHeaderView.startScroll(distance);
                }

                if (mSuperfanBrandTabView.getScrollDistance() != distance) {
                    mSuperfanBrandTabView.startScroll(distance);
                }
            }
        };

        mHeaderView.setTabViewClickListener(tabClickListener);
        mHeaderView.setFloorScrollListener(scrollListener);
        mSuperfanBrandTabView.setTabViewClickListener(tabClickListener);
        mSuperfanBrandTabView.setScrollListener(scrollListener);
        // The header is added before setAdapter, making it list position 0 and shifting every
        // adapter item down by one.
        mListView.addHeaderView(mHeaderView, null, true);
        mAdapter = new SuperfanBrandDetailAdapter((BaseSherlockActivity) getActivity(), null, refreshCallback);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new ScrollListener());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // arg2 is a list position; 0 is the header, and the rest map to adapter index arg2
                // - 1.
                if (arg2 != 0) {
                    Object obj = mAdapter.getItem(arg2 - 1);
                    if (obj instanceof SuperfanProductBean) {
                        SuperfanProductBean product = (SuperfanProductBean) obj;
                        long startTime = product.getProductStartTime();
                        // Time in seconds corrected by the server offset; a product whose start
                        // time is still ahead uses its pre-action instead of its action.
                        long now = System.currentTimeMillis() / 1000 + VelronoApplication.serverNativeTimeDiff;
                        SuperfanActionBean actionBean;
                        if (startTime > now) {
                            actionBean = product.getPreAction();
                        } else {
                            actionBean = product.getAction();
                        }
                        Utils.doAction((BaseSherlockActivity) getActivity(), actionBean, mLc, 1);
                    } else if (obj instanceof SuperfanBrandBean) {
                        UserActLogCenter.onEvent(getActivity(), "sf_brand_linked");
                        Utils.doAction((BaseSherlockActivity) getActivity(), ((SuperfanBrandBean) obj).getAction(), mLc, 1);
                    } else if (obj instanceof SuperfanShopBean) {
                        UserActLogCenter.onEvent(getActivity(), "sf_brand_shop");
                        Utils.doAction((BaseSherlockActivity) getActivity(), ((SuperfanShopBean) obj).getAction(), mLc, 1);
                    } else if (obj instanceof SuperfanCategoryBean) {
                        UserActLogCenter.onEvent(getActivity(), "sf_brand_fl");
                        // Category items open a native page by scheme URL carrying the category
                        // id, not through doAction.
                        String ifanli = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com/app/show/native?name=sfCategoty&cid=" + ((SuperfanCategoryBean) obj).getId();
                        Utils.openVelronoScheme(getActivity(), ifanli);
                    }
                }
            }
        });
        // Pull-down does a non-refresh fetch; the pull state ends in the recommendations task's
        // finish hook or on a detail error or null result.
        pullDownView.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {
            @Override
            public void onUpdate() {
                fetchData(bid + "", false);
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first load runs once the activity exists, since the tasks and their callbacks use
        // getActivity().
        fetchData(String.valueOf(bid), false);
    }

    @Override
    public void onDestroy() {
        // Cancelling the Timer and clearing the handler stops any scheduled refetch or delayed
        // title update from running after destroy.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        delayPostHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Rebuilds the whole list from a detail bean. With a cached copy it runs twice per fetch, once
     * from showCache and once from onSuccess, so every structure is cleared first.
     */
    private void updateData(SuperfanBrandDetailBean bean) {
        title = bean.getBrandName();
        mSuperfanBrandDetailBean = bean;
        mHeaderView.updateData(bean);
        mDataList.clear();
        floorPosMap.clear();
        floorTabMap.clear();
        floorPositions.clear();

        List<String> pids = new ArrayList<>();

        mFloors = bean.getFloors();
        // pos is the list position of the next product; it starts at 1 because position 0 is the
        // header.
        int pos = 1;
        List<String> tabs = new ArrayList<>();
        if (mFloors != null && mFloors.size() > 0) {
            for (int i = 0; i < mFloors.size(); i++) {
                // Each floor is recorded at pos even if it has no products. Example: floors with
                // 3, 0 and 2 products give floorPositions [1, 4, 4].
                floorPosMap.put(mFloors.get(i).getName(), pos);
                floorTabMap.put(pos, mFloors.get(i).getName());
                floorPositions.add(pos);

                tabs.add(mFloors.get(i).getName());

                List<SuperfanProductBean> productList = mFloors.get(i).getProducts();
                if (productList != null && productList.size() > 0) {
                    for (int j = 0; j < productList.size(); j++) {
                        SuperfanProductBean superfanProductBean = productList.get(j);

                        // Each product gets the brand name, brand id and a share map, which the
                        // adapter can then read from the product itself.
                        superfanProductBean.setBrandName(bean.getBrandName());
                        // Only products with qcode enabled are sent to requestQcodeData.
                        if(superfanProductBean.getQcodeIsable() == 1){
                            pids.add(superfanProductBean.getProductId());
                        }
                        // Rebuilt for every product from the bean's share list; a repeated key
                        // keeps the last entry.
                        Map<String, SuperfanShareBean> map = new HashMap<>();
                        for(SuperfanShareBean shareBean : bean.getShareList()){
                            map.put(shareBean.key, shareBean);
                        }
                        superfanProductBean.setShareList(map);
                        superfanProductBean.setBrandId((int)bid);
                        mDataList.add(superfanProductBean);
                    }
                    // Example: a first floor of 3 products moves pos from 1 to 4, where the next
                    // floor starts.
                    pos += productList.size();
                }
            }
        }
        // A single floor with an empty name means no tabs. With no floors at all, tabs is empty
        // and hasFloat is still true.
        if (tabs.size() == 1 && TextUtils.isEmpty(tabs.get(0))) {//无悬浮条
            hasFloat = false;
            mSuperfanBrandTabView.setVisibility(View.GONE);
        } else {
            hasFloat = true;
            mSuperfanBrandTabView.updateTabView(tabs);
        }

        // The second argument carries the bean's prefix and suffix tips for price display.
        mAdapter.notifyDataChanged(mDataList,convertProductStyle(bean));

        // Any timer from an earlier bean is dropped before a new one is chosen.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        // Node times are in seconds and are used only when a start time is set. Debug builds
        // ignore the server offset.
        if(bean.gettNodeTimeStartTime() > 0){
            long currentTime = System.currentTimeMillis() / 1000 + (VelronoConfig.isDebug ? 0 : VelronoApplication.serverNativeTimeDiff);
            // Inside the window, qcode stats are fetched and a refetch is set for the window's
            // end. Example: end 600 s ahead gives a 600000 ms delay. When currentTime equals the
            // end exactly, none of the three branches runs.
            if (currentTime >= bean.gettNodeTimeStartTime() && currentTime < bean.gettNodeTimeEndTime()) {
                requestQcodeData(pids, bean.gettNodeTimeStartTime(), bean.gettNodeTimeEndTime());
                long timeCount = (bean.gettNodeTimeEndTime() - currentTime)*1000;
                mTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        // The TimerTask runs on the Timer's own thread, so it only posts a message
                        // and the refetch happens on the handler's thread.
                        delayPostHandler.sendEmptyMessage(0);
                    }
                };
                // Each call replaces the previous Timer. It is cancelled when the page is
                // refetched or left.
                mTimer.schedule(task, timeCount);
            } else if(currentTime > bean.gettNodeTimeEndTime()){
                //节点请求结束，继续请求数据。最多3次
                if (requestCount < 3) {
                    // A window already over triggers an immediate refetch, limited by requestCount
                    // to three in total.
                    requestCount++;
                    fetchData(String.valueOf(bid), false);
                }
            } else if(bean.gettNodeTimeStartTime() > currentTime) {
                //节点未开始，继续请求数据。
                long timeCount = (bean.gettNodeTimeStartTime() - currentTime)*1000;
                // Before the window opens, a refetch is set for its start, and the next updateData
                // then takes the in-window branch.
                mTimer = new Timer();
                TimerTask task = new TimerTask() {
                    @Override
                    public void run() {
                        delayPostHandler.sendEmptyMessage(0);
                    }
                };
                mTimer.schedule(task, timeCount);
            }
        }
    }

    /**
     * Returns null for a null bean; otherwise copies the seven tip strings the adapter uses to
     * style prices.
     */
    private ProductStyle convertProductStyle(SuperfanBrandDetailBean bean){
        ProductStyle styleBean = null;
        if(bean != null) {
            styleBean = new ProductStyle();
            styleBean.setDiscountPrefixTip(bean.getDiscountPrefixTip());
            styleBean.setDiscountSuffixTip(bean.getDiscountSuffixTip());
            styleBean.setVelronoPrefixTip(bean.getVelronoPrefixTip());
            styleBean.setVelronoSuffixTip(bean.getVelronoSuffixTip());
            styleBean.setVelronoTip(bean.getVelronoTip());
            styleBean.setPricePrefixTip(bean.getPricePrefixTip());
            styleBean.setPriceSuffixTip(bean.getPriceSuffixTip());
        }

        return styleBean;
    }

    /**
     * Appends the shops after the products; runs only on shop success, so a failure leaves the
     * list as updateData built it.
     */
    private void updateShop(SuperfanBrandShop shopBean) {
        if (shopBean != null) {
            List<SuperfanShopBean> shopList = shopBean.getShops();
            if (shopList != null) {
                for (int i = 0; i < shopList.size(); i++) {
                    mDataList.add(shopList.get(i));
                }
            }
            mAdapter.notifyDataChanged(mDataList);
        }
    }

    /**
     * Adds the marker string that the adapter shows as a title row, then the brands, then the
     * category object last. With an empty or null list nothing is added, not even the category.
     */
    private void updateRecommend(List<SuperfanBrandBean> recommendList) {
        if (recommendList != null && recommendList.size() > 0) {
            mDataList.add("recommend_title");
            for (int i = 0; i < recommendList.size(); i++) {
                mDataList.add(recommendList.get(i));
            }

            // mSuperfanBrandDetailBean is set by updateData, which always runs before the shop and
            // recommendation chain starts.
            if (mSuperfanBrandDetailBean.getCat() != null) {
                mDataList.add(mSuperfanBrandDetailBean.getCat());
            }

            mAdapter.notifyDataChanged(mDataList);
        }
    }

    /**
     * Single-flight: a call while a detail task is RUNNING is dropped, including a refresh from
     * refreshCallback.
     */
    public void fetchData(String bid, boolean refresh) {
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        mTask = new GetBrandDetailTask(getActivity(), bid, refresh);
        mTask.execute2();
    }

    /**
     * 商店
     */
    private void loadShopData() {
        // Started from the detail task's onSuccess; skipped while an earlier shop task is RUNNING.
        if (mGetBrandShopsTask != null && mGetBrandShopsTask.getStatus() == AsyncTask.Status.RUNNING) return;
        mGetBrandShopsTask = new GetBrandShopsTask(getActivity(), bid);
        mGetBrandShopsTask.execute2();
    }

    /**
     * 推荐的品牌
     */
    private void loadRecommendData() {
        // Started from the shop task's finish hook; skipped while an earlier one is RUNNING.
        if (mGetRecommendedBrandsTask != null && mGetRecommendedBrandsTask.getStatus() == AsyncTask.Status.RUNNING) return;
        mGetRecommendedBrandsTask = new GetRecommendedBrandsTask(getActivity(), bid);
        mGetRecommendedBrandsTask.execute2();
    }

    /**
     * Loads shops for the brand id captured at construction.
     */
    private class GetBrandShopsTask extends FLGenericTask<SuperfanBrandShop> {
        private long brandId;

        public GetBrandShopsTask(Context ctx, long id) {
            super(ctx);
            brandId = id;
        }

        @Override
        protected SuperfanBrandShop getContent() throws HttpException {
            GetSuperfanBrandRelatedParam param = new GetSuperfanBrandRelatedParam(ctx);
            param.setBrandId(String.valueOf(brandId));
            return VelronoBusiness.getInstance(ctx).getSuperfanBrandShops(param);
        }

        @Override
        protected void onAnyError(int code, String msg) {

        }

        @Override
        protected void onSuccess(SuperfanBrandShop result) {
            if (result != null) {
                updateShop(result);
            }
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {//商店加载完后加载推荐的品牌
            // Recommendations are started from the finish hook rather than onSuccess, so they
            // follow the shop call in either case.
            loadRecommendData();
        }
    }

    /**
     * Loads related brands for the brand id captured at construction.
     */
    private class GetRecommendedBrandsTask extends FLGenericTask<BaseListFragment.ListData<SuperfanBrandBean>> {
        private long brandId;

        public GetRecommendedBrandsTask(Context ctx, long id) {
            super(ctx);
            brandId = id;
        }

        @Override
        protected BaseListFragment.ListData<SuperfanBrandBean> getContent() throws HttpException {
            GetSuperfanBrandRelatedParam params = new GetSuperfanBrandRelatedParam(ctx);
            params.setBrandId(String.valueOf(brandId));
            return VelronoBusiness.getInstance(ctx).getSuperfanRecommendBrands(params);
        }

        @Override
        protected void onSuccess(final BaseListFragment.ListData<SuperfanBrandBean> result) {
            // The dataset goes to updateRecommend, which adds the category after the brands.
            updateRecommend(result.getDataset());
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // On failure the category entry is still appended, so the list ends with it as on the
            // success path.
            if (mSuperfanBrandDetailBean.getCat() != null) {
                mDataList.add(mSuperfanBrandDetailBean.getCat());
                mAdapter.notifyDataChanged(mDataList);
            }
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
            // The last step of the load chain, so the pull-down indicator closes here.
            pullDownView.endUpdate(new Date());
        }
    }

    /**
     * Loads the brand detail. A non-refresh load may show a cached copy before the network result.
     */
    private class GetBrandDetailTask extends FLGenericTask<SuperfanBrandDetailBean> {
        String bid;
        boolean refresh;

        public GetBrandDetailTask(Context ctx, String bid, boolean refresh) {
            super(ctx);
            this.bid = bid;
            this.refresh = refresh;
        }

        @Override
        protected SuperfanBrandDetailBean getContent() throws HttpException {
            GetSuperfanBrandDetailParam params = new GetSuperfanBrandDetailParam(ctx);
            params.setBid(bid);
            // Without a refresh, cached data may be returned first through showCache below.
            params.setPreLocal(!refresh);
            params.setCallBack(new AbstractRequestParams.CallBack() {
                @Override
                public void showCache(final Object obj) {
                    if (obj instanceof SuperfanBrandDetailBean) {
                        if(getActivity() != null){
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateData((SuperfanBrandDetailBean) obj);
                                }
                            });
                        }
                    }
                }
            });
            return VelronoBusiness.getInstance(ctx).getSuperfanBrandDetailBean(params);
        }

        @Override
        protected void onTaskFinished() {
            if(getActivity()!=null){
                ((BaseSherlockActivity) getActivity()).hideProgressBar();
            }
        }

        @Override
        protected void onTaskBegin() {
            // Only refresh loads show the activity's progress bar; plain and pull-down loads do
            // not.
            if (refresh) {
                ((BaseSherlockActivity) getActivity()).showProgressBar();
            }
        }

        @Override
        public void onAnyError(int code, String msg) {
            // Ends the pull state because the shop and recommendation chain will not start after a
            // failed detail load.
            pullDownView.endUpdate(new Date());
            // The category from an earlier bean is appended again so the list still ends with it.
            if(mSuperfanBrandDetailBean != null && mSuperfanBrandDetailBean.getCat()!=null){
                mDataList.add(mSuperfanBrandDetailBean.getCat());
                mAdapter.notifyDataChanged(mDataList);
            }
        }

        @Override
        protected void onSuccess(final SuperfanBrandDetailBean result) {
            // Success starts the shop and recommendation chain; a null result stops here and only
            // ends the pull state.
            if (result != null) {
                updateData(result);
                loadShopData();
            } else {
                pullDownView.endUpdate(new Date());
            }
        }
    }

    /**
     * Approximate vertical scroll. Within the header it is exact; past it, a large fixed amount
     * per position is added. Example: position 0 with top -250 gives 250; position 2 with top -40
     * gives 40 + 3000*2*2 + 3000 = 15040, past any fade threshold.
     */
    public int getScrollY(AbsListView view, int firstVisibleItem) {
        int scrollY = 0;
        View child = view.getChildAt(0);
        if (child != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int top = child.getTop();
            int headerHeight = 0;
            if (firstVisiblePosition >= 1) {
                headerHeight = mHeaderHeight;
            }
            scrollY = -top + mHeaderHeight *2* firstVisiblePosition + headerHeight;
        }
        return scrollY;
    }

    /**
     * Set by a tab click and cleared at the end of every onScroll, so it suppresses exactly one
     * pass of floor-to-tab sync.
     */
    private boolean isClickFloor;

    private class ScrollListener implements AbsListView.OnScrollListener {
        /**
         * headerBottom1 is the first positive header bottom seen and headerBottom2 the first
         * larger one. Each is captured once, and isDescriptionShown picks between them.
         */
        int headerBottom1;
        int headerBottom2;
        int headerBottom;

        int lastScrollY;

        /**
         * Holds the last two distinct scrollY values; isScrollUp is read from them before the
         * current value is added, so it lags one change.
         */
        List<Integer> history = new ArrayList<>();
        int mScrollState;
        int lastVisibleIndex;
        /**
         * The previous last visible index; prefetch runs only when the last visible index grows
         * past it.
         */
        int preLastIndex;

        public ScrollListener(){
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The header's bottom edge in list coordinates; it shrinks as the header scrolls away.
            int headerPaddingBottom = mHeaderView.getBottom();
            if (headerPaddingBottom > 0 && headerBottom1 == 0) {
                headerBottom1 = headerPaddingBottom;
            }
            if (headerPaddingBottom > headerBottom1 && headerBottom2 == 0) {
                headerBottom2 = headerPaddingBottom;
            }
            headerBottom = mHeaderView.isDescriptionShown() ? headerBottom2 : headerBottom1;

            if (hasFloat) {
                // The floating bar is hidden while the header's own tabs are still below twice the
                // title height. INVISIBLE keeps its layout space.
                if (headerPaddingBottom > titleHeight*2 && firstVisibleItem <= 1) {
                    mSuperfanBrandTabView.setVisibility(View.INVISIBLE);

                } else if (mSuperfanBrandTabView.getVisibility() != View.VISIBLE) {
                    mSuperfanBrandTabView.setVisibility(View.VISIBLE);
                }
            }

            int scrollY = getScrollY(view, firstVisibleItem);
            // Offset and range for the title fade. Example: headerBottom 600 and titleShowPos 154
            // give range 446; scrollY 223 gives half, so alpha 127.
            int translationY = Math.min(scrollY, headerBottom - titleShowPos);
            updateTitleBg(translationY, headerBottom - titleShowPos);
            
            if(history.size() >= 2){
            	if(history.get(1) > history.get(0)){//向下滚动
            		isScrollUp = false;
            	}else{
            		isScrollUp = true;
            	}
            }

            // Repeated equal values are not recorded, so a still list does not flip the direction.
            if (lastScrollY != scrollY) {
                history.add(scrollY);
            }
            lastScrollY = scrollY;
            if (history.size() > 2) {
                history.remove(0);
            }

            // Title mode changes only on a transition. The updateTitle calls are posted as
            // Runnables, so they bypass handleMessage and are removed in onDestroy.
            if (headerPaddingBottom > titleShowPos && firstVisibleItem <= 1) {
                if (isTitleShow) {
                    ((BaseSherlockActivity)getActivity()).setTitlebar(null, R.drawable.icon_back_white, -1, 0);
                    ((BaseSherlockActivity)getActivity()).setTitlebarBackground(-1);
                    ((BaseSherlockActivity)getActivity()).setBottomLineVisible(false);
                    delayPostHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                ((BaseSherlockActivity)getActivity()).updateTitle("");
                            }
                        }
                    }, 50);
                }
                isTitleShow = false;
            } else {
                if (!isTitleShow) {
                    ((BaseSherlockActivity)getActivity()).setTitlebarBackground(-1);
                    ((BaseSherlockActivity)getActivity()).setBottomLineVisible(true);
                    ((BaseSherlockActivity)getActivity()).setTitlebar(title, R.drawable.icon_back, -1, 0);
                    delayPostHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() != null) {
                                ((BaseSherlockActivity)getActivity()).updateTitle(title);
                            }
                        }
                    }, 50);
                }
                isTitleShow = true;
            }

            // The first visible child's bottom tells how far that row has moved under the top
            // area.
            View child ;
            int bottom = 0;
            child = view.getChildAt(0);
             if (child != null) {
                 bottom = child.getBottom();
             }

            if(!isClickFloor && hasFloat){
                // Sync needs two floors or more, since each loop compares a floor with the next
                // one.
                if(floorPositions != null && floorPositions.size() > 1){ //只有一个楼层的时候，不联动
	                if (isScrollUp) {//向上滚动
	                	for (int i = 0; i < floorPositions.size() - 1; i++) {
	                		// Scrolling up selects floor i when firstVisibleItem is in [pos_i - 1,
	                		// pos_{i+1}) and the row's bottom is at least twice the title height.
	                		// Example: positions [1, 4, 9], firstVisibleItem 3, bottom 200 px with
	                		// titleHeight 48: tab 0 matches first.
	                		if (firstVisibleItem >= floorPositions.get(i) - 1 && firstVisibleItem < floorPositions.get(i + 1) && bottom >= titleHeight*2){
	                			mSuperfanBrandTabView.updateSelectedTab(i);
	                			mHeaderView.updateSelectedTab(i);
	                			break;
	                		}
	                	}
	                }else{
	                    // Scrolling down past the last floor's start selects the last tab once the
	                    // row's bottom reaches twice the title height.
	                    if(firstVisibleItem >= floorPositions.get(floorPositions.size() - 1) -1){//顶部折上去以后
	                        if(bottom <= titleHeight*2){
                                mSuperfanBrandTabView.updateSelectedTab(floorPositions.size() - 1);
                                mHeaderView.updateSelectedTab(floorPositions.size() - 1);
	                        }
	                    }else {
		                	for (int i = 0; i < floorPositions.size() - 1; i++) {
		                		// Downward ranges end one position earlier than upward ones,
		                		// [pos_i - 1, pos_{i+1} - 1), so the switch happens at different
		                		// rows in each direction.
		                		if (firstVisibleItem >= floorPositions.get(i) - 1 && firstVisibleItem < floorPositions.get(i + 1) - 1 && bottom <= titleHeight*2) {
		                			mSuperfanBrandTabView.updateSelectedTab(i);
		                			mHeaderView.updateSelectedTab(i);
		                			break;
		                		}
		                	}
	                    }
	                }
                }
            }
            isClickFloor = false;

            // Any position past the header shows the back-to-top button.
            if (firstVisibleItem > 0) {//显示“回到顶部”按钮
                if (mIvToTop.getVisibility() != View.VISIBLE) {
                    mIvToTop.setVisibility(View.VISIBLE);
                }
            } else {
                mIvToTop.setVisibility(View.GONE);
            }

            /**
             * 预加载图片代码
             */

            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;

            // Prefetch runs only when new rows appear at the bottom and the list is not flinging.
            if (lastVisibleIndex > 0
                    && lastVisibleIndex > preLastIndex //滑动显示大图
                    && mScrollState != SCROLL_STATE_FLING) //快滑其间不显示大图
            {
                // Walks list positions after the last visible one. Example: firstVisibleItem 0 and
                // 5 visible give lastVisibleIndex 4, so positions 5 and 6, which are adapter items
                // 4 and 5.
                for (int index = lastVisibleIndex + 1;  //不用显示大图，仅作为图片下载内容
                     index < lastVisibleIndex + 1 + NUM_LOAD_IN_ADVANCE; //提前加载n个item的大图
                     index ++) {
                    int pos = index - 1;
                    int count = mAdapter.getCount();

                    // Stops at the end of the adapter's data.
                    if (pos >= count) {
                        break;
                    }

                    String urlHD = null,urlLD = null;
                    VelronoBitmapHandler handler = null;

                    Object item = mAdapter.getItem(pos);

                    // Ads, products and brands supply image URLs; other item types leave both URLs
                    // null, so nothing is downloaded for them.
                    if (item instanceof SuperfanLimitedAdvertisement) {
                        urlHD = ((SuperfanLimitedAdvertisement) item).getAdImg().getImageUrlHD();
                        urlLD = ((SuperfanLimitedAdvertisement) item).getAdImg().getImageUrlLD();
                        handler = new VelronoBitmapHandler(getActivity());

                    } else if (item instanceof SuperfanProductBean) {
                        handler = ImageUtil.getBitmapHandler(getActivity(), true, true, false, false);
                        List<SuperfanImageBean> imageBeanList = ((SuperfanProductBean) item).getImageList();
                        if (imageBeanList != null && !imageBeanList.isEmpty()) {
                            SuperfanImageBean imageBean = imageBeanList.get(0);
                            if (imageBean != null) {
                                urlHD = imageBean.getImageUrlHD();
                                urlLD = imageBean.getImageUrlLD();
                            }
                        }
                    } else if (item instanceof SuperfanBrandBean) {
                        handler = ImageUtil.getBitmapHandler(getActivity(), true, true, false, false);
                        urlHD = ((SuperfanBrandBean) item).getMainImageUrlHD();
                        urlLD = ((SuperfanBrandBean) item).getMainImageUrlLD();
                    }

                    // On Wi-Fi both sizes are fetched, the HD one first. Otherwise the LD image is
                    // preferred, with HD only as a fallback.
                    if (Utils.isWifiConnection(getActivity())) {
                        if (!TextUtils.isEmpty(urlHD)) {
                            handler.downloadImage(urlHD, 3);
                        }

                        if (!TextUtils.isEmpty(urlLD)) {
                            VelronoBitmapHandler hander2 = new VelronoBitmapHandler(getActivity()); //双引用，保证大图先下载
                            hander2.downloadImage(urlLD, 3);
                        }
                    } else {
                        if (!TextUtils.isEmpty(urlLD)) {
                            handler.downloadImage(urlLD, 3);
                        } else if (!TextUtils.isEmpty(urlHD)) {
                            handler.downloadImage(urlHD, 3);
                        }
                    }
                }
            }

            // Stored on every call so the next call compares against this one.
            preLastIndex = lastVisibleIndex;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // The latest state is stored for the prefetch check in onScroll.
            mScrollState = scrollState;
            switch (scrollState) {
                case SCROLL_STATE_IDLE:
                    // Leaving a fling redraws the rows only if fast-scroll mode was on.
                    if (mAdapter != null && mAdapter.isFastScroll()) {
                        mAdapter.setFastScroll(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    if (mAdapter != null) {
                        mAdapter.setFastScroll(false);
                    }
                    break;
                // Fling turns on fast-scroll mode in the adapter; every other state turns it off.
                case SCROLL_STATE_FLING:
                    if (mAdapter != null) {
                        mAdapter.setFastScroll(true);
                    }
                    break;
                default:
                    if (mAdapter != null) {
                        mAdapter.setFastScroll(false);
                    }
                    break;
            }

        }
    }

    /**
     * Fetches qcode stats for the given product ids and attaches each result and the node window
     * to matching products. Skipped while an earlier stats task is RUNNING; errors leave the list
     * unchanged.
     */
    private void requestQcodeData(List<String> pids, final long nodeStartTime, final long nodeEndTime){

        if (qCodeTask != null && qCodeTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        qCodeTask = new GetQcodeStatsTask(getActivity(), pids, new AbstractController.IAdapter<SuperfanQcodeStateBeanList>() {
            @Override
            public void requestStart() {
            }

            @Override
            public void requestSuccess(SuperfanQcodeStateBeanList data) {
                List<SuperfanQcodeStateBean> qCodeList = data == null ? null : data.getQcodeList();
                // Empty list or empty stats means nothing to match, so the adapter is not
                // notified.
                if (mDataList == null || mDataList.size() == 0 || qCodeList == null || qCodeList.size() == 0) {
                    return;
                }
                for (int i = 0; i < mDataList.size(); i++) {
                    Object obj = mDataList.get(i);
                    if (obj instanceof SuperfanProductBean) {
                        for (SuperfanQcodeStateBean qCodeBean : qCodeList) {
                            // The numeric pid is compared as a string with the product id; the
                            // first match is used and the inner loop stops.
                            if (String.valueOf(qCodeBean.getPid()).equals((((SuperfanProductBean) obj).getProductId()))) {
                                ((SuperfanProductBean) obj).setqCodeBean(qCodeBean);
                                ((SuperfanProductBean) obj).setNodeStartTime(nodeStartTime);
                                ((SuperfanProductBean) obj).setNodeEndTime(nodeEndTime);
                                break;
                            }
                        }
                    }
                }
                // The style is rebuilt from the current bean, since notifyDataChanged takes the
                // style with the list.
                mAdapter.notifyDataChanged(mDataList, convertProductStyle(mSuperfanBrandDetailBean));
            }

            @Override
            public void requestError(int errorCode, String message) {
            }

            @Override
            public void requestEnd() {
            }
        });
        qCodeTask.execute2();
    }

    /**
     * Called by the adapter. It marks the hosting activity's result OK and does a refresh fetch,
     * which shows the progress bar and skips cached data.
     */
    SuperfanFragment.RefreshCallback refreshCallback = new SuperfanFragment.RefreshCallback() {
        @Override
        public void onRefresh() {
            ((SuperfanBrandDetailActivity) getActivity()).setResult(BaseSherlockActivity.RESULT_OK);
            fetchData(String.valueOf(bid), true);
        }
    };

    private void updateTitleBg(int offset, int totalHeight) {
        // The offset is capped at the range. Just below the cap, 10 is taken off so the bar stays
        // short of full until the cap is reached. Example: range 200 and offset 195 give 185, so
        // alpha 235.
        if (offset >= totalHeight) {
            offset = totalHeight;
        } else if (totalHeight - offset < 10) {
            offset -= 10;
        }
        float alpha = 255f * ((float) offset / totalHeight);
        int intAlpha = (int) alpha;
        // Multiplying by 0x01010101 copies the byte into all four ARGB channels. Example: 128
        // gives 0x80808080, a half-transparent gray.
        int color = intAlpha * 0x01010101;
        // The title background view is shown before its color is set.
        if (((BaseSherlockActivity) getActivity()).mBaseLayout.mTitleBg.getVisibility() != View.VISIBLE) {
            ((BaseSherlockActivity) getActivity()).mBaseLayout.mTitleBg.setVisibility(View.VISIBLE);
        }
        ((BaseSherlockActivity) getActivity()).mBaseLayout.mTitleBg.setBackgroundColor(color);
    }

    /**
     * Timer callbacks arrive here to refetch on the main thread. Every message causes a
     * non-refresh fetch while the fragment is attached.
     */
    Handler delayPostHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // A refetch from a timer message is skipped once the fragment is detached.
            if (getActivity() != null) {
                fetchData(String.valueOf(bid), false);
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
}
