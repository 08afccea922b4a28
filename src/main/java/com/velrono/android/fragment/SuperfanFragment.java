/*
 * Shows a scrolling list with three switchable tabs whose ids are 100, 101 and 102: limited-time
 * product groups ("stages"), paged brands, and activities. One SuperFanAdapter draws all three,
 * and its data is swapped between the lists held in mLists. Async tasks fetch each tab's data and
 * hand it to an update method, which rebuilds the backing list, recomputes stage row positions and
 * redraws only if that tab is current. The scroll listener moves the floating stage header,
 * prefetches images, fetches details of partially loaded products in chunks of ten and requests
 * further brand pages. Timers reload the limited tab at node start or end, and onDestroy stores
 * fully loaded products in the file cache for the next non-refresh load.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.SuperFanAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetOneDollarBuyTask;
import com.velrono.android.asynctask.GetQcodeStatsTask;
import com.velrono.android.bean.ActivitySF;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.JsonDataObject;
import com.velrono.android.bean.OneDollarBuyBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperFanLimitGroup;
import com.velrono.android.bean.SuperFanTodayNewBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanBrandBean;
import com.velrono.android.bean.SuperfanCategoryBean;
import com.velrono.android.bean.SuperfanCategoryList;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanLimitedAdvertisement;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanQcodeStateBean;
import com.velrono.android.bean.SuperfanQcodeStateBeanList;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.FileCache;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.GetSuperfanBrandsParam;
import com.velrono.android.requestParam.GetSuperfanCommonParam;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperFanFloatView;
import com.velrono.android.view.SuperFanHeaderView;
import com.velrono.android.view.SuperFanStageView;
import com.velrono.android.view.SuperfanPullDownView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Views used by the update methods are created in onCreateView, and loadCache runs in
 * onActivityCreated after that, so cached data is rendered only once those views exist.
 */
public class SuperfanFragment extends BaseFragment {

    public final static int VIEW_TYPE_LIST = 0;
    public final static int VIEW_TYPE_FLOAT = 1;

    /**
     * Key in FileCache for products whose details GetProductsByIdTask fetched; written in
     * onDestroy and read back by GetSuperfanLimitedTask when it is not a forced refresh.
     */
    private static final String PATH_PARTIAL_COMPLETE = "path_partial_complete_products";

    /**
     * Added to stage positions and to the image prefetch window; at 0 it shifts neither.
     */
    private static final int EXTRA_VIEW_COUNT = 0;
    /**
     * How many rows past the last visible one get their images prefetched, and how far ahead of
     * the first visible row a partial product triggers a detail fetch while the list moves down.
     */
    private static final int NUM_LOAD_IN_ADVANCE = 2;

    public static final String EXTRA_CID = "cid";
    /**
     * When non-null, loadCache renders it as cached limited data, without a partial-product cache,
     * before the network request starts.
     */
    public static SuperfanLimitedBean LIMITED_DATA;

    private ListView mListView;
    private SuperfanPullDownView pullDownView;
    private SuperFanHeaderView mHeaderView;

    private SuperFanFloatView mFloatView;

    /**
     * Index 0, 1 and 2 hold the data of tabs 100, 101 and 102; entries 0 and 1 are the same
     * objects as mListTodayLimited and mListTodayBrands, so inserting into mLists[0] also changes
     * mListTodayLimited.
     */
    private List[] mLists = new List[3];

    private SuperFanAdapter mAdapter;
    /**
     * Parsed from preferences in onCreate and passed to the header view constructor; stays null
     * when nothing is cached or parsing fails.
     */
    private BannerList banners;
    private GetCategoryTask mGetCategoryTask;
    private GetTodayBrandsTask mGetTodayBrandsTask;

    private GetQcodeStatsTask qCodeTask;

    /**
     * Share entries keyed by SuperfanShareBean.key; rebuilt in updateLimited and reused by
     * updateProducts for freshly fetched products.
     */
    private Map<String, SuperfanShareBean> shareMap;

    // hold stage positions of current view
    private List<Integer> stagePositions = new ArrayList<Integer>();

    /**
     * Maps tab id (100 + nav index) to nav name, kept in server order by the LinkedHashMap;
     * rebuilt by updateCats and passed to both tab views.
     */
    private Map<Integer, String> tabMap = new LinkedHashMap<Integer, String>();
    /**
     * Holds the same ids as the tabMap keys; the scroll listener reads only the first one, to
     * decide whether the floating stage view may show.
     */
    private List<Integer> tabPositions = new ArrayList<Integer>();

    /**
     * Tab ids count up from this value; a value outside 100..102 that reaches the tab click
     * listener is treated as a group position and jumps to a stage instead of switching tabs.
     */
    private static final int TAB_POSITION_INIT = 100;

    /**
     * Set only to 100, 101 or 102; it decides which mLists entry is displayed and whether loaded
     * results and timer reloads apply.
     */
    private int currentTab;

    // 是否是点击小标签
    private boolean isClickFloor;
    /**
     * True when the newest scroll sample of the current tab is not larger than the previous one,
     * meaning the list is moving back toward the top; it drives the preload direction and the
     * stage tab.
     */
    private boolean isScrollUp;

    /**
     * mListTodayLimited becomes mLists[0] itself and mListTodayBrands becomes mLists[1], where
     * pages accumulate; mListTodayActivities is shown only when an activities load yields null.
     */
    private List<Object> mListTodayBrands = new ArrayList<Object>();
    private List<Object> mListTodayLimited = new ArrayList<Object>();
    private List<Object> mListTodayActivities = new ArrayList<Object>();

    /**
     * Total brand count reported by the server; with 40 per page it bounds how many pages the
     * scroll listener requests.
     */
    private int mTotalTodayBrands;
    /**
     * Next page to request; it starts at 1, is reset to 1 by loadTodayBrands(1) and advances only
     * when a page returns items, so updateTodayBrands clears the list exactly when this is 1.
     */
    private int mPageIndexTodayBrands = 1;

    private GetSuperfanLimitedTask mGetSuperfanLimitedTask;
    private GetSuperfanActivitiesTask mGetSuperfanActivitiesTask;

    /**
     * Last first-visible list position per tab, saved on every scroll callback and used to restore
     * the position on a tab switch.
     */
    private Map<Integer, Integer> currentPos = new HashMap<Integer, Integer>();

    /**
     * Limited groups from the last updateLimited, index-aligned with stagePositions, so stage i in
     * the list is groups.get(i).
     */
    private List<SuperFanLimitGroup> groups = new ArrayList<SuperFanLimitGroup>();

    /**
     * Given to the adapter; reloads limited data with refresh=true, which shows the progress bar
     * and ignores the partial-product cache, but only while tab 100 is shown.
     */
    RefreshCallback refreshCallback = new RefreshCallback() {

        public void onRefresh() {
            if (currentTab == TAB_POSITION_INIT) {
                loadLimitedData(true);
            }
        }
    };

    /**
     * Every product with partial == 1, in list order and group by group; the scroll listener finds
     * a product's index here to pick its chunk.
     */
    private List<SuperfanProductBean> productPartial = new ArrayList<SuperfanProductBean>();
    /**
     * productPartial cut into consecutive chunks of COUNT_PER_GROUP; one detail request covers one
     * chunk.
     */
    private List<List<SuperfanProductBean>> productPartialSub = new ArrayList<List<SuperfanProductBean>>();

    /**
     * Chunk size: 23 partial products give chunks of 10, 10 and 3, and partial index 14 falls in
     * chunk 14 / 10 = 1.
     */
    private int COUNT_PER_GROUP = 10;

    // products that come from partial==1 group and complete
    private List<SuperfanProductBean> mPartialCompleteProducts = new ArrayList<SuperfanProductBean>();
    private ImageView mIvToTop;
    private GetOneDollarBuyTask mGetOneDollarBuyTask;
    /**
     * Row inserted at index 1 of the limited list, just after the first group header; kept so
     * updateLimited can insert it again after each rebuild.
     */
    private OneDollarBuyBean mOneDollarBuyBean;
    /**
     * True while mLists[0] holds the one-dollar row at index 1, so a later result replaces that
     * row instead of inserting a second one and shifting stage positions twice.
     */
    private boolean hasAddOne;

    /**
     * One flag per chunk of productPartialSub; set when a chunk's request starts and cleared only
     * on error or cancel, so a fetched chunk is not requested again until updateLimited allocates
     * a fresh array.
     */
    private boolean[] partialTaskRunning;
    private GetProductsByIdTask mGetProductsByIdTask;
    /**
     * The pending node timer; newNodeTimer cancels it before creating another, so only the latest
     * schedule stays active.
     */
    private Timer mNodeTimer;

    /**
     * Receives the message a node timer sends from its own thread and reloads limited data on this
     * handler's thread, provided tab 100 is current; onDestroy removes pending messages.
     */
    Handler delayPostHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {
            if (currentTab == TAB_POSITION_INIT) {
                SuperfanFragment.this.loadLimitedData(false);
            }
            return false;
        }
    });
    /**
     * Counts reloads started because the node window had already ended; no more than three such
     * reloads are started.
     */
    private int requestCount;
    /**
     * Passed along with product actions; a RESULT_OK return with this code reloads the limited
     * data.
     */
    private static final int REQUEST_CODE_DETAIL = 1000;

    /**
     * Starts the category, banner-cache and one-dollar loads before any view exists; the adapter
     * starts with mLists[0], which is still null here, and gets real data later through
     * notifyDataChanged.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the loads start, so their results treat the limited tab as current.
        currentTab = TAB_POSITION_INIT;
        loadCats();
        loadBannerCache();
        loadYiyuanGou();
        mAdapter = new SuperFanAdapter((BaseSherlockActivity) getActivity(),
                mLists[0], refreshCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_superfan, container,
                false);
        mListView = (ListView) rootView.findViewById(R.id.listview);
        pullDownView = (SuperfanPullDownView) rootView
                .findViewById(R.id.pulldownview);
        // Pull-down reloads the categories and the current tab; each task ends the pull-down state
        // in onTaskFinished or onCancelled.
        pullDownView.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {

            public void onUpdate() {
                onRefresh();
            }
        });
        mFloatView = (SuperFanFloatView) rootView.findViewById(R.id.float_view);
        mIvToTop = (ImageView) rootView.findViewById(R.id.iv_totop);
        mIvToTop.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                mListView.setSelection(0);
            }
        });

        // A new touch clears isClickFloor, so scroll-driven updates of the stage view and stage
        // tab resume after a floor jump.
        mListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    isClickFloor = false;
                }
                return false;
            }
        });
        // Shared by the adapter, the floating view and the header view. Values 100..102 switch
        // tabs and swap the adapter's data; any other value is a group position and jumps to that
        // stage.
        SuperFanFloatView.FloatViewClickListener floatViewClickListener = new SuperFanFloatView.FloatViewClickListener() {

            public void onClick(int tab) {
                // tab标签回调，切换对应tab
                if (tab >= TAB_POSITION_INIT && tab <= TAB_POSITION_INIT + 2) {
                    currentTab = tab;

                    // The floating stage view belongs to the limited tab only.
                    if (currentTab != TAB_POSITION_INIT) {
                        mFloatView.setStageViewVisible(false);
                    }
                    mFloatView.updateSelectedTab(currentTab);
                    mHeaderView.updateSelectedTab(currentTab);

                    if (currentTab == TAB_POSITION_INIT + 1) {
                        // An empty or never-loaded tab clears the adapter and starts a load;
                        // otherwise the earlier list is shown without a request.
                        if (mLists[1] == null || mLists[1].size() == 0) {
                            mAdapter.notifyDataChanged(null);
                            loadTodayBrands(1);
                        } else {
                            mAdapter.notifyDataChanged(mLists[1]);
                        }
                        mListView.setVerticalScrollBarEnabled(true);
                    } else if (currentTab == TAB_POSITION_INIT + 2) {
                        if (mLists[2] == null || mLists[2].size() == 0) {
                            mAdapter.notifyDataChanged(null);
                            loadTodayActivities();
                        } else {
                            mAdapter.notifyDataChanged(mLists[2]);
                        }
                        mListView.setVerticalScrollBarEnabled(false);
                    } else {
                        mAdapter.notifyDataChanged(mLists[0]);
                        mListView.setVerticalScrollBarEnabled(true);
                    }

                    // Restores the tab's saved first-visible position, where 0 or a missing entry
                    // becomes 1, the first row below the header. Example: tab 101 never scrolled
                    // gives to = 1.
                    int to = 0;
                    Integer pos = currentPos.get(currentTab);
                    to = (pos == null || pos == 0) ? 1 : pos;

                    // Largest saved position over all tabs; if every tab is still at 0 the list
                    // stays where it is, otherwise it jumps to the chosen row.
                    int max = 0;
                    for (Integer posInt : currentPos.values()) {
                        int maxTemp = 0;
                        maxTemp = posInt != null ? posInt : 0;
                        if (maxTemp > max) {
                            max = maxTemp;
                        }
                    }
                    mFirstVisibleItemMax = max;

                    if (mFirstVisibleItemMax > 0) {
                        mListView.setSelectionFromTop(to, -1);
                    }

                } else {
                    // Marks a floor jump, so the scroll callbacks it causes hide the floating
                    // stage view and stage tab until the next touch.
                    isClickFloor = true;
                    // 点击标签，跳往对应楼层
                    int extra = getResources().getDimensionPixelSize(R.dimen.home_dash_margin);
                    // The last group's position wraps around to the first stage row; any other
                    // matching position jumps to the stagePositions entry at tab + 1, lifted by
                    // the dash margin.
                    if (tab == groups.get(groups.size() - 1).getPosition()) {
                        mListView.setSelectionFromTop(stagePositions.get(0), 1);
                    } else {
                        for (int i = 0; i < groups.size(); i++) {
                            if (tab == groups.get(i).getPosition()) {
                                mListView.setSelectionFromTop(
                                        stagePositions.get(tab + 1), -extra);
                            }
                        }
                    }
                }
            }
        };

        mAdapter.setFloatViewClickListener(floatViewClickListener);
        mFloatView.setFloatViewClickListener(floatViewClickListener);
        mFloatView.updateTabView(tabMap, 0);

        mHeaderView = new SuperFanHeaderView(getActivity(), banners);

        mHeaderView.setFloatViewClickListener(floatViewClickListener);
        mHeaderView.updateTabView(tabMap, 0);
        if (Const.superOrders > 2) {
            mHeaderView.setPinAnViewVisible(false);
        } else {
            mHeaderView.setPinAnViewVisible(true);
        }

        // The header takes list position 0, so adapter item p sits at list position p + 1; item
        // clicks, preloading and prefetching all subtract 1 for this reason.
        mListView.addHeaderView(mHeaderView, null, true);
        mListView.setAdapter(mAdapter);
        mListView.setOnScrollListener(new ScrollListener());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Position 0 is the header view and has no adapter item.
                if (position != 0) {
                    Object obj = mAdapter.getItem(position - 1);
                    if (obj instanceof SuperfanProductBean) {
                        SuperfanProductBean product = (SuperfanProductBean) obj;
                        long startTime = product.getProductStartTime();
                        // Current server time in seconds: local seconds plus serverNativeTimeDiff.
                        // Example: start 1000 and now 990 means the product has not started, so
                        // its pre-action is used.
                        long now = System.currentTimeMillis() / 1000
                                + VelronoApplication.serverNativeTimeDiff;
                        SuperfanActionBean actionBean = null;
                        if (startTime > now) {
                            actionBean = product.getPreAction();
                        } else {
                            actionBean = product.getAction();
                        }

                        // Only product clicks pass REQUEST_CODE_DETAIL, so only returning from
                        // them can trigger the reload in onActivityResult.
                        Utils.doAction((BaseSherlockActivity) getActivity(),
                                actionBean, LcGroup.SF_HOT,
                                0, REQUEST_CODE_DETAIL);
                    } else if (obj instanceof SuperfanBrandBean) {
                        Utils.doAction((BaseSherlockActivity) getActivity(),
                                ((SuperfanBrandBean) obj).getAction(),
                                LcGroup.SF_TODAY_BRAND);
                    } else if (obj instanceof SuperfanLimitedAdvertisement) {
                        Utils.doAction((BaseSherlockActivity) getActivity(),
                                ((SuperfanLimitedAdvertisement) obj).getAction(),
                                LcGroup.SF_HOT);
                    } else if (obj instanceof OneDollarBuyBean) {
                        Utils.doAction((BaseSherlockActivity) getActivity(),
                                ((OneDollarBuyBean) obj).getAction(), LcGroup.SF_HOT);
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * Rebuilds the header banners from the "bannersuperindex" preference string, dropping banners
     * whose isValid is false; it runs in onCreate because the header view is constructed with
     * banners. A parse error only logs and leaves banners unset.
     */
    private void loadBannerCache() {
        String bannerData = VelronoPerference.getString(getActivity(),
                "bannersuperindex", "");
        if (!TextUtils.isEmpty(bannerData)) {
            try {
                BannerList bannerList = new BannerList(bannerData);
                List<Banner> list = bannerList.getBannerList();
                if (list != null) {
                    // remove the ad out of date
                    Iterator<Banner> iter = list.iterator();
                    while (iter.hasNext()) {
                        Banner banner = iter.next();
                        if (!banner.isValid()) {
                            iter.remove();
                        }
                    }

                    banners = bannerList;
                }
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Renders cached categories and LIMITED_DATA, then starts a normal limited load that can
     * replace both; it runs from onActivityCreated, after the views exist. Unparsable categories
     * are ignored.
     */
    private void loadCache() {
        String catsStr = VelronoPerference.getString(getActivity(),
                "sf_cats", "");
        if (!TextUtils.isEmpty(catsStr)) {
            try {
                SuperfanCategoryList cateList = new SuperfanCategoryList(
                        catsStr);
                updateCats(cateList);
            } catch (HttpException e) {
                // do nothing
            }

        }

        if (LIMITED_DATA != null) {
            updateLimited(LIMITED_DATA, true, null);
        }
        loadLimitedData(false);

    }

    /**
     * Pull-down handler that reloads the categories plus the current tab's data; the brands tab
     * restarts at page 1.
     */
    private void onRefresh() {
        loadCats();
        if (currentTab == TAB_POSITION_INIT) {
            loadLimitedData(false);
        } else if (currentTab == TAB_POSITION_INIT + 1) {
            loadTodayBrands(1);
        } else if (currentTab == TAB_POSITION_INIT + 2) {
            loadTodayActivities();
        }
    }

    /**
     * Starts a category request only when none is running, so repeated refreshes do not overlap.
     */
    private void loadCats() {
        if (mGetCategoryTask == null
                || mGetCategoryTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetCategoryTask = new GetCategoryTask(getActivity());
            mGetCategoryTask.execute2();
        }
    }

    /**
     * Page 1 resets mPageIndexTodayBrands so that updateTodayBrands clears the list; while a
     * request runs the call is dropped, including the reset.
     */
    private void loadTodayBrands(int pageIndex) {
        if (mGetTodayBrandsTask == null
                || mGetTodayBrandsTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (pageIndex == 1) {
                mPageIndexTodayBrands = 1;
            }
            mGetTodayBrandsTask = new GetTodayBrandsTask(getActivity(),
                    pageIndex);
            mGetTodayBrandsTask.execute2();
        }
    }

    /**
     * Unlike the other loaders it has no running-task check, so each call starts a new request;
     * refresh=true shows the progress bar and skips the partial-product cache.
     */
    private void loadLimitedData(boolean refresh) {
        mGetSuperfanLimitedTask = new GetSuperfanLimitedTask(getActivity(),
                refresh);
        mGetSuperfanLimitedTask.execute2();
    }

    /**
     * Cancels the previous timer first, so only the latest node schedule can fire.
     */
    private Timer newNodeTimer() {
        if (mNodeTimer != null) {
            mNodeTimer.cancel();
        }
        mNodeTimer = new Timer();
        return mNodeTimer;
    }

    /**
     * Uses the same single-request guard as loadCats.
     */
    private void loadTodayActivities() {
        if (mGetSuperfanActivitiesTask == null
                || mGetSuperfanActivitiesTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetSuperfanActivitiesTask = new GetSuperfanActivitiesTask(
                    getActivity());
            mGetSuperfanActivitiesTask.execute2();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so loadCache can render into existing views.
        loadCache();
    }

    @Override
    public void onPause() {
        mHeaderView.pauseBanner();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mHeaderView.resumeBanner();
    }

    /**
     * Stops the handlers of every stage view, saves fetched partial products for the next
     * non-refresh load, and cancels the node timer and pending messages so no reload fires after
     * destruction.
     */
    @Override
    public void onDestroy() {
        if (mAdapter != null) {
            Map<Integer, SuperFanStageView> map = mAdapter.getStageViewMap();
            for (Integer position : map.keySet()) {
                map.get(position).removeHandler();
            }
        }
        mFloatView.getStageView().removeHandler();

        // Saved only when non-empty; FileCache receives the list as Serializable, so its elements
        // must be serializable too.
        if (mPartialCompleteProducts != null && mPartialCompleteProducts.size() > 0) {
            FileCache.get(getActivity()).put(PATH_PARTIAL_COMPLETE,
                    (Serializable) mPartialCompleteProducts);
        }

        if (mNodeTimer != null) {
            mNodeTimer.cancel();
            mNodeTimer = null;
        }
        // Removing every message also stops a timer that already fired from reloading data after
        // destruction.
        delayPostHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A detail screen that returns RESULT_OK forces a refresh of the limited tab.
        if (requestCode == REQUEST_CODE_DETAIL && resultCode == Activity.RESULT_OK) {
            if (currentTab == TAB_POSITION_INIT) {
                loadLimitedData(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    /**
     * Largest saved first-visible position across all tabs, computed on each tab switch.
     */
    private int mFirstVisibleItemMax;

    /**
     * Tracks the scroll direction per tab and uses it and the first visible row to move the
     * floating stage header, trigger partial detail fetches, prefetch images, toggle the to-top
     * button and page the brands tab.
     */
    private class ScrollListener implements AbsListView.OnScrollListener {

        /**
         * Per tab, at most the two newest scroll samples that differed by more than 20 pixels from
         * the previous callback's value; their order gives the direction.
         */
        private Map<Integer, List<Integer>> historyMap = new HashMap<Integer, List<Integer>>();

        /**
         * Value from the previous callback, shared across tabs and used for the 20-pixel
         * threshold.
         */
        int lastScrollY;
        int lastVisibleIndex;
        /**
         * Last visible position of the previous callback; images are prefetched only when the last
         * visible position grows.
         */
        int preLastIndex;
        /**
         * Latest scroll state; prefetching is skipped while it is a fling.
         */
        int mScrollState;

        public ScrollListener() {
            historyMap.put(TAB_POSITION_INIT, new ArrayList<Integer>());
            historyMap.put(TAB_POSITION_INIT + 1, new ArrayList<Integer>());
            historyMap.put(TAB_POSITION_INIT + 2, new ArrayList<Integer>());
        }

        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
            int scrollY = getScrollY(view, firstVisibleItem);

            // Direction is read from the history before this callback's sample is added, so it
            // lags by one sample. Example: history [500, 560] means moving toward the end, so
            // isScrollUp is false.
            if (historyMap.get(currentTab).size() >= 2) {
                if (historyMap.get(currentTab).get(1) > historyMap
                        .get(currentTab).get(0)) {
                    isScrollUp = false;
                } else {
                    isScrollUp = true;
                }
            }

            // Only moves of more than 20 pixels become samples, and the history is then trimmed to
            // its two newest entries.
            if (Math.abs(lastScrollY - scrollY) > 20) {
                historyMap.get(currentTab).add(scrollY);
            }
            lastScrollY = scrollY;
            if (historyMap.get(currentTab).size() > 2) {
                historyMap.get(currentTab).remove(0);
            }

            // On the limited tab, once past the first item row, the row one above (moving up) or
            // two below (moving down) is checked, and an index off either end falls back to the
            // first visible item. Example: firstVisibleItem 5 moving down gives adapter index 4
            // and preload index 6.
            if (currentTab == TAB_POSITION_INIT && firstVisibleItem > 1) {

                int currentIndex = firstVisibleItem - 1;
                int preLoadIndex;
                if (isScrollUp) {
                    preLoadIndex = currentIndex - 1;
                } else {
                    preLoadIndex = currentIndex + NUM_LOAD_IN_ADVANCE;
                }

                if (preLoadIndex < 0 || preLoadIndex >= mAdapter.getCount()) {
                    preLoadIndex = currentIndex;
                }

                Object obj = mAdapter.getItem(preLoadIndex);
                if (obj instanceof SuperfanProductBean) {
                    if (((SuperfanProductBean) obj).getPartial() == 1) {

                        String id = ((SuperfanProductBean) obj).getProductId();
                        int shopId = ((SuperfanProductBean) obj).getShopId();
                        int groupId = ((SuperfanProductBean) obj).getGroupId();

                        // In Java -1 / 10 is 0, so it is the index >= 0 check, not the chunk
                        // bound, that skips products missing from productPartial.
                        int index = -1;

                        for (int i = 0; i < productPartial.size(); i++) {
                            if (id.equals(productPartial.get(i).getProductId())
                                    && shopId == productPartial.get(i).getShopId()
                                    && groupId == productPartial.get(i).getGroupId()) {
                                index = i;
                                break;
                            }
                        }

                        // Example: partial index 23 gives chunk 2, which holds partial indexes 20
                        // to 29.
                        int indexInGroup = index / COUNT_PER_GROUP;

                        if (index >= 0 && productPartialSub != null
                                && productPartialSub.size() > indexInGroup) {
                            List<SuperfanProductBean> paramIds = productPartialSub
                                    .get(indexInGroup);
                            loadProductsByIds(paramIds, indexInGroup);
                        }

                    }
                }
            }

            // The stage tab shows only past the first item row while the list moves toward the
            // top.
            if (!isClickFloor) {
                if (firstVisibleItem > 1 && isScrollUp) {
                    mFloatView.setStageTabVisible(true);
                } else {
                    mFloatView.setStageTabVisible(false);
                }
            }

            // A floor jump hides both the stage view and the stage tab until the next touch.
            if (isClickFloor) {
                mFloatView.setStageViewVisible(false);
                mFloatView.setStageTabVisible(false);
            } else {
                if (firstVisibleItem > 1 && isScrollUp) {
                    mFloatView.setStageTabVisible(true);
                } else {
                    mFloatView.setStageTabVisible(false);
                }
                // The floating stage view appears only after the first visible row has scrolled
                // more than this many pixels past the top, measured as top below.
                int extra = getResources().getDimensionPixelSize(R.dimen.sf_stage_extra);
                int top = 0;

                View c = view.getChildAt(0);
                if (c != null) {
                    top = -c.getTop();
                }
                // Only the first nav tab uses stages; with no navs loaded tabPositions is empty
                // and the stage view stays hidden.
                if (tabPositions.size() > 0
                        && currentTab == tabPositions.get(0)) {
                    // Position 0 is the header and position 1 the first group row; past that, the
                    // stage whose range holds the first visible row is shown, or the last stage
                    // once past its start. Example: stagePositions [1, 14, 28] and
                    // firstVisibleItem 20 select groups.get(1).
                    if (firstVisibleItem <= 0) {
                        mFloatView.setStageViewVisible(false);
                    } else if (firstVisibleItem == EXTRA_VIEW_COUNT + 1) {
                        if (top > extra) {
                            mFloatView.setStageViewVisible(true);
                            mFloatView.updateStageView(groups.get(0), groups);
                        } else {
                            mFloatView.setStageViewVisible(false);
                        }
                    } else if (stagePositions != null
                            && stagePositions.size() > 0) {
                        if (firstVisibleItem < stagePositions
                                .get(stagePositions.size() - 1)) {
                            for (int i = 0; i < stagePositions.size() - 1; i++) {
                                if (firstVisibleItem >= stagePositions.get(i)
                                        && firstVisibleItem < stagePositions
                                                .get(i + 1)) {
                                    // Inside a range, with top at or below the threshold, the view
                                    // is left as it was rather than hidden.
                                    if (top > extra) {
                                        mFloatView.setStageViewVisible(true);
                                        mFloatView.updateStageView(groups.get(i),
                                                groups);
                                    }
                                    break;
                                }
                            }
                        } else {
                            if (top > extra) {
                                mFloatView.setStageViewVisible(true);

                                mFloatView.updateStageView(
                                        groups.get(stagePositions.size() - 1),
                                        groups);
                            }
                        }
                    }
                } else {
                    mFloatView.setStageViewVisible(false);
                }
            }

            if (firstVisibleItem > 0) {
                if (mIvToTop.getVisibility() != View.VISIBLE) {
                    mIvToTop.setVisibility(View.VISIBLE);
                }
            } else {
                mIvToTop.setVisibility(View.GONE);
            }

            // Saved to restore this tab's position on a later tab switch.
            currentPos.put(currentTab, firstVisibleItem);

            // When the last visible position grows and no fling is active, images of the next
            // NUM_LOAD_IN_ADVANCE rows are requested. Example: first 3 with 5 visible gives last
            // 7, so list positions 8 and 9, which are adapter items 7 and 8.
            lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
            if (lastVisibleIndex > 0 && lastVisibleIndex > preLastIndex
                    && mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                for (int i = lastVisibleIndex + 1; i < lastVisibleIndex + 1
                        + NUM_LOAD_IN_ADVANCE
                        + EXTRA_VIEW_COUNT; i++) {
                    int realPos = i - 1;
                    int count = mAdapter.getCount();
                    if (realPos >= count) {
                        break;
                    }
                    Object item =  mAdapter.getItem(realPos);
                    VelronoBitmapHandler handler = null;
                    String urlHD = null, urlLD = null;
                    // Rows of any other type leave the handler and both URLs null, so the
                    // empty-URL checks below skip them.
                    if (item instanceof SuperfanLimitedAdvertisement) {
                        urlHD = ((SuperfanLimitedAdvertisement) item).getAdImg().getImageUrlHD();
                        urlLD = ((SuperfanLimitedAdvertisement) item).getAdImg().getImageUrlLD();
                        handler = new VelronoBitmapHandler(getActivity());
                    } else if (item instanceof SuperfanProductBean) {
                        List<SuperfanImageBean> imageBeanList = ((SuperfanProductBean) item).getImageList();
                        if (imageBeanList != null && imageBeanList.size() > 0) {
                            SuperfanImageBean imageBean = imageBeanList.get(0);
                            if (imageBean != null) {
                                urlHD = imageBean.getImageUrlHD();
                                urlLD = imageBean.getImageUrlLD();
                            }
                        }
                        handler = ImageUtil.getBitmapHandler(getActivity(), true, true, false, false);
                    } else if (item instanceof SuperfanBrandBean) {
                        urlHD = ((SuperfanBrandBean) item).getMainImageUrlHD();
                        urlLD = ((SuperfanBrandBean) item).getMainImageUrlLD();
                        handler = ImageUtil.getBitmapHandler(getActivity(), true, true, false, false);
                    }
                    // On Wi-Fi both the HD and LD images are fetched, the LD one through a new
                    // plain handler; otherwise LD is preferred and HD is the fallback.
                    if (Utils.isWifiConnection(getActivity())) {
                        if (!TextUtils.isEmpty(urlHD)) {
                            handler.downloadImage(urlHD, 3);
                        }
                        if (!TextUtils.isEmpty(urlLD)){
                            handler = new VelronoBitmapHandler(getActivity());
                            handler.downloadImage(urlLD, 3);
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
            // Updated even during a fling, so rows passed while flinging are not prefetched
            // afterwards.
            preLastIndex = lastVisibleIndex;

            // Requests the next brand page when the last row is visible and no request is running;
            // totalPage is a ceiling division by the page size 40. Example: 85 brands give 3
            // pages, so loading stops once the page index reaches 4. A page index of 0 also stops
            // it.
            if (currentTab == TAB_POSITION_INIT + 1
                    && (mGetTodayBrandsTask == null || mGetTodayBrandsTask
                            .getStatus() != AsyncTask.Status.RUNNING)) {
                if (firstVisibleItem + visibleItemCount == totalItemCount
                        && mPageIndexTodayBrands != 0) {
                    int totalPage = mTotalTodayBrands % 40 == 0 ? mTotalTodayBrands / 40
                            : mTotalTodayBrands / 40 + 1;
                    if (mPageIndexTodayBrands <= totalPage) {
                        loadTodayBrands(mPageIndexTodayBrands);
                    }
                }
            }
        }

        /**
         * A fling puts the adapter into fast-scroll mode. On idle the mode is cleared and the data
         * redrawn, so rows bound during the fling are bound again; touch scrolling clears the mode
         * without a redraw.
         */
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            mScrollState = scrollState;
            switch (scrollState) {

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    if (mAdapter != null && mAdapter.isFastScroll()) {
                        mAdapter.setFastScroll(false);
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    if (mAdapter != null) {
                        mAdapter.setFastScroll(false);
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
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
     * Rough scroll offset: at position 0 only the first child's hidden height, otherwise -top +
     * 3000 * (2 * position + 1). Example: position 2 with top -40 gives 40 + 12000 + 3000 = 15040.
     * Each row step adds 6000, so samples order by first visible position first and by the child's
     * offset second.
     */
    public int getScrollY(AbsListView view, int firstVisibleItem) {
        int scrollY = 0;
        View c = view.getChildAt(0);
        if (c != null) {
            int firstVisiblePosition = view.getFirstVisiblePosition();
            int top = c.getTop();

            int height = 0;
            if (firstVisiblePosition >= 1) {
                height = 3000;
            }

            scrollY = -top + height * 2 * firstVisiblePosition
                    + height;
        }
        return scrollY;
    }

    /**
     * Loads the activities tab. On error it shows the message and falls back to the "sf_activity"
     * file cache; with no usable cache, updateActivity(null) leaves the tab empty because it
     * clears its list first.
     */
    private class GetSuperfanActivitiesTask extends
            FLGenericTask<List<ActivitySF>> {

        public GetSuperfanActivitiesTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected List<ActivitySF> getContent() throws HttpException {
            List<ActivitySF> list = VelronoApi.getInstance(ctx)
                    .getSfActivity();
            return list;
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onSuccess(List<ActivitySF> result) {
            if (result != null) {
                updateActivity(result);
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            List<ActivitySF> list = null;
            String cache = JsonDataObject.readFromFile(ctx,
                    "sf_activity");
            if (!TextUtils.isEmpty(cache)) {
                try {
                    list = ActivitySF.buildData(cache);
                } catch (HttpException e1) {
                    e1.printStackTrace();
                }

            }
            updateActivity(list);
        }

        /**
         * Both the finish and the cancel paths end the pull-down, so a pull-down refresh ends
         * either way.
         */
        @Override
        protected void onTaskFinished() {
            pullDownView.endUpdate(new Date());
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            pullDownView.endUpdate(new Date());
        }

    }

    /**
     * Errors are ignored, so categories rendered from the preference cache stay visible.
     */
    private class GetCategoryTask extends FLGenericTask<SuperfanCategoryList> {

        public GetCategoryTask(Context context) {
            super(context);
        }

        @Override
        protected SuperfanCategoryList getContent() throws HttpException {
            SuperfanCategoryList beanList = VelronoApi.getInstance(ctx)
                    .getSuperfanCategory();
            // 缓存还是交给具体获取数据的地方来完成
            return beanList;
        }

        @Override
        protected void onTaskBegin() {
            // do nothing
        }

        @Override
        protected void onTaskFinished() {
            // do nothing
        }

        @Override
        protected void onSuccess(SuperfanCategoryList result) {
            // A detached fragment or a null result leaves the current tabs unchanged.
            if (getActivity() == null || result == null) {
                return;
            }
            // 更新UI
            updateCats(result);
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // do nothing
        }
    }

    /**
     * Fetches one brand page of 40 items; that page size must match the 40 used in the scroll
     * listener's page count.
     */
    private class GetTodayBrandsTask extends
            FLGenericTask<BaseListFragment.ListData<SuperFanTodayNewBean>> {

        private int requestPageIndex;

        public GetTodayBrandsTask(Context ctx, int pageIndex) {
            super(ctx);
            requestPageIndex = pageIndex;
        }

        @Override
        protected BaseListFragment.ListData<SuperFanTodayNewBean> getContent()
                throws HttpException {
            GetSuperfanBrandsParam getSuperfanBrandsParams = new GetSuperfanBrandsParam(
                    getActivity());
            getSuperfanBrandsParams.setPageIndex(String.valueOf(requestPageIndex));
            getSuperfanBrandsParams.setPageSize(String.valueOf(40));
            BaseListFragment.ListData<SuperFanTodayNewBean> list = VelronoApi.getInstance(
                    getActivity()).getSuperfanTodayNew(getSuperfanBrandsParams);
            return list;
        }

        @Override
        protected void onTaskBegin() {
            // do nothing
        }

        @Override
        protected void onTaskFinished() {

            pullDownView.endUpdate(new Date());
        }

        @Override
        protected void onSuccess(BaseListFragment.ListData<SuperFanTodayNewBean> result) {
            updateTodayBrands(result);
        }

        /**
         * On error the message is shown, and the "sf_today_brands" file cache, if parsable, is
         * applied like a network page.
         */
        @Override
        protected void onAnyError(int code, String msg) {
            VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            String cache = JsonDataObject.readFromFile(ctx,
                    "sf_today_brands");
            if (!TextUtils.isEmpty(cache)) {
                try {
                    BaseListFragment.ListData<SuperFanTodayNewBean> data = SuperFanTodayNewBean
                            .buildData(cache);
                    if (data != null) {
                        updateTodayBrands(data);
                    }
                } catch (HttpException e1) {
                    e1.printStackTrace();
                }

            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            pullDownView.endUpdate(new Date());
        }
    }

    /**
     * Flattens each day's brands into one list and advances the page index; page 1 replaces the
     * list and later pages append to it. An empty or null result leaves the list and page index
     * unchanged and only redisplays the list.
     */
    private void updateTodayBrands(BaseListFragment.ListData<SuperFanTodayNewBean> data) {
        List<SuperFanTodayNewBean> list = null;
        if (data != null) {
            mTotalTodayBrands = data.getTotalCnt();
            list = data.getDataset();

        }

        if (list != null && list.size() != 0) {
            if (mPageIndexTodayBrands == 1) {
                mListTodayBrands.clear();
            }
            mPageIndexTodayBrands++;
            for (SuperFanTodayNewBean superFanTodayNewBean : list) {
                if (!mListTodayBrands.contains(superFanTodayNewBean.dateTxt)) {
                }
                mListTodayBrands.addAll(superFanTodayNewBean.mListBrands);
            }
            // Same object as mListTodayBrands, so a later tab switch shows all accumulated pages.
            mLists[1] = mListTodayBrands;
            if (currentTab == TAB_POSITION_INIT + 1) {
                mFloatView.updateSelectedTab(currentTab);
                mHeaderView.updateSelectedTab(currentTab);
                mAdapter.notifyDataChanged(mListTodayBrands);
                mListView.setVerticalScrollBarEnabled(true);
            }
        } else {
            if (currentTab == TAB_POSITION_INIT + 1) {
                mAdapter.notifyDataChanged(mListTodayBrands);
                mListView.setVerticalScrollBarEnabled(true);
            }
        }
    }

    /**
     * Loads the limited tab. When refresh is false it also reads the partial-product cache and
     * asks for a preceding local copy; if that copy arrives through showCache, it is drawn with
     * the cached complete products substituted.
     */
    private class GetSuperfanLimitedTask extends
            FLGenericTask<SuperfanLimitedBean> {

        boolean refresh;

        public GetSuperfanLimitedTask(Context ctx, boolean refresh) {
            super(ctx);
            this.refresh = refresh;
        }

        @Override
        protected SuperfanLimitedBean getContent() throws HttpException {
            List<SuperfanProductBean> partialCacheTemp = null;
            if (!refresh) {
                Object obj = FileCache.get(ctx).getAsObject(PATH_PARTIAL_COMPLETE);
                if (obj != null) {
                    partialCacheTemp = (List<SuperfanProductBean>) obj;
                }
            }

            // Captured by the anonymous callback below, hence the final copy.
            final List<SuperfanProductBean> partialCache = partialCacheTemp;

            GetSuperfanCommonParam getSuperfanLimitedParams = new GetSuperfanCommonParam(
                    getActivity());
            getSuperfanLimitedParams.setPreLocal(!refresh);
            getSuperfanLimitedParams.setCallBack(new AbstractRequestParams.CallBack() {

                @Override
                public void showCache(final Object obj) {
                    if (obj instanceof SuperfanLimitedBean) {
                        if (getActivity() != null) {
                            // The callback arrives during getContent, so drawing is posted to the
                            // UI thread and skipped when the fragment is detached.
                            getActivity().runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    updateLimited((SuperfanLimitedBean) obj,
                                            true, partialCache);
                                }
                            });
                        }
                    }
                }
            });
            SuperfanLimitedBean bean = VelronoBusiness
                    .getInstance(getActivity())
                    .getSuperfanLimited(getSuperfanLimitedParams);
            return bean;
        }

        @Override
        protected void onTaskBegin() {
            if (refresh && getActivity() != null) {
                ((BaseSherlockActivity) getActivity()).showProgressBar();
            }
        }

        /**
         * Hides the progress bar even after non-refresh loads, where this task did not show it.
         */
        @Override
        protected void onTaskFinished() {
            if (getActivity() != null) {
                ((BaseSherlockActivity) getActivity()).hideProgressBar();
            }
            pullDownView.endUpdate(new Date());
        }

        @Override
        protected void onSuccess(SuperfanLimitedBean result) {
            // Network data is drawn with isCache false and no partial cache, so it can start the
            // node logic and replaces any earlier substituted products with the server's.
            if (result != null) {
                updateLimited(result, false, null);
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            if (!TextUtils.isEmpty(msg)) {
                VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            pullDownView.endUpdate(new Date());
        }
    }

    /**
     * Rebuilds the limited list group by group: the group's header row, then its products, then
     * its ads at their positions, recording each header's list position in stagePositions. It then
     * chunks the partial products, inserts the one-dollar row and, for network data, schedules
     * node reloads or q-code requests. Cached data (isCache true) has its q-code state cleared and
     * starts no timer.
     */
    private void updateLimited(SuperfanLimitedBean bean, boolean isCache,
            List<SuperfanProductBean> partialCache) {
        if (bean != null) {
            ProductStyle productStyle = new ProductStyle();
            productStyle.setDiscountPrefixTip(bean.getDiscountPrefixTip());
            productStyle.setDiscountSuffixTip(bean.getDiscountSuffixTip());
            productStyle.setVelronoPrefixTip(bean.getVelronoPrefixTip());
            productStyle.setVelronoSuffixTip(bean.getVelronoSuffixTip());
            productStyle.setVelronoTip(bean.getVelronoTip());
            productStyle.setPricePrefixTip(bean.getProductPricePrefixTip());
            productStyle.setPriceSuffixTip(bean.getProductPriceSuffixTip());

            // The derived state is cleared together, so stagePositions, productPartial and its
            // chunks match the new list.
            mListTodayLimited.clear();
            stagePositions.clear();
            productPartial.clear();
            productPartialSub.clear();
            List<String> pids = new ArrayList<String>();

            groups = bean.getLimitedGroups();
            List<SuperfanLimitedAdvertisement> adverList = bean.getAdverCategoryList();

            if (groups != null && groups.size() > 0) {
                for (int i = 0; i < groups.size(); i++) {
                    int preStageSize = mListTodayLimited.size();
                    SuperFanLimitGroup group = groups.get(i);

                    mListTodayLimited.add(groups.get(i));

                    // A header at list index n sits at list position n + 1 because of the header
                    // view, so the first group gets 1.
                    stagePositions.add(mListTodayLimited.size()
                            + EXTRA_VIEW_COUNT);

                    // 加入product
                    List<SuperfanProductBean> products = group.getProducts();

                    if (products != null) {
                        // A cached complete product replaces a partial one in place when shop,
                        // product id and group id match; group ids are set first, so the
                        // comparison uses this group's id.
                        if (partialCache != null && partialCache.size() > 0) {
                            productLoop: for (int j = 0; j < products.size(); j++) {
                                SuperfanProductBean superfanProductBean = products.get(j);
                                superfanProductBean.setGroupId(group.getId());
                                if (superfanProductBean.getPartial() == 1) {
                                    for (SuperfanProductBean product : partialCache) {
                                        if (product.getShopId() == superfanProductBean.getShopId()) {
                                            if (product.getProductId() != null
                                                    && product.getProductId().equals(superfanProductBean.getProductId())) {
                                                if (product.getGroupId() == superfanProductBean.getGroupId()) {
                                                    products.remove(j);
                                                    products.add(j, product);
                                                    continue productLoop;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        for (SuperfanProductBean superfanProductBean : products) {
                            // Cached products start without q-code state; requestQcodeData sets it
                            // for network data only.
                            if (isCache) {
                                superfanProductBean.setqCodeBean(null);
                            }
                            // Only products with q-code enabled are sent to requestQcodeData.
                            if (superfanProductBean.getQcodeIsable() == 1) {
                                pids.add(superfanProductBean.getProductId());
                            }

                            // Each product gets a new map built from the same share list, and the
                            // field keeps the last one for updateProducts; if no group has
                            // products, the field keeps its previous map.
                            shareMap = new HashMap<String, SuperfanShareBean>();
                            for (SuperfanShareBean bean1 : bean.getShareList()) {
                                shareMap.put(bean1.key, bean1);
                            }
                            superfanProductBean.setShareList(shareMap);

                            superfanProductBean.setGroupId(group.getId());

                            if (superfanProductBean.getPartial() == 1) {
                                productPartial.add(superfanProductBean);
                            }
                        }

                        mListTodayLimited.addAll(products);
                    }

                    List<Integer> adPos = group.getAdPos();

                    // adPos is matched to adverList by index and counts the group header as a row,
                    // and increment adds the ads already inserted. Example: ten products, adPos
                    // [2, 5] and preStageSize 0 put the first ad at index 2 (after the first
                    // product) and the second at 5 + 1 = 6. A position at or beyond the group's
                    // end appends the ad.
                    if (adverList != null && adPos != null && adverList.size() > 0
                            && adPos.size() > 0) {
                        int increment = 0;
                        for (int j = 0; j < adverList.size(); j++) {
                            if (adPos == null || adPos.size() == 0) {
                                mListTodayLimited.add(adverList.get(j));
                            } else {
                                int pos = adPos.get(j) + increment;

                                if (pos < products.size() + increment) {
                                    mListTodayLimited.add(preStageSize + pos,
                                            adverList.get(j));
                                    increment++;
                                } else {
                                    mListTodayLimited.add(adverList.get(j));
                                }
                            }
                        }
                    }
                }

                List<SuperfanProductBean> subList = null;

                // Cuts consecutive slices of COUNT_PER_GROUP; 23 partial products give chunks 0-9,
                // 10-19 and 20-22.
                for (int j = 0; j < productPartial.size(); j++) {
                    if (j % COUNT_PER_GROUP == 0) {
                        subList = new ArrayList<SuperfanProductBean>();
                        productPartialSub.add(subList);
                    }
                    subList.add(productPartial.get(j));
                }

                // New all-false flags let every chunk be fetched again for the new data.
                partialTaskRunning = new boolean[productPartialSub.size()];
            }

            mLists[0] = mListTodayLimited;

            // The one-dollar row goes right after the first group header, so every stage position
            // except the first shifts by one. Example: [1, 14, 28] becomes [1, 15, 29].
            if (mOneDollarBuyBean != null && mLists[0].size() > 1) {
                mLists[0].add(1, mOneDollarBuyBean);
                hasAddOne = true;
                for (int i = 0; i < stagePositions.size(); i++) {
                    if (i != 0) {
                        int value = stagePositions.get(i);
                        stagePositions.remove(i);
                        stagePositions.add(i, value + 1);
                    }
                }
            } else {
                hasAddOne = false;
            }

            if (currentTab == TAB_POSITION_INIT) {
                mFloatView.updateSelectedTab(currentTab);
                mHeaderView.updateSelectedTab(currentTab);
                mAdapter.notifyDataChanged(mLists[0], productStyle);
                mListView.setVerticalScrollBarEnabled(true);
            }

            // Runs only for network data with a positive node start time, and
            // VelronoConfig.isDebug drops serverNativeTimeDiff. Inside the window q-code states
            // are requested and a reload is scheduled at its end; after the end up to three
            // immediate reloads are made; before the start a reload is scheduled at the start.
            // Example: start 1000, end 4600 and now 1600 schedule a reload after 3,000,000 ms.
            if (!isCache && bean.gettNodeTimeStartTime() > 0) {
                long currentTime = System.currentTimeMillis() / 1000
                        + (VelronoConfig.isDebug ? 0 : VelronoApplication.serverNativeTimeDiff);

                if (currentTime >= bean.gettNodeTimeStartTime()
                        && currentTime < bean.gettNodeTimeEndTime()) {
                    requestQcodeData(pids, bean.gettNodeTimeStartTime(),
                            bean.gettNodeTimeEndTime());

                    long timeCount = (bean.gettNodeTimeEndTime() - currentTime) * 1000;
                    Timer timer = newNodeTimer();
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            // The timer thread only posts a message, and delayPostHandler performs
                            // the reload.
                            delayPostHandler.sendEmptyMessage(0);
                        }
                    };
                    timer.schedule(task, timeCount);
                } else if (currentTime >= bean.gettNodeTimeEndTime()) {
                    if (requestCount < 3) {
                        requestCount++;
                        if (currentTab == TAB_POSITION_INIT) {
                            loadLimitedData(false);
                        }
                    }
                } else {
                    long timeCount = (bean.gettNodeTimeStartTime() - currentTime) * 1000;
                    Timer timer = newNodeTimer();
                    TimerTask task = new TimerTask() {

                        @Override
                        public void run() {
                            delayPostHandler.sendEmptyMessage(0);
                        }
                    };
                    timer.schedule(task, timeCount);
                }
            }
        }
    }

    /**
     * The given list becomes mLists[2] itself, while its items are copied into
     * mListTodayActivities; a null list shows the just-cleared copy, which leaves the tab empty.
     */
    private void updateActivity(List<ActivitySF> activityList) {
        mListTodayActivities.clear();
        if (activityList != null) {
            mListTodayActivities.addAll(activityList);
            mLists[2] = activityList;
            if (currentTab == TAB_POSITION_INIT + 2) {
                mFloatView.updateSelectedTab(currentTab);
                mHeaderView.updateSelectedTab(currentTab);
                mAdapter.notifyDataChanged(activityList);
                mListView.setVerticalScrollBarEnabled(false);
            }
        } else {
            if (currentTab == TAB_POSITION_INIT + 2) {
                mAdapter.notifyDataChanged(mListTodayActivities);
                mListView.setVerticalScrollBarEnabled(false);
            }
        }
    }

    /**
     * Categories go to the header. Navs, when present, rebuild the tab ids as 100 + index and
     * reselect the current tab by its offset. Example: three navs give ids 100, 101 and 102, and
     * tab 101 is passed as index 1. Null navs keep the existing tabs.
     */
    private void updateCats(SuperfanCategoryList catList) {
        List<SuperfanCategoryBean> cats = catList.getCats();
        mHeaderView.updateCats(cats);

        List<SuperfanCategoryBean> navs = catList.getNavs();
        if (navs != null) {
            tabMap.clear();
            tabPositions.clear();
            for (int i = 0; i < navs.size(); i++) {
                tabMap.put(TAB_POSITION_INIT + i, navs.get(i).getName());
                tabPositions.add(TAB_POSITION_INIT + i);
            }
            mFloatView.updateTabView(tabMap, currentTab - TAB_POSITION_INIT);
            mHeaderView.updateTabView(tabMap, currentTab - TAB_POSITION_INIT);
        }
    }

    /**
     * Skipped while a request runs. On success, each product in mLists[0] whose id equals a
     * returned pid gets that state and the node times, unmatched products keep theirs, and the
     * list is redrawn only on tab 100. Errors are ignored.
     */
    private void requestQcodeData(final List<String> pids, final long nodeStartTime,
            final long nodeEndTime) {
        if (qCodeTask == null || qCodeTask.getStatus() != AsyncTask.Status.RUNNING) {
            qCodeTask = new GetQcodeStatsTask(getActivity(), pids,
                    new AbstractController.IAdapter<SuperfanQcodeStateBeanList>() {

                        @Override
                        public void requestStart() {
                        }

                        @Override
                        public void requestSuccess(SuperfanQcodeStateBeanList data) {
                            List<SuperfanQcodeStateBean> qCodeList = data == null ? null : data.getQcodeList();
                            if (mLists[0] == null || mLists[0].size() == 0 || qCodeList == null
                                    || qCodeList.size() == 0) {
                                return;
                            }

                            stageLoop: for (int i = 0; i < mLists[0].size(); i++) {
                                Object obj = mLists[0].get(i);
                                if (obj instanceof SuperfanProductBean) {
                                    for (SuperfanQcodeStateBean qCodeBean : qCodeList) {
                                        // The numeric pid is compared as a string with the product
                                        // id.
                                        if (String.valueOf(qCodeBean.getPid()).equals(
                                                ((SuperfanProductBean) obj).getProductId())) {
                                            ((SuperfanProductBean) obj).setqCodeBean(qCodeBean);
                                            ((SuperfanProductBean) obj).setNodeStartTime(nodeStartTime);
                                            ((SuperfanProductBean) obj).setNodeEndTime(nodeEndTime);

                                            continue stageLoop;
                                        }
                                    }
                                }
                            }
                            if (currentTab == TAB_POSITION_INIT) {
                                mAdapter.notifyDataChanged(mLists[0]);
                            }
                        }

                        @Override
                        public void requestError(int ex, String errMsg) {
                        }

                        @Override
                        public void requestEnd() {
                        }
                    });

            qCodeTask.execute2();
        }
    }

    /**
     * Fetches the one-dollar row. If the limited list is still empty the bean is only kept, for
     * updateLimited to insert later; otherwise it replaces the row at index 1, or is inserted
     * there with later stage positions shifted by one.
     */
    private void loadYiyuanGou() {
        if (mGetOneDollarBuyTask == null || mGetOneDollarBuyTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetOneDollarBuyTask = new GetOneDollarBuyTask(getActivity(),
                    new AbstractController.IAdapter<SuperfanQcodeStateBeanList>() {

                        @Override
                        public void requestStart() {
                        }

                        @Override
                        public void requestSuccess(SuperfanQcodeStateBeanList data) {
                            if (data != null) {
                                mOneDollarBuyBean = data.getOneDollarBean();
                                if (mLists[0] == null || mLists[0].size() == 0
                                        || mOneDollarBuyBean == null) {
                                    return;
                                }

                                if (hasAddOne) {
                                    mLists[0].remove(1);
                                    mLists[0].add(1, mOneDollarBuyBean);
                                } else {
                                    mLists[0].add(1, mOneDollarBuyBean);
                                    for (int i = 0; i < stagePositions.size(); i++) {
                                        if (i != 0) {
                                            int value = stagePositions.get(i);
                                            stagePositions.remove(i);
                                            stagePositions.add(i, value + 1);
                                        }
                                    }
                                }

                                hasAddOne = true;

                                if (currentTab == TAB_POSITION_INIT) {
                                    mAdapter.notifyDataChanged(mLists[0]);
                                }
                            }
                        }

                        @Override
                        public void requestError(int ex, String errMsg) {
                        }

                        @Override
                        public void requestEnd() {
                        }
                    });

            mGetOneDollarBuyTask.execute2();
        }
    }

    /**
     * Merges fetched complete products into the limited list by product id, shop and group. A live
     * product replaces the partial one in place and keeps its q-code state and node times; an
     * expired one is removed, and every later group's stage position drops by one. Example: an
     * expired product in group index 1 turns [1, 14, 28] into [1, 14, 27].
     */
    private void updateProducts(List<SuperfanProductBean> products) {
        if (products == null || products.size() == 0) {
            return;
        }

        for (SuperfanProductBean superfanProductBean : products) {
            superfanProductBean.setShareList(shareMap);
        }

        int count = mListTodayLimited.size();
        List<SuperfanProductBean> expiredProducts = new ArrayList<SuperfanProductBean>();
        for (int i = 0; i < count; i++) {
            Object obj = mListTodayLimited.get(i);
            if (obj instanceof SuperfanProductBean) {
                SuperfanProductBean bean = (SuperfanProductBean) obj;
                if (bean.getPartial() == 1) {
                    for (int j = 0; j < products.size(); j++) {
                        SuperfanProductBean product = products.get(j);

                        if (product.getProductId() != null
                                && product.getProductId().equals(bean.getProductId())) {
                            if (product.getShopId() == bean.getShopId()
                                    && product.getGroupId() == bean.getGroupId()) {
                                if (product.getExpired() != 1) {
                                    product.setqCodeBean(bean.getqCodeBean());
                                    product.setNodeStartTime(bean.getNodeStartTime());
                                    product.setNodeEndTime(bean.getNodeEndTime());

                                    // Replacing in place keeps indexes stable during the loop;
                                    // expired rows are removed only after it ends.
                                    mListTodayLimited.remove(i);
                                    mListTodayLimited.add(i, product);
                                } else {
                                    expiredProducts.add(bean);

                                    int indexInStage = 0;
                                    int k = 0;
                                    for (; k < groups.size(); k++) {
                                        if (product.getGroupId() == groups.get(k).getId()) {
                                            indexInStage = k;
                                            break;
                                        }
                                    }

                                    for (k = 0; k < stagePositions.size(); k++) {
                                        if (k > indexInStage) {
                                            int value = stagePositions.get(k);
                                            stagePositions.remove(k);
                                            stagePositions.add(k, value - 1);
                                        }
                                    }
                                }

                                // Each partial row is matched at most once.
                                break;
                            }
                        }
                    }
                }
            }
        }

        mListTodayLimited.removeAll(expiredProducts);

        mLists[0] = mListTodayLimited;

        if (currentTab == TAB_POSITION_INIT) {
            mAdapter.notifyDataChanged(mLists[0]);
        }
    }

    /**
     * The chunk's flag is set before the request, so repeated scroll callbacks on the same chunk
     * start no duplicate; it is cleared only on error or cancel.
     */
    private void loadProductsByIds(List<SuperfanProductBean> products, int indexInGroup) {
        if (partialTaskRunning == null || partialTaskRunning.length <= indexInGroup
                || !partialTaskRunning[indexInGroup]) {
            partialTaskRunning[indexInGroup] = true;
            mGetProductsByIdTask = new GetProductsByIdTask(getActivity(),
                    buildParamStr(products), indexInGroup);
            mGetProductsByIdTask.execute2();
        }
    }

    /**
     * Builds "group:shop:pid-pid;" entries, one per group and shop. Example: group 7 with shop 3
     * products a and b and shop 5 product c gives "7:3:a-b;7:5:c;", though map order may differ.
     * Empty or null input gives an empty string.
     */
    private String buildParamStr(List<SuperfanProductBean> products) {
        String paramStr = "";

        if (products == null || products.size() == 0) {
            return paramStr;
        }

        Map<Integer, List<SuperfanProductBean>> groupMap = new HashMap<Integer, List<SuperfanProductBean>>();

        // Products are appended to the most recently created group list; this lines up with group
        // ids because chunks are consecutive slices of productPartial, which updateLimited fills
        // group by group.
        List<SuperfanProductBean> group = null;
        for (SuperfanProductBean bean : products) {
            if (!groupMap.containsKey(bean.getGroupId())) {
                group = new ArrayList<SuperfanProductBean>();
                groupMap.put(bean.getGroupId(), group);
            }

            group.add(bean);
        }

        for (Integer id : groupMap.keySet()) {
            Map<Integer, List<SuperfanProductBean>> shopMap = new HashMap<Integer, List<SuperfanProductBean>>();
            for (SuperfanProductBean bean : groupMap.get(id)) {
                if (!shopMap.containsKey(bean.getShopId())) {
                    List<SuperfanProductBean> shopSub = new ArrayList<SuperfanProductBean>();
                    shopMap.put(bean.getShopId(), shopSub);
                }

                List<SuperfanProductBean> shopSub = shopMap.get(bean.getShopId());
                shopSub.add(bean);
            }

            for (Integer shopId : shopMap.keySet()) {
                List<SuperfanProductBean> sublist = shopMap.get(shopId);
                String oneParam = id + ":" + shopId + ":";
                for (SuperfanProductBean product : sublist) {
                    oneParam = oneParam + product.getProductId() + "-";
                }

                // The substring drops the trailing "-" after the last id.
                paramStr = paramStr + oneParam.substring(0, oneParam.length() - 1);

                paramStr = paramStr + ";";
            }
        }

        return paramStr;
    }

    /**
     * Fetches full details for one chunk of partial products; index is the chunk number whose
     * running flag this task owns.
     */
    private class GetProductsByIdTask extends FLGenericTask<List<SuperfanProductBean>> {

        private String paramStr;
        private int index;

        public GetProductsByIdTask(Context ctx, String paramStr, int index) {
            super(ctx);
            this.paramStr = paramStr;
            this.index = index;
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected List<SuperfanProductBean> getContent() throws HttpException {
            List<SuperfanProductBean> products = VelronoApi
                    .getInstance(ctx).getSuperfanLimitedDetail(paramStr);

            return products;
        }

        /**
         * Results are also kept so onDestroy can save them, and the running flag stays set so this
         * chunk is not fetched again.
         */
        @Override
        protected void onSuccess(List<SuperfanProductBean> result) {
            if (result != null) {
                mPartialCompleteProducts.addAll(result);
                updateProducts(result);
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
            // Clearing the flag lets the next scroll over this chunk retry.
            if (partialTaskRunning != null && partialTaskRunning.length > index) {
                partialTaskRunning[index] = false;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (partialTaskRunning != null && partialTaskRunning.length > index) {
                partialTaskRunning[index] = false;
            }
        }
    }

    /**
     * Implemented by refreshCallback; the adapter calls it to ask for a reload of the limited tab.
     */
    public interface RefreshCallback {

        public void onRefresh();
    }

}
