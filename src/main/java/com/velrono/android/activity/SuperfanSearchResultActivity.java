/*
 * Shows paged search results for a keyword passed in the launching intent, lets the user filter by
 * brand or change the sort order through a drop-down condition list, and switches the results
 * between a list and a two-column grid. Every load goes through fetchData, which starts one
 * GetDataTask at a time. The task sends the current condition (searchBean) and the next page
 * number, then in onSuccess appends the products to productDatas, derives totalPage, and copies
 * the active condition into the returned brand and sort entries before updateUi hands everything
 * to the adapters. Scrolling to the end loads further pages. Picking a condition or pulling down
 * to refresh restarts from page one.
 */
package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanSearchResultBean;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.SuperfanSearchParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;
import com.velrono.android.view.SuperFanProductSnatch;
import com.velrono.android.view.SuperfanPullDownView;
import com.velrono.android.view.SuperfanSearchResultItemGridView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuperfanSearchResultActivity extends BaseSherlockSubActivity
        implements View.OnClickListener, AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

    /**
     * Intent extra holding the search keyword; initalData reads it and shows an empty title when
     * it is absent.
     */
    public static final String EXTRA_KEY = "keyword";
    /**
     * Page size sent as psize and used in onSuccess to derive totalPage, e.g. 81 results give 3
     * pages.
     */
    private static final int PAGE_COUNT = 40;

    private static final int NUM_LOAD_IN_ADVANCE = 4; // 提前载入图片的个数

    /**
     * Selected and unselected tags are kept on tvAllBrands and tvSort to record which drop-down is
     * open.
     */
    private static final String TAG_SELECTED = "selected";
    private static final String TAG_UNSELECTED = "unselected";
    /**
     * List and grid tags are kept on ivSwitch to record the current layout; ContentAdapter.getView
     * and onTaskFinished read them.
     */
    private static final String TAG_LIST = "list";
    private static final String TAG_GRID = "grid";

    private TangFontTextView m_tvNoResult;
    private TangFontTextView titleTxt;
    private ImageView ivSwitch;
    private TangFontTextView tvAllBrands;
    private TangFontTextView tvSort;

    private ListView lvCondition;
    private ListView lvContent;

    private ImageView ivAllbrandsArrow;
    private ImageView ivSortArrow;

    private FrameLayout conditionArea;

    private SuperfanPullDownView listPullDownView;
    private SuperfanPullDownView gridPullDownView;
    private GridView gvContent;

    private ConditionListAdapter adpListCondition;
    private ContentAdapter adpContent;

    /**
     * Holds every page fetched for the current condition. A non-appending GetDataTask clears it,
     * and onSuccess adds each new page to it.
     */
    private List<SuperfanProductBean> productDatas = new ArrayList<SuperfanProductBean>();
    private ProductStyle productStyle;

    /**
     * Replaced by updateUi after each successful response and shown by the brand drop-down.
     */
    private List<SuperfanSearchResultBean.ConditionBean> brandDatas = new ArrayList<SuperfanSearchResultBean.ConditionBean>();
    /**
     * Replaced by updateUi after each successful response and shown by the sort drop-down.
     */
    private List<SuperfanSearchResultBean.ConditionBean> sortDatas = new ArrayList<SuperfanSearchResultBean.ConditionBean>();

    /**
     * Number of pages loaded so far. The request asks for page curPage + 1, and a value of 0 stops
     * onScroll from paging before the first page arrives.
     */
    private int curPage = 0;
    private int totalPage;
    /**
     * Active condition, reused for paging and pull-to-refresh; replaced when the user picks a
     * brand or sort entry.
     */
    private SuperfanSearchResultBean.ConditionBean searchBean;

    private int visibleLastIndex;
    /**
     * Kept by onScroll so a layout switch can restore the same scroll position in the other view.
     */
    private int firstVisibleItem;

    /**
     * Last visible index from the previous onScroll call, so images are preloaded only while the
     * user moves further down.
     */
    int preLastIndex;
    /**
     * Last scroll state reported; onScroll skips preloading while it is a fling.
     */
    int mScrollState;

    /**
     * The single outstanding request; fetchData starts no new task while this one is running.
     */
    private GetDataTask mTask;

    /**
     * Handles this activity's own clicks by view id, then always passes the click to
     * super.onClick.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ivBack) {
            finish();
        } else if (id == R.id.et_search) {
            // FLAG_ACTIVITY_CLEAR_TOP brings back an existing search screen in the task instead of
            // stacking another one.
            startActivity(new Intent(this, SuperfanSearchActivity.class)
                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        } else if (id == R.id.ivNav) {
            UserActLogCenter.onEvent(this, "global_nav", "超返搜索结果页");
            startNavigation("sfsearch");
        } else if (id == R.id.iv_switch) {
            // Swaps the visible layout. The shared adapter is attached to the target view and
            // refilled, and the saved firstVisibleItem restores the position.
            if (TAG_LIST.equals(ivSwitch.getTag())) {
                UserActLogCenter.onEvent(this, "sf_result_viewmode", "小图");

                ivSwitch.setImageResource(R.drawable.icon_sf_switch_list);
                // The tag has to change before updateData, because getView reads it to decide
                // which row view to build.
                ivSwitch.setTag(TAG_GRID);
                listPullDownView.setVisibility(View.GONE);
                gridPullDownView.setVisibility(View.VISIBLE);
                gvContent.setAdapter(adpContent);
                adpContent.updateData(productDatas, productStyle);
                gvContent.setSelection(firstVisibleItem);
            } else if (TAG_GRID.equals(ivSwitch.getTag())) {
                UserActLogCenter.onEvent(this, "sf_result_viewmode", "大图");

                ivSwitch.setImageResource(R.drawable.icon_sf_switch_grid);
                ivSwitch.setTag(TAG_LIST);
                listPullDownView.setVisibility(View.VISIBLE);
                gridPullDownView.setVisibility(View.GONE);
                lvContent.setAdapter(adpContent);
                adpContent.updateData(productDatas, productStyle);
                lvContent.setSelection(firstVisibleItem);
            }
        } else if (id == R.id.area_all_brand) {
            UserActLogCenter.onEvent(this, "sf_result_filter", "品牌");
            // The tag is always set by initalData during onCreate, so it is not null here.
            if (tvAllBrands.getTag().equals(TAG_SELECTED)) {
                hideAllBrands();
            } else {
                showAllBrands();
            }
        } else if (id == R.id.area_sort_brand) {
            UserActLogCenter.onEvent(this, "sf_result_filter", "排序");
            if (tvSort.getTag().equals(TAG_SELECTED)) {
                hideSortBrands();
            } else {
                showSortBrands();
            }
        }
        super.onClick(v);
    }

    /**
     * Closes the brand drop-down, resets both labels to the normal colour and hides the panel.
     * Only this drop-down's own tag and arrow change.
     */
    private void hideAllBrands() {
        tvAllBrands.setTag(TAG_UNSELECTED);
        ivAllbrandsArrow.setImageResource(R.drawable.icon_super_search_arrow_down);
        tvAllBrands.setTextColor(0xFF40494D);
        tvSort.setTextColor(0xFF40494D);
        conditionArea.setVisibility(View.GONE);
    }

    /**
     * Closes the sort drop-down the same way hideAllBrands does, touching only the sort tag and
     * arrow.
     */
    private void hideSortBrands() {
        tvSort.setTag(TAG_UNSELECTED);
        ivSortArrow.setImageResource(R.drawable.icon_super_search_arrow_down);
        tvAllBrands.setTextColor(0xFF40494D);
        tvSort.setTextColor(0xFF40494D);
        conditionArea.setVisibility(View.GONE);
    }

    /**
     * Opens the brand drop-down and marks the sort one closed, so at most one is selected. With no
     * brand entries the label turns highlighted but no panel appears, and the next click closes it
     * again.
     */
    private void showAllBrands() {
        tvAllBrands.setTag(TAG_SELECTED);
        tvSort.setTag(TAG_UNSELECTED);
        ivAllbrandsArrow.setImageResource(R.drawable.icon_super_search_arrow_up);
        ivSortArrow.setImageResource(R.drawable.icon_super_search_arrow_down);
        tvAllBrands.setTextColor(0xFF3CB147);
        tvSort.setTextColor(0xFF40494D);
        if (brandDatas != null && !brandDatas.isEmpty()) {
            conditionArea.setVisibility(View.VISIBLE);
            adpListCondition.updateData(brandDatas);
        }
    }

    /**
     * Opens the sort drop-down and marks the brand one closed. The panel appears only when there
     * are sort entries.
     */
    private void showSortBrands() {
        tvSort.setTag(TAG_SELECTED);
        tvAllBrands.setTag(TAG_UNSELECTED);
        ivAllbrandsArrow.setImageResource(R.drawable.icon_super_search_arrow_down);
        ivSortArrow.setImageResource(R.drawable.icon_super_search_arrow_up);
        tvSort.setTextColor(0xFF3CB147);
        tvAllBrands.setTextColor(0xFF40494D);
        if (sortDatas != null && !sortDatas.isEmpty()) {
            conditionArea.setVisibility(View.VISIBLE);
            adpListCondition.updateData(sortDatas);
        }
    }

    /**
     * A pick in the condition list applies a brand or sort, depending on which drop-down's tag is
     * selected. A tap on a list result runs that product's action.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent == lvCondition) {
            if (TAG_SELECTED.equals(tvAllBrands.getTag())) {
                // Ignores positions beyond the current list, such as clicks arriving after the
                // list shrank.
                if (brandDatas != null && position <= brandDatas.size() - 1) {
                    SuperfanSearchResultBean.ConditionBean selectedData = brandDatas.get(position);
                    selectedData.isSelected = true;
                    // Keeps a single selection. ConditionListAdapter reads these flags for the
                    // check mark, and onSuccess reads them to mark the choice again in the
                    // returned lists.
                    for (int i = 0; i < brandDatas.size(); i++) {
                        if (i != position) {
                            brandDatas.get(i).isSelected = false;
                        }
                    }
                    tvAllBrands.setText(selectedData.name);
                    adpListCondition.updateData(brandDatas);

                    // The picked entry becomes the whole new condition. onSuccess has already
                    // copied keyword, cid and the current sort into each brand entry, so picking a
                    // brand keeps the sort.
                    searchBean = selectedData;
                    // Not appending, so the results restart from page one.
                    fetchData(searchBean, false);

                    hideAllBrands();
                }
            } else if (TAG_SELECTED.equals(tvSort.getTag())) {
                if (sortDatas != null && position <= sortDatas.size() - 1) {
                    SuperfanSearchResultBean.ConditionBean selectedData = sortDatas.get(position);
                    selectedData.isSelected = true;
                    for (int i = 0; i < sortDatas.size(); i++) {
                        if (i != position) {
                            sortDatas.get(i).isSelected = false;
                        }
                    }
                    tvSort.setText(selectedData.name);
                    adpListCondition.updateData(sortDatas);

                    // Sort entries carry the current bid, cid and keyword from onSuccess, so
                    // changing the sort keeps the brand filter.
                    searchBean = selectedData;
                    fetchData(searchBean, false);

                    hideSortBrands();
                }

            }
        } else if (parent == lvContent) {
            // The instanceof test also rejects a null item.
            if (adpContent.getItem(position) instanceof SuperfanProductBean) {
                UserActLogCenter.onEvent(this, "sf_result_click");
            SuperfanProductBean product = (SuperfanProductBean)adpContent.
                    getItem(position);
            // Both values are in seconds, and the local clock is shifted by serverNativeTimeDiff.
            // With startTime 1000 and now 900, the product has not started yet, so its pre-action
            // is used.
            long startTime = product.getProductStartTime();
            long now = System.currentTimeMillis() / 1000 +
                    VelronoApplication.serverNativeTimeDiff;
            SuperfanActionBean actionBean = null;
            if (startTime > now) {
                actionBean = product.getPreAction();
            } else {
                actionBean = product.getAction();
            }
            Utils.doAction(this, actionBean, lcLastPage, 1);
            }
        } else if (parent == gvContent) {

        }
    }

    /**
     * Turns the adapter's fast-scroll mode on during a fling and off for touch scrolling, idle and
     * any other state. This lets row views pick a lighter rendering while flinging.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

        if (view == lvCondition) {
            int itemsLastIndex = adpContent.getCount() - 1; // 数据集最后一项的索引
            int lastIndex = itemsLastIndex + 1;

            if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING
                    || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                    || visibleLastIndex == lastIndex) {
            }

            switch (scrollState) {

                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    break;
            }
        } else if (view == gvContent) {

        }

        // Recorded for onScroll, which skips image preloading during a fling.
        mScrollState = scrollState;
        switch(scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
				// Redraws only when leaving fast mode, so the rows drawn during the fling are
				// refreshed in normal mode.
				if (adpContent != null && adpContent.isFastScroll()) {
					adpContent.setFastScroll(false);
					adpContent.notifyDataSetChanged();
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
				if (adpContent != null) {
					adpContent.setFastScroll(false);
				}
				break;
			case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
				if (adpContent != null) {
					adpContent.setFastScroll(true);
				}
				break;
			default:
				if (adpContent != null) {
					adpContent.setFastScroll(false);
				}
        }
    }

    /**
     * Tracks the visible range, preloads images for the rows just ahead when moving down, and then
     * requests the next page once the last row is visible.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        // For example, a first visible item of 10 with 5 visible gives visibleLastIndex 14.
        visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        // Runs only when the bottom edge has moved down since the previous call and the list is
        // not flinging.
        if (visibleLastIndex>0&&visibleLastIndex>preLastIndex&&mScrollState != SCROLL_STATE_FLING) {
            // Preload images of the items just below the visible area
            for (int i = visibleLastIndex + 1; i < (visibleLastIndex + 1 + NUM_LOAD_IN_ADVANCE); i++) {
                // With visibleLastIndex 14 and NUM_LOAD_IN_ADVANCE 4, i runs from 15 to 18 and
                // realPos from 14 to 17.
                int realPos = i - 1;
                // Stops at the end of the loaded data.
                if (realPos >= adpContent.getCount()) {
                    break;
                }
                Object object = adpContent.getItem(realPos);
                VelronoBitmapHandler bitmapHandler = null;
                String urlHD = null;
                String urlLD = null;
                if (object instanceof SuperfanProductBean) {
                    SuperfanProductBean productBean = (SuperfanProductBean)object;
                    List<SuperfanImageBean> imageBeanList =  productBean.getImageList() ;
                    if(imageBeanList != null && !imageBeanList.isEmpty()) {
                        // Only the first image of a product is preloaded.
                        SuperfanImageBean imageBean = imageBeanList.get(0);
                        if(imageBean != null) {
                            urlHD = imageBean.getImageUrlHD();
                            urlLD = imageBean.getImageUrlLD();
                        }
                    }
                    bitmapHandler = ImageUtil.getBitmapHandler(this, true, true, false,
                            false);
                }
                // On Wi-Fi both resolutions are fetched, the low one through a separate handler.
                // Otherwise only one is fetched, preferring the low one and falling back to the
                // high one.
                if (Utils.isWifiConnection(this)) {
                    if (!TextUtils.isEmpty(urlHD)) {
                        bitmapHandler.downloadImage(urlHD, 3);
                    }
                    if(!TextUtils.isEmpty(urlLD)) {
                        VelronoBitmapHandler bitmapHandler_cache = new VelronoBitmapHandler(this);
                        bitmapHandler_cache.downloadImage(urlLD, 3);
                    }
                } else {
                    if (!TextUtils.isEmpty(urlLD)) {
                        bitmapHandler.downloadImage(urlLD, 3);
                    } else if (!TextUtils.isEmpty(urlHD)) {
                        bitmapHandler.downloadImage(urlHD, 3);
                    }
                }
            }
        }
        // Updated on every call, so the next call compares against this range.
        preLastIndex=visibleLastIndex;
        // No paging while a request is in flight.
        if (mTask != null && mTask.getStatus() == AsyncTask.Status.RUNNING) {
            return;
        }
        // Loads the next page when the last row is visible, at least one page is loaded and pages
        // remain. For example, with totalPage 3 and curPage 2, page 3 is requested.
        if ((firstVisibleItem + visibleItemCount == totalItemCount) && curPage != 0
                && curPage < totalPage) {
            fetchData(searchBean, true);
        }

    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
    }

    /**
     * setView must come before the findViewById calls. initView must run before initalData, which
     * sets tags on those views. The first page is requested after super.onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        setView(R.layout.activity_superfan_search_result, 2);
        ((LinearLayout)findViewById(R.id.et_search)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivBack)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.ivNav)).setOnClickListener(this);

        initView();
        initalData(intent);
        super.onCreate(savedInstanceState);
        fetchData(searchBean, false);

        setOnGestureEnable(true);
    }

    /**
     * Binds views and listeners. One ContentAdapter serves both the list and the grid, and either
     * pull-down view refreshes from page one with the current condition.
     */
    private void initView() {
        m_tvNoResult = (TangFontTextView)findViewById(R.id.tv_superfan_search_no_result);
        titleTxt = (TangFontTextView)findViewById(R.id.tv_search);
        ivSwitch = (ImageView)findViewById(R.id.iv_switch);
        tvAllBrands = (TangFontTextView)findViewById(R.id.txt_all_brand);
        tvSort = (TangFontTextView)findViewById(R.id.txt_sort_area);
        ivAllbrandsArrow = (ImageView)findViewById(R.id.iv_brand_arrow);
        ivSortArrow = (ImageView)findViewById(R.id.iv_sort_arrow);
        ivSwitch.setOnClickListener(this);
        findViewById(R.id.area_all_brand).setOnClickListener(this);
        findViewById(R.id.area_sort_brand).setOnClickListener(this);
        conditionArea = (FrameLayout)findViewById(R.id.search_condition_list_area);
        conditionArea.setOnClickListener(this);

        lvCondition = (ListView)findViewById(R.id.search_condition_list);
        lvContent = (ListView)findViewById(R.id.list);
        listPullDownView = (SuperfanPullDownView)findViewById(R.id.list_pulldownview);
        gvContent = (GridView)findViewById(R.id.grid);
        gridPullDownView = (SuperfanPullDownView)findViewById(R.id.grid_pulldownview);

        adpListCondition = new ConditionListAdapter(this);
        adpContent = new ContentAdapter(this);

        lvCondition.setOnItemClickListener(this);
        lvContent.setOnItemClickListener(this);
        lvContent.setOnScrollListener(this);
        gvContent.setOnScrollListener(this);

        lvCondition.setAdapter(adpListCondition);
        lvContent.setAdapter(adpContent);
        gvContent.setAdapter(adpContent);

        listPullDownView.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {

            @Override
            public void onUpdate() {
                fetchData(searchBean, false);
            }

        });

        gridPullDownView.setUpdateHandle(new SuperfanPullDownView.UpdateHandle() {

            @Override
            public void onUpdate() {
                fetchData(searchBean, false);
            }

        });
    }

    /**
     * A new keyword replaces the condition, which drops any brand or sort choice, resets the
     * layout to list and reloads from page one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        initalData(intent);
        fetchData(searchBean, false);
        super.onNewIntent(intent);
    }

    /**
     * Builds a fresh condition carrying only the keyword. It resets the view state to list mode
     * with both drop-downs closed.
     */
    private void initalData(Intent intent) {
        String keyword = intent.getStringExtra(EXTRA_KEY);
        searchBean = new SuperfanSearchResultBean.ConditionBean();
        searchBean.keyword = keyword;

        UserActLogCenter.onEvent(this, "sf_result", keyword);

        ivSwitch.setTag(TAG_LIST);
        listPullDownView.setVisibility(View.VISIBLE);
        gridPullDownView.setVisibility(View.GONE);
        tvAllBrands.setTag(TAG_UNSELECTED);
        tvSort.setTag(TAG_UNSELECTED);
        conditionArea.setVisibility(View.GONE);

        titleTxt.setText(keyword == null ? "" : keyword);

    }

    /**
     * Ignores a null result; otherwise it replaces both condition lists and refreshes the results
     * adapter.
     */
    private void updateUi(SuperfanSearchResultBean data) {
        if (data != null) {
            brandDatas = data.getBrandDatas();
            sortDatas = data.getSortDatas();
            adpContent.updateData(data.getProductDatas(), data.getProductStyle());
        }
    }

    /**
     * Does nothing for a null condition. While a task is running the call is dropped, not queued,
     * so GetDataTask's constructor never clears the list under a running request.
     */
    private void fetchData(SuperfanSearchResultBean.ConditionBean searchBean, boolean isAppending) {
        if(searchBean != null && (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING)) {
            mTask = new GetDataTask(this, searchBean, isAppending);
            mTask.execute();
        }
    }

    /**
     * Renders products either as SuperFanProductSnatch rows or as grid cells, following the
     * ivSwitch tag, and passes the fast-scroll flag to each view.
     */
    private class ContentAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Context context;
        private List<SuperfanProductBean> data;
        private ProductStyle productStyle;
        private boolean isFastScroll;

        public ContentAdapter(Context context) {
            super();
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        public void updateData(List<SuperfanProductBean> data, ProductStyle productStyle){
            this.data = data;
            this.productStyle = productStyle;
            notifyDataSetChanged();
        }

        public void setFastScroll(boolean fastScroll){
            isFastScroll = fastScroll;
        }

        public boolean isFastScroll() {
            return isFastScroll;
        }

        @Override
        public int getCount() {
            // Null data is shown as zero rows.
            return data == null ? 0 : data.size();
        }

        @Override
        public Object getItem(int position) {
            return data == null ? null : data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            SuperfanProductBean bean = (SuperfanProductBean)getItem(position);
            if (bean == null) {
                return view;
            }
            // Because both views share this adapter, a recycled view is reused only if it is the
            // right type for the current layout.
            if (TAG_LIST.equals(ivSwitch.getTag())) {
                if (convertView == null || !(convertView instanceof SuperFanProductSnatch)) {
                    convertView = new SuperFanProductSnatch(SuperfanSearchResultActivity.this);
                }
                ((SuperFanProductSnatch)convertView).setFastScroll(isFastScroll);
                ((SuperFanProductSnatch)convertView).updateView(bean, productStyle);
            } else {
                if (convertView == null || !(convertView instanceof SuperfanSearchResultItemGridView)) {
                    convertView = new SuperfanSearchResultItemGridView(
                            SuperfanSearchResultActivity.this, lcLastPage);
                }
                // Pads grid cells by treating each pair of positions as a row. With 6 items,
                // position 0 gets top and left padding and position 5 gets right and bottom
                // padding.
                int margin = context.getResources().getDimensionPixelSize(
                        R.dimen.superfan_search_result_product_grid_margin
                        );


                int marginLeft = 0;
                int marginRight = 0;
                int marginTop = 0;
                int marginBottom = 0;

                if (position < 2) {
                    marginTop = margin;
                }
                if (position < getCount() && position >= getCount() - 2) {
                    marginBottom = margin;
                }
                if ((position +1) % 2 == 0) {
                    marginRight = margin;
                } else {
                    marginLeft = margin;
                }

                ((SuperfanSearchResultItemGridView)convertView).setPadding(marginLeft, marginTop, marginRight,
                        marginBottom);

                ((SuperfanSearchResultItemGridView)convertView).setTimeDiff(VelronoApplication.serverNativeTimeDiff);
                ((SuperfanSearchResultItemGridView)convertView).setFastScroll(isFastScroll);
                ((SuperfanSearchResultItemGridView)convertView).updateView(bean, productStyle);

            }
            return convertView;
        }

    }

    /**
     * Shows whichever condition list, brand or sort, was passed last; despite its name, the field
     * holds either one.
     */
    private class ConditionListAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private Context context;
        private List<SuperfanSearchResultBean.ConditionBean> brandDatas;

        public ConditionListAdapter(Context context) {
            super();
            this.context = context;
            mInflater = LayoutInflater.from(context);
        }

        public void updateData(List<SuperfanSearchResultBean.ConditionBean> brandDatas){
            this.brandDatas = brandDatas;

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return brandDatas == null ? 0 : brandDatas.size();
        }

        @Override
        public Object getItem(int position) {
            return brandDatas == null ? null : brandDatas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            SuperfanSearchResultBean.ConditionBean item = brandDatas.get(position);
            // Conditions with no name produce an empty placeholder row.
            if(item == null || TextUtils.isEmpty(item.name)) {
                return new View(context);
            }

            ViewHolder holder;
            // Placeholder rows carry no tag, so they are never reused as holder rows; such a view
            // triggers a fresh inflate.
            if (convertView == null || convertView.getTag() == null) {
                convertView = mInflater.inflate(R.layout.list_item_sf_condition, null);
                holder = new ViewHolder();
                holder.img = (ImageView)convertView.findViewById(R.id.image);
                holder.content = (TangFontTextView)convertView.findViewById(R.id.text);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            holder.content.setText(item.name);

            // A selected entry shows its image and the highlight colour; the others use the normal
            // colour.
            if (item.isSelected) {
                holder.img.setVisibility(View.VISIBLE);
                holder.content.setTextColor(0xFF3CB147);
            } else {
                holder.img.setVisibility(View.GONE);
                holder.content.setTextColor(0xFF40494D);
            }

            view = convertView;
            return view;
        }

        class ViewHolder {
            ImageView img;
            TangFontTextView content;
        }

    }

    /**
     * Fetches one page for a condition. getContent builds the request, and onSuccess merges the
     * page into the activity state.
     */
    private class GetDataTask extends FLGenericTask<SuperfanSearchResultBean> {

        private SuperfanSearchResultBean.ConditionBean bean;
        private boolean isAppending;

        public GetDataTask(Context ctx, SuperfanSearchResultBean.ConditionBean bean, boolean isAppending) {
            super(ctx);
            this.bean = bean;
            this.isAppending = isAppending;
            // A non-appending load empties the results and resets the page counter as soon as the
            // task is built, so the views clear before the response arrives.
            if(!isAppending) {
                productDatas.clear();
                adpContent.notifyDataSetChanged();
                curPage = 0;
            }
        }

        @Override
        protected SuperfanSearchResultBean getContent() throws HttpException {
            final SuperfanSearchParam params = new SuperfanSearchParam(ctx);
            params.keyword = bean.keyword;
            // The page index starts at 1: with curPage 0 the request asks for "1".
            params.pidx = String.valueOf(curPage + 1);
            params.psize = String.valueOf(PAGE_COUNT);
            // Brand and category ids are sent only when non-negative, and the sort only when
            // non-empty.
            if (bean.bid > -1) {
                params.bid = String.valueOf(bean.bid);
            }
            if (bean.cid > -1) {
                params.cid = String.valueOf(bean.cid);
            }
            if (!TextUtils.isEmpty(bean.sort)) {
                params.sort = bean.sort;
            }

            final VelronoBusiness business = VelronoBusiness.getInstance(ctx);
            return business.searchSuperfan(params);
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
            // Ends the refresh indicator on whichever layout is currently shown.
            if (TAG_LIST.equals(ivSwitch.getTag())) {
                listPullDownView.endUpdate(new Date());
            } else if (TAG_GRID.equals(ivSwitch.getTag())) {
                gridPullDownView.endUpdate(new Date());
            }
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        public void onAnyError(int error, String message) {
            // Errors are shown as a short toast with the reported message.
            VelronoToast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }

        @Override
        protected void onSuccess(SuperfanSearchResultBean result) {
            if(result != null) {
                // The page counter advances only when a result arrives.
                curPage++;
                // Shows the keyword followed by the total in brackets, e.g. a keyword with 123
                // hits.
                titleTxt.setText((searchBean.keyword == null ? "" : searchBean.keyword) + "("
                        + result.getTotalCount() + ")");
                List<SuperfanProductBean> products = result.getProductDatas();
                if(products != null) {
                    for(SuperfanProductBean superfanProductBean : products) {
                        // Each product gets its own map built from the result's share list, keyed
                        // by share key; a repeated key keeps the last entry.
                        Map<String, SuperfanShareBean> map = new HashMap<String, SuperfanShareBean>();
                        for (SuperfanShareBean shareBean : result.getShareList()) {
                            map.put(shareBean.key , shareBean);
                        }
                        superfanProductBean.setShareList(map);
                    }
                    // The no-result label changes only when the product list itself is present.
                    if (products.size() == 0) {
                        m_tvNoResult.setVisibility(View.VISIBLE);
                    } else {
                        m_tvNoResult.setVisibility(View.GONE);
                    }
                }


                if (products != null) {
                    productDatas.addAll(products);
                }
                productStyle = result.getProductStyle();
                // Ceiling division: 80 results give 2 pages, 81 give 3, and 0 give 0, which stops
                // further paging once curPage is 1.
                totalPage = (result.getTotalCount() % PAGE_COUNT == 0)
                        ? result.getTotalCount() / PAGE_COUNT
                                : result.getTotalCount() / PAGE_COUNT + 1;
                SuperfanSearchResultBean mergedData = new SuperfanSearchResultBean();
                mergedData.setProductDatas(productDatas);
                mergedData.setTotalCount(result.getTotalCount());
                mergedData.setProductStyle(productStyle);
                List<SuperfanSearchResultBean.ConditionBean> brands = result.getBrandDatas();
                // Brand entries inherit the current category, keyword and sort, so choosing one
                // changes only the brand. The current brand is marked again only if the active
                // condition was itself a picked entry.
                for(SuperfanSearchResultBean.ConditionBean conditionBean : brands) {
                    conditionBean.cid = bean.cid;
                    conditionBean.keyword = bean.keyword;
                    conditionBean.sort = bean.sort;
                    if(conditionBean.bid == bean.bid && bean.isSelected) {
                        conditionBean.isSelected = true;
                    }
                }
                mergedData.setBrandDatas(brands);
                List<SuperfanSearchResultBean.ConditionBean> sorts = result.getSortDatas();
                // Sort entries inherit the current category, brand and keyword, and the matching
                // sort is marked again when the active condition was a picked entry.
                for(SuperfanSearchResultBean.ConditionBean conditionBean : sorts) {
                    conditionBean.cid = bean.cid;
                    conditionBean.bid = bean.bid;
                    conditionBean.keyword = bean.keyword;
                    if(conditionBean.sort.equals(bean.sort) && bean.isSelected) {
                        conditionBean.isSelected = true;
                    }
                }
                mergedData.setSortDatas(sorts);
                updateUi(mergedData);
            }
        }

    }

}
