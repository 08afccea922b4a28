/*
 * Shows a paged, pull-to-refresh grid of products for one category (ThsCate) of a channel. When
 * the category's zc_cid is 0 or more, it also shows a header with a banner, a grid of buttons and
 * a text tip. Loading starts in initData when the fragment becomes visible. initData first reads a
 * disk cache, then starts a GetTHSItemTask. Each result goes through updateUI into the items list
 * shared with ThsGridAdapter, and pageindex advances after each successful network load. The
 * scroll listener requests further pages and preloads thumbnails ahead of the visible rows. A
 * click stores the item, may check for an installed Taobao app, and ends in Utils.doGenDan through
 * goUrl and onViewClicked. cancelTask stops all three background tasks.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.activity.NoAnimationDialogActivity;
import com.velrono.android.activity.THSChannelActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.ThsGridAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerList;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.NineDotNineProductItemBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.ThsCate;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.GetBannerParam;
import com.velrono.android.requestParam.NineDotNineProductsParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.BannerView;
import com.velrono.android.view.NineHeaderGridView;
import com.velrono.android.view.PullDownView;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Fragment for one ThsCate. It is configured only through its arguments, which must carry the
 * channel and the serialized category.
 */
public class NewTHSListItemFragment extends BaseFragment {

    /**
     * Argument key under which onCreate reads the ThsCate.
     */
    public static final String EXTRA_THS_CATE = "thscate";

    private ThsCate mThsCate;

    private PullDownView pullDownView;
    private ThsGridAdapter thsGridAdapter;

    private String channel;

    /**
     * One-based index of the next page to request. A pull-to-refresh resets it to 1, and the
     * current task's onSuccess increments it. The scroll check treats 0 as "no further paging".
     */
    private int pageindex = 1;
    /**
     * Page size sent with every request. It is also the divisor in the page-count check in
     * onScroll.
     */
    private int size = 40;
    /**
     * Products backing thsGridAdapter. updateUI clears or extends this list and then notifies the
     * adapter. The initial capacity leaves room for two pages of 40.
     */
    private List<ItemTHSBean> items = new ArrayList<ItemTHSBean>(
            80);

    // 首次打开是否有缓存数据去显示
    private boolean hasLoadCache;

    /**
     * Most recent item load. GetTHSItemTask.onSuccess compares itself with this field, so only the
     * latest task applies its result.
     */
    private GetTHSItemTask getTHSItemTask;

    /**
     * Item from the last click. It is stored before the possibly asynchronous Taobao check, so
     * that toTaobao, goUrl and onViewClicked can read it later.
     */
    private ItemTHSBean mItemTHSBean;
    /**
     * Tip text from the latest product result, rendered by updateTodayNewTipsUI.
     */
    private String todayNewTip;

    /**
     * Filled by the background thread started in itemClick. The handler then reads the first
     * entry's version.
     */
    private List<AppModel> taobaoApp;

    /**
     * Shown while installed apps are queried, and dismissed by handler cases 0 and 1.
     */
    private ProgressDialog progressDialog;

    // 总值
    private int totalCnt;

    // banner
    private BannerList mBannerList;
    /**
     * Banner loading runs only when zc_cid >= 0, the only case where mBannerView exists.
     */
    private GetBannerTask mGetBannerTask;
    /**
     * Stays null when no header is built. updateBannerUI tolerates that, but GetBannerTask relies
     * on it being set.
     */
    private BannerView mBannerView;

    // button
    private BannerList mButtonList;
    /**
     * Button loading, started under the same zc_cid condition as the banner task.
     */
    private GetButtonTask mGetButtonTask;
    /**
     * Header grid of buttons. updateButtonUI sets its height by hand from the button count.
     */
    private GridView headGrid;
    private HeadGridAdapter headerAdapter;

    /**
     * Header text that shows todayNewTip, with its first run of digits coloured.
     */
    private TangFontTextView headTxt;

    /**
     * Optional item passed in the arguments. On page 1 it overwrites the first product.
     */
    private ItemTHSBean thsBean;

    /**
     * Set once initData has started a load. While items is non-empty, it stops later visibility
     * changes from reloading.
     */
    private boolean initFalg;

    /**
     * Reads channel and category from the arguments after they are turned into an Intent. mThsCate
     * is dereferenced at once, so the category extra is required.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = BaseSherlockActivity
                .fragmentArgumentsToIntent(getArguments());
        channel = intent.getStringExtra(THSChannelActivity.CHANNEL_EXTRA);
        mThsCate = (ThsCate) intent.getSerializableExtra(EXTRA_THS_CATE);

        thsBean = (ItemTHSBean) getArguments().getSerializable(
                "extra_screen_unlock_data");

        // Resolves to zc_cid >= 0, the same condition that decides whether the header is shown.
        boolean isItemNeedMulti = true;
        if (mThsCate.getZc_cid() >= 0) {
            isItemNeedMulti = true;
        } else {
            isItemNeedMulti = false;
        }

        // updateUI fills items and then calls notifyDataSetChanged on this adapter.
        thsGridAdapter = new ThsGridAdapter(getActivity(), items,
                isItemNeedMulti);

    }

    /**
     * Builds the pull-down container and the grid, adds the header when needed, and wires click,
     * scroll and refresh handling.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mainView = inflater.inflate(R.layout.custom_list_fragment,
                container, false);
        pullDownView = (PullDownView) mainView.findViewById(R.id.pulldownview);
        // A pull-down restarts from page 1. The load is a refresh, which cancels any running item
        // task. Banner and buttons are reloaded only when the header exists.
        pullDownView.setUpdateHandle(new PullDownView.UpdateHandle() {
            @Override
            public void onUpdate() {
                pageindex = 1;
                if (mThsCate.getZc_cid() >= 0) {
                    loadBanner();
                    loadButton();
                    loadNextPage(true);
                } else {
                    loadNextPage(true);
                }
            }
        });

        // Final so that the scroll listener can ask it for the header count.
        final NineHeaderGridView headerGridView = (NineHeaderGridView) mainView
                .findViewById(R.id.gv_list);

        // 0元购不需要顶部信息展示
        if (mThsCate.getZc_cid() >= 0) {
            // The header is inflated here with no parent; addHeaderView attaches it below.
            LayoutInflater mInflater = LayoutInflater.from(getActivity());
            View headView = mInflater.inflate(R.layout.view_nine_gridview_header, null);
            mBannerView = (BannerView) headView.findViewById(R.id.banner1);
            mBannerView.setLc(LcGroup.ALBUM_99);
            mBannerView.setDefaultBgResId(R.drawable.banner_bg);

            headGrid = (GridView) headView.findViewById(R.id.banner_grid);
            headerAdapter = new HeadGridAdapter(getActivity());
            headGrid.setAdapter(headerAdapter);

            headTxt = (TangFontTextView) headView.findViewById(R.id.banner_txt);

            // Renders whatever cache initData may already have loaded. setUserVisibleHint can run
            // before this view exists, and then those update calls find null views and do nothing.
            updateBannerUI();
            updateButtonUI();
            updateTodayNewTipsUI();

            headerGridView.addHeaderView(headView, null, true);
        }

        headerGridView.setAdapter(thsGridAdapter);
        headerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The clicked entry is cast to ItemTHSBean and handed to itemClick.
                itemClick((ItemTHSBean) (parent.getAdapter()
                        .getItem(position)));
            }
        });

        // Tracks scroll state and the last visible position between callbacks. It uses these for
        // thumbnail preloading and for requesting the next page.
        headerGridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            int mScrollState;
            int visibleLastIndex;
            int preLastIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                mScrollState = scrollState;

                // 滚动数据加载日志
                if (VelronoConfig.isDebug) {
                    // Used only for debug logging when the grid settles on its last position with
                    // no load running.
                    int itemsLastIndex = thsGridAdapter.getCount() - 1; // 数据集最后一项的索引
                    int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项

                    if (getTHSItemTask != null
                            && getTHSItemTask.getStatus() == AsyncTask.Status.RUNNING) {
                        // 如果正在加载，不打印
                    } else if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && visibleLastIndex == lastIndex) {
                        VelronoLog.d("BaseListFragment", "visibleLastIndex:"
                                + visibleLastIndex);
                    }
                }
                // The adapter's fast-scroll flag is on only while flinging. When scrolling settles
                // after a fling, notifyDataSetChanged redraws the visible cells.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
                        if (thsGridAdapter != null
                                && thsGridAdapter.isFastScroll()) {
                            thsGridAdapter.setFastScroll(false);
                            thsGridAdapter.notifyDataSetChanged();
                        }
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: {
                        if (thsGridAdapter != null)
                            thsGridAdapter.setFastScroll(false);
                        break;
                    }
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING: {
                        if (thsGridAdapter != null)
                            thsGridAdapter.setFastScroll(true);
                        break;
                    }
                    default:
                        if (thsGridAdapter != null)
                            thsGridAdapter.setFastScroll(false);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Preloading runs only while moving downward and not flinging.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                // 快速滑动时不预加载图片
                if (visibleLastIndex > 0
                        && visibleLastIndex > preLastIndex
                        && mScrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    // Worked example with a header, 7 visible cells from position 0, and 42 total
                    // positions. That gives visibleLastIndex 6, which becomes 4 once the header's
                    // two positions are removed; the total becomes 40.
                    int realVisibleLastIndex = visibleLastIndex;
                    int realTotalItemCount = totalItemCount;
                    // 如果有头部，再减去一列
                    if (headerGridView.getHeaderViewCount() > 0) {
                        realVisibleLastIndex = realVisibleLastIndex - 2;
                        realTotalItemCount = realTotalItemCount - 2;
                    }
                    // In that example, 39 >= 8 holds and 40 - 5 = 35 > 4, so indexValue is 9 and
                    // items 5 to 8 (four thumbnails) are preloaded. Near the end, with a real last
                    // index of 35, indexValue becomes the total 40, which preloads items 36 to 39.
                    if ((realTotalItemCount - 1) >= (realVisibleLastIndex + 4)) {

                        // 显示到尾部就不预加载了
                        int indexValue = (realTotalItemCount
                                - (realVisibleLastIndex + 1) > 4) ? realVisibleLastIndex + 5
                                : realTotalItemCount;

                        for (int index = realVisibleLastIndex + 1; index < indexValue; index++) {
                            ItemTHSBean item = (ItemTHSBean) thsGridAdapter
                                    .getItem(index);
                            VelronoBitmapHandler hander = new VelronoBitmapHandler(
                                    getActivity());
                            hander.downloadImage(item.getThumb(), 3);
                        }
                    }
                }
                // Remembered so that the next callback can tell whether the view moved down.
                preLastIndex = visibleLastIndex;

                // Asks for the next page once the last position is visible and no item load is
                // running.
                if ((getTHSItemTask == null || getTHSItemTask.getStatus() != AsyncTask.Status.RUNNING)
                        && (firstVisibleItem + visibleItemCount == totalItemCount)) {
                    // The page count is the ceiling of totalCnt / size. For example, with totalCnt
                    // 95: (95 + 39) / 40 = 3 pages, so loading stops once pageindex reaches 4.
                    // With totalCnt 0 the bound is 0 and no page is requested. An empty list also
                    // blocks paging.
                    if (pageindex != 0
                            && pageindex <= (totalCnt + size - 1) / size
                            && items.size() > 0) {
                        loadNextPage(false);
                    }

                }
            }
        });

        return mainView;
    }

    /**
     * Loading is deferred until the fragment is shown to the user, for example as a page of a
     * pager.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initData();
        }
    }

    /**
     * Runs on every visible transition until a load has been started with items present. The disk
     * and banner cache is read only on the first run, guarded by hasLoadCache.
     */
    private void initData() {
        if (!initFalg || items == null || items.size() == 0) {
            if (!hasLoadCache) {
                hasLoadCache = true;
                mBannerList = BannerList
                        .readFromFileByPos(getActivity(), "9k9index");
                mButtonList = BannerList.readFromFileByPos(getActivity(),
                        "9k9buttonindex");
                // 先取出持久硬盘的缓存数据
                String preFix = "null" + channel + mThsCate.getId();
                String jsonData = VelronoLocalEngine
                        .getInstance(getActivity())
                        .getNineDotNineDataInternal(
                                preFix
                                        + "ndn_buffer.txt");
                // 如果有缓存
                if (!TextUtils.isEmpty(jsonData)) {
                    // A cached page goes through updateUI with pageindex still 1, so it replaces
                    // the list. Parse errors are only printed, and the network load below still
                    // runs.
                    try {
                        JSONObject jsonObj = (JSONObject) new JSONTokener(
                                jsonData).nextValue();
                        NineDotNineProductsBean dataBean = NineDotNineProductsBean
                                .parseJson(jsonObj);
                        updateUI(dataBean);
                    } catch (HttpException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Shows the cached banner, if the header view already exists.
                updateBannerUI();

                // 本地button缓存
                loadLocalButton();

                // Lays out the button grid with the local buttons placed ahead of any cached ones.
                updateButtonUI();

            }
            // Banner and buttons are fetched only for category id 0 of a list that shows them.
            // Items are always fetched.
            if (mThsCate.getId() == 0 && mThsCate.getZc_cid() >= 0) {

                loadBanner();
                loadButton();

                loadNextPage(false);
            } else {
                loadNextPage(false);
            }
            initFalg = true;
        }

    }

    /**
     * Starts a banner request unless one is running; a call made while one runs is dropped.
     */
    private void loadBanner() {
        if (mGetBannerTask == null
                || mGetBannerTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetBannerTask = new GetBannerTask(getActivity());
            mGetBannerTask.execute2();
        }
    }

    /**
     * Same running-task guard as loadBanner, for the button request.
     */
    private void loadButton() {
        if (mGetButtonTask == null
                || mGetButtonTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetButtonTask = new GetButtonTask(getActivity());
            mGetButtonTask.execute2();
        }
    }

    /**
     * Creates the list when needed, then inserts two fixed buttons at positions 0 and 1, ahead of
     * whatever entries the list already holds.
     */
    private void loadLocalButton() {
        if (mButtonList == null) {
            mButtonList = new BannerList();
        }
        if (mButtonList.getBannerList() == null) {
            mButtonList.setBannerList(new ArrayList<Banner>());
        }

        String link = VelronoConfig.VELRONO_SCHEME + "://m.velrono.com/app/show/native?name=ths_channel";
        // Builds the first button's link: the native page link plus title and channel 1. The
        // second button uses the same base with a different title and channel 3.
        String link9 = String.format("%s&title=%s&channel=%s", link, getActivity().getResources().getString(R.string.nine_dot_nine_default_title), 1);
        Banner banner9 = new Banner();
        // The default drawable is what HeadGridAdapter shows when a banner has no image URL.
        banner9.setDefaultResId(R.drawable.nine_button_9k9);
        SuperfanActionBean action9 = new SuperfanActionBean();
        // Action type 2, carrying the link built above, is what Utils.doAction receives when the
        // button is clicked.
        action9.setType(2);
        action9.setLink(link9);
        banner9.setAction(action9);
        mButtonList.getBannerList().add(0, banner9);

        Banner banner19 = new Banner();
        banner19.setDefaultResId(R.drawable.nine_button_19k9);
        SuperfanActionBean action19 = new SuperfanActionBean();
        action19.setType(2);
        action19.setLink(String.format("%s&title=%s&channel=%s", link, getActivity().getResources().getString(R.string.nine_dot_nine_nineteen_title), 3));
        banner19.setAction(action19);
        mButtonList.getBannerList().add(1, banner19);
    }

    /**
     * The request uses the page index at call time. A call made while a load is running is
     * ignored, unless it is a refresh, which replaces the running load.
     */
    public void loadNextPage(boolean isRefresh) {

        if (isRefresh || getTHSItemTask == null
                || getTHSItemTask.getStatus() != AsyncTask.Status.RUNNING) {
            if (isRefresh) {
                Utils.cancelTask(getTHSItemTask);
            }
            // The task copies pageindex when it is created, so a later reset does not change the
            // page it requests. Its onSuccess advances the shared field.
            getTHSItemTask = new GetTHSItemTask(getActivity(), pageindex, size,
                    isRefresh);
            getTHSItemTask.execute2();
        }
    }

    /**
     * Turns each product into an ItemTHSBean tagged with the category id and the result's total
     * count. The result can come from the disk cache, from showCache or from the network. When the
     * product list is null, items is left as it was but the tip is still updated.
     */
    private void updateUI(NineDotNineProductsBean bean) {

        todayNewTip = bean.getTodayNewTip();
        List<NineDotNineProductItemBean> itemBeanList = bean.itemBeanList;
        if (itemBeanList != null) {
            int count = itemBeanList.size();

            List<ItemTHSBean> productList = new ArrayList<ItemTHSBean>(count);
            for (int i = 0; i < count; i++) {
                NineDotNineProductItemBean itemBean = itemBeanList.get(i);
                ItemTHSBean item = ItemTHSBean.thsBeanAdapter(itemBean);
                item.setCatId(mThsCate.getId());
                item.setTotal_count(bean.getTotalCnt());
                productList.add(item);
            }

            // Page 1, from a refresh or a first load, replaces the list. Later pages append.
            // showCache serves page 1 only, so its copy is cleared when the network result arrives.
            if (pageindex == 1) {
                items.clear();
            }

            // Total reported by the server. onScroll uses it to bound paging.
            totalCnt = bean.getTotalCnt();

            items.addAll(productList);

            // The argument item takes the first slot, and the product it replaces is dropped, so
            // the page size is unchanged.
            if (pageindex == 1 && thsBean != null && items != null
                    && items.size() > 0) {
                items.set(0, thsBean);
            }

            thsGridAdapter.notifyDataSetChanged();
        }

        updateTodayNewTipsUI();
    }

    /**
     * Does nothing until both the data and the view exist. A list with a null banner array hides
     * the banner.
     */
    private void updateBannerUI() {
        if (mBannerList != null && mBannerView != null) {
            if (mBannerList.getBannerList() != null) {
                mBannerView.updateView(mBannerList);
                mBannerView.onResume();
            } else {
                mBannerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The grid's height is computed by hand from two-column rows. The LayoutParams cast requires
     * its parent to be a LinearLayout.
     */
    private void updateButtonUI() {
        if (mButtonList != null && headerAdapter != null && headGrid != null) {
            List<Banner> banners = mButtonList.getBannerList();
            if (banners != null) {
                headerAdapter.update(banners);
                int totalHeight = 0;
                int height = getActivity().getResources().getDimensionPixelSize(
                        R.dimen.nine_height_home_button);

                if (headerAdapter.getCount() > 0) {
                    totalHeight += headGrid.getPaddingTop();
                }
                int verticalSpacing = getResources().getDimensionPixelSize(
                        R.dimen.letter_padding_left);
                // Example with 5 buttons, row height H, spacing S and top padding P. Indices 0, 2
                // and 4 each add H, and indices 2 and 4 also add S, giving P + 3H + 2S.
                for (int i = 0; i < headerAdapter.getCount(); i++) {
                    if (i % 2 == 0) {
                        totalHeight += height;
                        if (i / 2 > 0) {
                            totalHeight += verticalSpacing;
                        }
                    }
                }
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) headGrid.getLayoutParams();
                param.height = totalHeight;
                headGrid.setLayoutParams(param);
            }
        }
    }

    /**
     * Shows the tip with its first run of digits in a fixed colour. For "12 new today" the span
     * covers characters 0 to 2. An empty tip hides the view.
     */
    private void updateTodayNewTipsUI() {
        // 9块9更新数字角标
        if (headTxt != null) {
            if (!TextUtils.isEmpty(todayNewTip)) {
                String regEx = "\\d+";
                Pattern p = Pattern.compile(regEx);
                Matcher m = p.matcher(todayNewTip);
                String spanningStr = todayNewTip;
                SpannableString sp = new SpannableString(spanningStr);
                // 没有数字时不着色
                if (m.find()) {
                    String num = m.group();
                    sp.setSpan(new ForegroundColorSpan(0xFFFC8900), spanningStr.indexOf(num), spanningStr.indexOf(num) + num.length(),
                            Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                }

                headTxt.setText(sp);
                headTxt.setVisibility(View.VISIBLE);
            } else {

                headTxt.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A direct open happens when no update info exists or it does not ask for the Taobao check.
     * Otherwise, if the app version was already accepted, infoFlag chooses between opening
     * directly and asking first. If not, installed apps are queried on a new thread, and the
     * result goes to the handler as message 0 (found) or 1 (none).
     */
    private void itemClick(ItemTHSBean thsdata) {
        mItemTHSBean = thsdata;
        if (VelronoApplication.updateInfo != null
                && VelronoApplication.updateInfo.isSuckByTb()) {
            if (VelronoApplication.taobaoFlag) {
                if (VelronoApplication.infoFlag) {
                    toTaobao();
                } else {
                    Utils.showGoTaobaoDialog(getActivity(), new IOnClickListener() {

                        @Override
                        public void onClick() {
                            toTaobao();
                        }
                    });
                }
            } else {
                progressDialog = ProgressDialog.show(getActivity(),
                        getString(R.string.check_taobao),
                        getString(R.string.search_taobao), true, false);
                new Thread() {
                    public void run() {
                        taobaoApp = Utils.queryAppInfo(getActivity());
                        if (taobaoApp.size() > 0)
                            handler.sendEmptyMessage(0);
                        else
                            handler.sendEmptyMessage(1);
                    };
                }.start();
            }
        } else {
            toTaobao();
        }
    }

    /**
     * Handles the results of the app query. Case 0 dismisses the progress dialog and compares the
     * first app's version with the taobao_ver string. Case 1 logs the event and shows the dialog.
     * Case 2 opens the item directly.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0: {
                    progressDialog.dismiss();

                    if (Utils.compare(taobaoApp.get(0).getVersionName(),
                            getResources().getString(R.string.taobao_ver))) {
                        // Remembering the accepted version lets later clicks skip the query.
                        VelronoApplication.taobaoFlag = true;
                        if (VelronoApplication.infoFlag)
                            toTaobao();
                        else
                            Utils.showGoTaobaoDialog(getActivity(), new IOnClickListener() {

                                @Override
                                public void onClick() {
                                    toTaobao();
                                }
                            });
                    } else {
                        UserActLogCenter.onEvent(getActivity(), "lowtaobao_open");
                        showDialog();
                    }
                }
                break;
                case 1: {
                    progressDialog.dismiss();
                    UserActLogCenter.onEvent(getActivity(), "notaobao_open");
                    showDialog();
                }
                break;
                case 2: {
                    toTaobao();
                }
                break;
            }
        }
    };

    /**
     * Does nothing unless an item has been clicked.
     */
    public void toTaobao() {
        if (mItemTHSBean != null)
            goUrl();
    }

    /**
     * An action of type 2 opens its link directly. Any other type offers the first choice in a
     * one-button dialog, with the action's info as text. With no action, or no choices, nothing
     * happens.
     */
    private void goUrl() {
        if (mItemTHSBean != null && mItemTHSBean.actionBean != null) {
            if (mItemTHSBean.actionBean.type == 2) {
                onViewClicked(mItemTHSBean.actionBean.link, getActivity());
            } else {
                List<NineDotNineProductItemBean.ActionBean.ChoiceBean> choiceList = mItemTHSBean.actionBean.choiceBeanList;
                if (choiceList != null && !choiceList.isEmpty()) {
                    NineDotNineProductItemBean.ActionBean.ChoiceBean bean = choiceList.get(0);
                    showChoiceDialog(bean.name, bean.link, mItemTHSBean.actionBean.info);
                }
            }
        }
    }

    /**
     * initDialog is given the layout and its click handling before the dialog activity is started,
     * so it must come first. Empty info or name keeps the layout's own text.
     */
    protected void showChoiceDialog(String name, final String link, String info) {
        View layoutAction = LayoutInflater.from(getActivity()).inflate(R.layout.activity_dialog_with_one_button, null);
        TangFontTextView tvInfo = (TangFontTextView) layoutAction.findViewById(R.id.tv_superfan_presell_hint);
        TangFontTextView tvBottom = (TangFontTextView) layoutAction.findViewById(R.id.tv_bottom_button);
        if (!TextUtils.isEmpty(info)) {
            tvInfo.setText(info);
        }
        if (!TextUtils.isEmpty(name)) {
            tvBottom.setText(name);
        }

        int[] viewId = {R.id.rl_bottom_button};
        NoAnimationDialogActivity.initDialog(layoutAction, viewId, new NoAnimationDialogActivity.OnClickDialogListener() {

            @Override
            public void onClickDialog(View view, Activity activity) {
                // Only the bottom button is registered. It opens the link and closes the dialog
                // activity.
                if (view.getId() == R.id.rl_bottom_button) {
                    onViewClicked(link, getActivity());
                    activity.finish();
                }
            }
        });

        Intent intent = new Intent(getActivity(), NoAnimationDialogActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Uses the item's own lc when it has one. Otherwise the lc is built from VELRONO_LC, a segment
     * chosen by whether shopId equals "712", and the category id. For example, id 5 with any other
     * shop gives VELRONO_LC + "_home_taohuasuan_b2c_5".
     */
    private void onViewClicked(String link, Context context) {

        String lc = mItemTHSBean.getLc();
        if (TextUtils.isEmpty(lc)) {
            if ("712".equals(mItemTHSBean.shopId)) {
                lc = VelronoConfig.VELRONO_LC + "_home_taohuasuan_tao_"
                        + mThsCate.getId();
            } else {
                lc = VelronoConfig.VELRONO_LC + "_home_taohuasuan_b2c_"
                        + mThsCate.getId();
            }
        }

        if (mItemTHSBean.actionBean != null) {
            // The action's sClick is forwarded when the item has an action; otherwise null is
            // passed.
            Utils.doGenDan((BaseSherlockActivity) getActivity(), mItemTHSBean.shopId, mItemTHSBean.getId(), link, mItemTHSBean.actionBean.sClick, lc, true);
        } else {
            Utils.doGenDan((BaseSherlockActivity) getActivity(), mItemTHSBean.shopId, mItemTHSBean.getId(), link, null, lc, true);
        }

    }

    /**
     * Loads one page of products. Its page, size and refresh flag are fixed when it is created.
     */
    private class GetTHSItemTask extends
            FLGenericTask<NineDotNineProductsBean> {

        private int requestPageIdx;
        private int requestPageSize;
        private boolean isrefresh;

        public GetTHSItemTask(Context ctx, int pageIdx, int pageSize, boolean isrefresh) {
            super(ctx);
            this.requestPageIdx = pageIdx;
            this.requestPageSize = pageSize;
            this.isrefresh = isrefresh;
        }

        @Override
        protected NineDotNineProductsBean getContent() throws HttpException {
            NineDotNineProductsParam param = new NineDotNineProductsParam(ctx);
            param.setChid(channel);
            param.setCid(String.valueOf(mThsCate.getId()));
            param.setPidx(String.valueOf(requestPageIdx));
            param.setPsize(String.valueOf(requestPageSize));
            // 如果不是刷新请求，则为预加载，这里需要先拿缓存
            param.setPreLocal(!isrefresh);

            // showCache may be called off the main thread, so the cached result is posted to the
            // UI thread. It is dropped once the fragment is detached from its activity.
            param.setCallBack(new AbstractRequestParams.CallBack() {
                @Override
                public void showCache(final Object obj) {
                    if (obj instanceof NineDotNineProductsBean) {
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    updateUI((NineDotNineProductsBean) obj);
                                }
                            });
                        }
                    }
                }
            });

            // The network result is returned to onSuccess.
            return VelronoBusiness.getInstance(ctx).getNineDotNineProducts(
                    param);
        }

        @Override
        public void onAnyError(int code, String msg) {
            // Shows the error message as a long toast.
            VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onSuccess(NineDotNineProductsBean result) {
            // A refresh replaces getTHSItemTask, so an older task's result is ignored and
            // pageindex is not advanced. For example, if page 2 is still loading when the user
            // pulls down, its late result changes nothing.
            if (result != null && getTHSItemTask == this) {
                updateUI(result);
                pageindex++;
            }
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
            // Ends the pull-down indicator and stamps it with the current time.
            pullDownView.endUpdate(new Date());
        }
    }

    /**
     * Fetches the banner list for the header and updates mBannerView with the result.
     */
    private class GetBannerTask extends FLGenericTask<BannerList> {

        public GetBannerTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected BannerList getContent() throws HttpException {
            GetBannerParam params = new GetBannerParam(ctx);
            params.setPos("9k9index");
            return VelronoApi.getInstance(ctx).getBanners(params);
        }

        @Override
        protected void onSuccess(BannerList result) {
            // The banner is shown only for a non-empty list that is flagged to be shown. Every
            // other outcome, errors included, hides it, and any cached mBannerList is kept.
            if (result != null && result.getBannerList() != null
                    && !result.getBannerList().isEmpty()) {
                if (result.isNeedShow()) {
                    mBannerView.setVisibility(View.VISIBLE);
                    mBannerList = result;

                    if (mBannerList.getwDh() == 0) {
                        // 默认 320 / 100
                        mBannerList.setwDh(3.2f);
                    }
                    updateBannerUI();
                } else {
                    mBannerView.setVisibility(View.GONE);
                }
            } else {
                mBannerView.setVisibility(View.GONE);
            }
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected void onAnyError(int code, String msg) {
            mBannerView.setVisibility(View.GONE);
        }

    }

    /**
     * Fetches remote buttons. Whether it succeeds or fails, the two local buttons are prepended
     * and the grid is laid out again.
     */
    private class GetButtonTask extends FLGenericTask<BannerList> {

        public GetButtonTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected BannerList getContent() throws HttpException {
            GetBannerParam params = new GetBannerParam(ctx);
            params.setPos("9k9buttonindex");
            return VelronoApi.getInstance(ctx).getBanners(params);
        }

        @Override
        protected void onSuccess(BannerList result) {
            // A null result keeps the previous list, and the local buttons are then added to it.
            if (result != null) {
                mButtonList = result;
                headGrid.setVisibility(View.VISIBLE);
            }
            loadLocalButton();
            updateButtonUI();
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected void onAnyError(int code, String msg) {
            // Dropping the remote list makes loadLocalButton start from an empty one.
            mButtonList = null;
            // 请求失败时只显示本地按钮
            loadLocalButton();
            updateButtonUI();
        }

    }

    /**
     * Adapter for the header's button grid. Its list is set only by update.
     */
    public class HeadGridAdapter extends BaseAdapter {
        private List<Banner> banners;
        private Context context;

        public HeadGridAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return banners == null ? 0 : banners.size();
        }

        @Override
        public Object getItem(int position) {
            return banners == null ? null : banners.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public void update(List<Banner> banners) {
            this.banners = banners;
            notifyDataSetChanged();
        }

        /**
         * Cells are ImageViews of fixed size, using a narrower width when the screen width is
         * below 720 pixels.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            final Banner banner = banners.get(position);

            if (banner == null) {
                return null;
            }
            String url = banner.getImage_url();

            // A recycled view is reused only if it is an ImageView. Otherwise a new one is created
            // and sized.
            if (convertView == null || !(convertView instanceof ImageView)) {
                convertView = new ImageView(context);
                ((ImageView) convertView).setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setBackgroundResource(R.drawable.bg_round_corner_small);
                int width = context.getResources().getDimensionPixelSize(
                        R.dimen.nine_width_home_button);
                if (VelronoApplication.SCREEN_WIDTH < 720) {
                    width = context.getResources().getDimensionPixelSize(R.dimen.nine_width_home_button_small);
                }
                int height = context.getResources().getDimensionPixelSize(
                        R.dimen.nine_height_home_button);
                AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                        width,
                        height);
                convertView.setLayoutParams(params);
            }
            // A remote image is shown with rounded corners of 5 dp. With no URL, the banner's
            // default drawable is used, as for the local buttons.
            if (!TextUtils.isEmpty(url)) {
                VelronoBitmapHandler handler = new VelronoBitmapHandler(context);
                handler.displayFullRoundImage((ImageView) convertView, url, -1,
                        Utils.dip2px(getActivity(), 5.0f));
            } else {
                ((ImageView) convertView).setImageResource(banner
                        .getDefaultResId());
            }

            // The listener is set again on every bind, so a recycled cell always acts on its
            // current banner. The click runs the banner's action and logs it with the link.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SuperfanActionBean action = banner.getAction();

                    if (action != null) {
                        Utils.doAction((BaseSherlockActivity) context, action,
                                LcGroup.ALBUM_99);
                        UserActLogCenter.onEvent(getActivity(), "app_99_button_click", action.getLink());
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Id of this fragment's category.
     */
    public int getCatId() {
        return mThsCate.getId();
    }

    /**
     * Changes the id used by later requests, by the cache file name, by the lc and by item
     * tagging.
     */
    public void setCatId(int catId) {
        mThsCate.setId(catId);
    }

    /**
     * Request code 0 with RESULT_OK opens the last clicked item through goUrl; any other result
     * shows a short toast. Other request codes are ignored.
     */
    public void onCustomActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    goUrl();
                } else {
                    VelronoToast.makeText(getActivity(),
                            getString(R.string.msg_no_auth_error),
                            Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Cancels the banner, button and item loads after the base class's own cancellation.
     */
    @Override
    protected void cancelTask() {
        super.cancelTask();
        Utils.cancelTask(mGetBannerTask);
        Utils.cancelTask(mGetButtonTask);
        Utils.cancelTask(getTHSItemTask);
    }
}
