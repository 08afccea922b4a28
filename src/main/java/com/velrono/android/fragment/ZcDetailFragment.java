/*
 * Shows a paged grid of product items for one banner event, identified by its zc id, with an
 * optional banner image as the grid header. When the activity is created it first shows any cached
 * JSON page from VelronoLocalEngine, then starts GetZcDetailTask for the current pageindex. Each
 * successful task passes its ListData to updateUI and then increments pageindex. Pulling down
 * resets to page 1 and cancels the running task, and scrolling to the bottom loads the next page
 * while pages remain. Clicking an item stores it in mItemTHSBean, may check installed apps on a
 * worker thread that reports back through handler, and then opens the item's link directly or
 * through a one-button dialog.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.NoAnimationDialogActivity;
import com.velrono.android.activity.ZhuanChangActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.ThsGridAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.Banner;
import com.velrono.android.bean.BannerZc;
import com.velrono.android.bean.ItemTHSBean;
import com.velrono.android.bean.NineDotNineProductItemBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.NineDotNineProductsParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.IOnClickListener;
import com.velrono.android.util.Utils;
import com.velrono.android.view.TangFontTextView;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ZcDetailFragment extends BaseFragment {
    /**
     * Intent extra key under which the caller passes the Banner that onCreate reads.
     */
    public static final String EXTRA_BANNER_EVENT = "extra_banner_event";
    public static final String LC = "_99_album";
    /**
     * Page to request next, starting at 1. Pull-down resets it to 1 and only onSuccess increments
     * it; while it is 1, updateUI clears items before adding.
     */
    private int pageindex = 1;
    /**
     * Sent as the page size and used to compute the page count: with totalCnt 85, (85 + 39) / 40 =
     * 3 pages.
     */
    private int size = 40;
    private PullToRefreshHeaderGridView mPullRefreshHeaderGridView;
    private GetZcDetailTask getZcDetailTask;
    /**
     * Backing list shared with thsGridAdapter. updateUI changes it in place, so
     * notifyDataSetChanged sees the new rows.
     */
    private List<ItemTHSBean> items = new ArrayList<>();
    private ThsGridAdapter thsGridAdapter;
    private ProgressDialog progressDialog;
    /**
     * Item last clicked. toTaobao, goUrl, onViewClicked and onActivityResult all read it.
     */
    private ItemTHSBean mItemTHSBean;
    private View mainView;
    private Banner mBannerEvent;
    private String lc;
    private ImageView mBannerView;
    /**
     * Total item count from the last updateUI; used only to bound paging in onScroll.
     */
    private int totalCnt;
    private View banner;
    private HeaderGridView mHeaderGridView;
    /**
     * Filled by the worker thread in itemClick and read by handler on message 0, which is sent
     * only when the list is non-empty.
     */
    private List<AppModel> taobaoApp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are turned back into an Intent, so the banner and lc extras are read as
        // from an activity Intent.
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        mBannerEvent = (Banner) intent.getSerializableExtra(EXTRA_BANNER_EVENT);
        // lc may be null; onViewClicked then builds one from the item's shopId and the zc id.
        lc = intent.getStringExtra("lc");
    }

    private View listLoadingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mainView = inflater.inflate(R.layout.zc_fragment, container, false);
        listLoadingBar = mainView.findViewById(R.id.listLoadingBar);
        mPullRefreshHeaderGridView = (PullToRefreshHeaderGridView) mainView.findViewById(R.id.gv_list);
        mHeaderGridView = mPullRefreshHeaderGridView.getRefreshableView();
        mPullRefreshHeaderGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                // Page 1 makes the next updateUI replace the items instead of appending to them.
                pageindex = 1;
                // The running task is cancelled and dropped so that the RUNNING check in
                // loadNextPage does not block the refresh.
                Utils.cancelTask(getZcDetailTask);
                getZcDetailTask = null;
                loadNextPage();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {

            }
        });
        // Only pull-down is enabled; further pages come from the scroll listener.
        mPullRefreshHeaderGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        thsGridAdapter = new ThsGridAdapter(getActivity(), items);
        // Built once here. updateUI adds it as a header only when a banner image exists and no
        // header is present yet.
        banner = getActivity().getLayoutInflater().inflate(R.layout.banner_single_img, null);
        mBannerView = (ImageView) banner.findViewById(R.id.iv_banner);
        initBannerView();
        mHeaderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemClick((ItemTHSBean) parent.getAdapter().getItem(position));
            }
        });
        mHeaderGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // These fields keep their values between callbacks; preLastIndex holds the previous
            // last index so that prefetching runs only when new rows appear.
            int visibleLastIndex;
            int preLastIndex;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int itemsLastIndex = thsGridAdapter.getCount() - 1; //数据集最后一项的索引
                int lastIndex = itemsLastIndex + 1;                //加上底部的loadMoreView项
                if ((getZcDetailTask == null
                        || getZcDetailTask.getStatus() != AsyncTask.Status.RUNNING)
                        && scrollState == SCROLL_STATE_IDLE
                        && visibleLastIndex == lastIndex) {
                    VelronoLog.d("BaseListFragment", "visibleLastIndex:" + visibleLastIndex);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //预加载后面几项的图片
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                if (visibleLastIndex > 0 && visibleLastIndex > preLastIndex) {
                    //有新的item出现
                    int realVisibleLastIndex = visibleLastIndex;
                    int realTotalItemCount = totalItemCount;
                    // With a header, both indices shift back by two; for example, visibleLastIndex
                    // 9 with totalItemCount 42 becomes 7 and 40.
                    if (mHeaderGridView.getHeaderViewCount() > 0) {
                        //有头部时，预加载的开始位置去除两个位置
                        realVisibleLastIndex = visibleLastIndex - 2;
                        realTotalItemCount = totalItemCount - 2;
                    }
                    // Prefetches the next four thumbnails. With 7 and 40: 39 >= 11 and 40 - 8 = 32
                    // > 4, so endIndex is 12 and items 8 to 11 are fetched.
                    if (realTotalItemCount - 1 >= realVisibleLastIndex + 4) {//后面至少还有4个item
                        int endIndex = realTotalItemCount - (realVisibleLastIndex + 1) > 4 ? realVisibleLastIndex + 5
                                : realTotalItemCount;
                        for (int i = realVisibleLastIndex + 1; i < endIndex; i++) {
                            ItemTHSBean item = (ItemTHSBean) thsGridAdapter.getItem(i);
                            // Each prefetched image gets its own VelronoBitmapHandler.
                            VelronoBitmapHandler hander = new VelronoBitmapHandler(getActivity());
                            hander.downloadImage(item.getThumb(), 3);
                        }
                    }
                }
                //预加载代码结束
                preLastIndex = visibleLastIndex;
                // Loads only when no task is running, the last item is visible, the list is
                // non-empty and pageindex is within the page count. With totalCnt 85 there are 3
                // pages, so after page 3 succeeds pageindex is 4 and loading stops.
                if ((getZcDetailTask == null
                        || getZcDetailTask.getStatus() != AsyncTask.Status.RUNNING)//最关键的一句，防止多次分发任务
                        && (firstVisibleItem + visibleItemCount == totalItemCount)//到底了
                        && pageindex != 0 && pageindex <= (totalCnt + size - 1) / size && items.size() > 0) {
                    loadNextPage();
                }
            }
        });
        return mainView;
    }

    public void initBannerView() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int padding = getResources().getDimensionPixelSize(R.dimen.list_item_margin);
		// Height is the screen width minus both side margins, divided by 2.9; at 1080 px width
		// with a 16 px margin, (1080 - 32) / 2.9 truncates to 361.
		int itemHeight = (int) ((dm.widthPixels - padding * 2) / 2.9);
		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mBannerView.getLayoutParams();
		// The view may not have layout params yet, so new ones are made; otherwise they are cast
		// to LinearLayout params.
		if (param == null) {
			param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
		}
		param.height = itemHeight;
		// Width is the full screen width, not reduced by the margins used for the height.
		param.width = dm.widthPixels;
		mBannerView.setLayoutParams(param);
	}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cache name joins a fixed prefix, the zc id and "ndn_buffer.txt", so each event has
        // its own cached page.
        String preFix = "nullnullnull" + mBannerEvent.getZcId();
        String jsonData = VelronoLocalEngine.getInstance(getActivity()).getNineDotNineDataInternal(preFix + "ndn_buffer.txt");
        // Parsed the same way as the network response in getContent, so cached items appear before
        // the request finishes. Parse errors are only printed, and loading still goes on.
        if (!TextUtils.isEmpty(jsonData)) {
            try {
                JSONObject jsonObj = (JSONObject) new JSONTokener(jsonData).nextValue();
                NineDotNineProductsBean dataBean = NineDotNineProductsBean.parseJson(jsonObj);
                if (dataBean != null) {
                    List<NineDotNineProductItemBean> itemBeanList = dataBean.itemBeanList;
                    if (itemBeanList != null) {
                        List<ItemTHSBean> productList =  new ArrayList<>();
                        for(NineDotNineProductItemBean bean : itemBeanList){
                            ItemTHSBean item = ItemTHSBean.thsBeanAdapter(bean);
                            item.setTotal_count(dataBean.getTotalCnt());
                            productList.add(item);
                        }
                        // pageindex is still 1 here, so this fills items, and the network page 1
                        // later replaces them.
                        BaseListFragment.ListData<ItemTHSBean> listData = new BaseListFragment.ListData<>(dataBean.getTotalCnt(), productList);
                        listData.setJsonExtra(dataBean.banner);
                        updateUI(listData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        // Called whether or not the cache held data.
        loadNextPage();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void loadNextPage() {
        // At most one task runs at a time: a call during a RUNNING task does nothing, and a
        // finished or cancelled task is replaced.
        if (getZcDetailTask == null || getZcDetailTask.getStatus() != AsyncTask.Status.RUNNING) {
            // The page index is captured when the task is created, so later changes to pageindex
            // do not affect this request.
            getZcDetailTask = new GetZcDetailTask(getActivity(), pageindex, size, false);
            getZcDetailTask.execute2();
        }
    }

    private void updateUI(BaseListFragment.ListData<ItemTHSBean> tItemTHSBeans) {
        if (pageindex == 1) {
            items.clear();
        }
        totalCnt = tItemTHSBeans.getTotalCnt();
        if (tItemTHSBeans.getDataset() != null) {
            items.addAll(tItemTHSBeans.getDataset());
        }
        // The extra JSON holds banner details. When present and parsable, it replaces
        // mBannerEvent, so the header image and title come from the response rather than the
        // passed-in banner.
        String detail = tItemTHSBeans.getJsonExtra();
        if (!TextUtils.isEmpty(detail)) {
            try {
                BannerZc bannerZc = new BannerZc(detail);
                mBannerEvent = bannerZc.adapterToBanner();
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
        if (mBannerEvent != null && !TextUtils.isEmpty(mBannerEvent.getImage_url())) {
            // On the first update with an image, the header is added before setAdapter; later
            // updates only notify the adapter.
            if (mHeaderGridView.getHeaderViewCount() == 0) {
                // The listener sets the bitmap itself at start, finish and failure, as well as
                // through displayImage.
                VelronoBitmapHandler handler = new VelronoBitmapHandler(getActivity(), new Loader.ILoaderEvent<Bitmap>() { //进行二次刷新，防止外链请求到图片后没有load上
                    @Override
                    public void loadFinish(String key, Bitmap file) {
                        mBannerView.setImageBitmap(file);//refresh for loaded file
                    }

                    @Override
                    public void loadStart(String key, Bitmap file) {
                        mBannerView.setImageBitmap(file);//refresh for loading file
                    }

                    @Override
                    public void loadFail(String key, Bitmap defaultFile) {
                        mBannerView.setImageBitmap(defaultFile);//refresh for default file
                    }
                });
                handler.displayImage(mBannerView, mBannerEvent.getImage_url(), R.drawable.banner_bg, 0, 1);
                mHeaderGridView.addHeaderView(banner);
                mHeaderGridView.setAdapter(thsGridAdapter);
                ((ZhuanChangActivity) getActivity()).setTitle(mBannerEvent.getZcName());
            } else {
                thsGridAdapter.notifyDataSetChanged();
            }
        } else {
            // Without a banner image, the adapter is set on the first update and later updates
            // only notify it.
            if (mHeaderGridView.getAdapter() == null) {
                mHeaderGridView.setAdapter(thsGridAdapter);
            } else {
                thsGridAdapter.notifyDataSetChanged();
            }
        }
    }


    private void itemClick(ItemTHSBean thsdata) {
        mItemTHSBean = thsdata;
        // The app check runs only when updateInfo reports isSuckByTb. Once taobaoFlag is true the
        // check is skipped, and infoFlag decides whether a confirmation dialog comes before
        // toTaobao.
        if (VelronoApplication.updateInfo != null && VelronoApplication.updateInfo.isSuckByTb()) {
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
                // Not cancelable by the user; handler dismisses it on message 0 or 1.
                progressDialog = ProgressDialog.show(getActivity(), getString(R.string.check_taobao),
                        getString(R.string.search_taobao), true, false);
                // queryAppInfo runs off the UI thread, and its result returns through handler: 0
                // when at least one app is found, 1 otherwise.
                new Thread() {
                    @Override
                    public void run() {
                        taobaoApp = Utils.queryAppInfo(getActivity());
                        if (taobaoApp.size() > 0) {
                            handler.sendEmptyMessage(0);
                        } else {
                            handler.sendEmptyMessage(1);
                        }
                    }
                }.start();
            }
        } else {
            toTaobao();
        }
    }

    /**
     * Created without a Looper argument, so it handles messages on the thread that constructs the
     * fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();

                    // Only the first app found is checked, comparing its versionName with the
                    // taobao_ver string. When Utils.compare returns false, an event is logged and
                    // showDialog replaces opening the item.
                    if (!Utils.compare(taobaoApp.get(0).getVersionName(), getResources().getString(R.string.taobao_ver))) {
                        UserActLogCenter.onEvent(getActivity(), "lowtaobao_open");
                        showDialog();
                    } else {
                        // Set here so that later clicks skip the app check entirely.
                        VelronoApplication.taobaoFlag = true;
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
                    }
                    break;
                // No matching app was found: the event is logged and showDialog is shown instead.
                case 1:
                    progressDialog.dismiss();
                    UserActLogCenter.onEvent(getActivity(), "notaobao_open");
                    showDialog();
                    break;
                // Message 2 opens the stored item directly.
                case 2:
                    toTaobao();
                    break;
            }
        }
    };

    public void toTaobao() {
        // Nothing happens until an item has been clicked.
        if (mItemTHSBean != null) {
            goUrl();
        }
    }

    public void goLogin() {
        UserActLogCenter.onEvent(getActivity(), "FL65");
        Intent i = new Intent(getActivity(), LoginActivity.class);
        // Request code 0 matches the case in onActivityResult, which replays goUrl on RESULT_OK.
        startActivityForResult(i, 0);
    }

    private void goUrl() {
        // Type 2 opens the link at once; any other type shows a dialog built from the first choice
        // only. An item with no actionBean, or with no choices, does nothing.
        if (mItemTHSBean.actionBean != null) {
            if (mItemTHSBean.actionBean.type == 2) {
                onViewClicked(mItemTHSBean.actionBean.link, getActivity(), lc);
            } else {
                //弹出选择框
                List<NineDotNineProductItemBean.ActionBean.ChoiceBean> choiceList = mItemTHSBean.actionBean.choiceBeanList;
                if (choiceList != null && !choiceList.isEmpty()) {
                    NineDotNineProductItemBean.ActionBean.ChoiceBean bean = choiceList.get(0);
                    showChoiceDialog(bean.name, bean.link, mItemTHSBean.actionBean.info);
                }
            }
        }
    }

    /**
     * The layout and listener go to NoAnimationDialogActivity through the static initDialog before
     * that activity is started, so these two calls must stay in this order.
     */
    protected void showChoiceDialog(String name, final String link, String info) {
        View layoutAction = LayoutInflater.from(getActivity()).inflate(R.layout.activity_dialog_with_one_button, null);
        TangFontTextView  tvInfo = (TangFontTextView)layoutAction.findViewById(R.id.tv_superfan_presell_hint);
        TangFontTextView  tvBottom = (TangFontTextView)layoutAction.findViewById(R.id.tv_bottom_button);
        if (!TextUtils.isEmpty(info)) {
            tvInfo.setText(info);
        }
        if(!TextUtils.isEmpty(name)){
            tvBottom.setText(name);
        }
        // Only the bottom button is registered. Its click opens the link and finishes the dialog
        // activity.
        int[] viewId = {R.id.rl_bottom_button};
        NoAnimationDialogActivity.initDialog(layoutAction, viewId, new NoAnimationDialogActivity.OnClickDialogListener() {
            @Override
            public void onClickDialog(View view, Activity activity) {
                if(view.getId() == R.id.rl_bottom_button){
                    onViewClicked(link, getActivity(), lc);
                    activity.finish();
                }
            }

        });
        getActivity().startActivity(new Intent(getActivity(), NoAnimationDialogActivity.class));
    }

    private void onViewClicked(String link, Context context, String lc) {
        // The parameter lc shadows the field. When empty, it is built from the shopId and zc id;
        // for example, zc id 15 with shopId "712" gives VELRONO_LC + "_home_taohuasuan_tao_15".
        if (TextUtils.isEmpty(lc)) {
            if (mItemTHSBean.shopId.equals("712")) {
                lc = VelronoConfig.VELRONO_LC + "_home_taohuasuan_tao_" + mBannerEvent.getZcId();
            } else {
                lc = VelronoConfig.VELRONO_LC + "_home_taohuasuan_b2c_" + mBannerEvent.getZcId();
            }
        }
        // sClick from actionBean is passed to Utils.doGenDan when present; otherwise null is
        // passed.
        if (mItemTHSBean.actionBean != null) {
            Utils.doGenDan((BaseSherlockActivity) getActivity(), mItemTHSBean.shopId, mItemTHSBean.getId(), link, mItemTHSBean.actionBean.sClick, lc, true);
        } else {
            Utils.doGenDan((BaseSherlockActivity) getActivity(), mItemTHSBean.shopId, mItemTHSBean.getId(), link, null, lc, true);
        }
    }

    // -----------------------------------------public
    // methods----------------------------------------

    public String getCatId() {
        // Returns the zc id as text; setCatId parses it with Integer.parseInt, so non-numeric
        // input throws NumberFormatException.
        return "" + mBannerEvent.getZcId();
    }

    public void setCatId(String catId) {
        mBannerEvent.setZcId(Integer.parseInt(catId));
    }

    // -----------------------------------------inner
    // classes----------------------------------------
    private class GetZcDetailTask extends FLGenericTask<BaseListFragment.ListData<ItemTHSBean>> {
        /**
         * Page index and size are fixed when the task is created.
         */
        private int requestPageIdx;
        private int requestPageSize;

        public GetZcDetailTask(Context ctx, int pageIdx, int pageSize, boolean isFirstTime) {
            super(ctx);
            this.requestPageIdx = pageIdx;
            this.requestPageSize = pageSize;
        }

        @Override
        protected BaseListFragment.ListData<ItemTHSBean> getContent() throws HttpException {
            // Builds the request from the zc id, page index and size. Returns null when the
            // response or its item list is null.
            NineDotNineProductsParam param = new NineDotNineProductsParam(ctx);
            param.setZcid(""+mBannerEvent.getZcId());
            param.setPidx(String.valueOf(requestPageIdx));
            param.setPsize(""+requestPageSize);
            NineDotNineProductsBean dataBean = VelronoApi.getInstance(ctx).getNineDotNineProducts(param);
            if (dataBean != null) {
                List<NineDotNineProductItemBean> itemBeanList = dataBean.itemBeanList;
                if (itemBeanList != null) {
                    List<ItemTHSBean> productList =  new ArrayList<>();
                    for(NineDotNineProductItemBean bean : itemBeanList){
                        ItemTHSBean item = ItemTHSBean.thsBeanAdapter(bean);
                        // Every item carries the page's total count.
                        item.setTotal_count(dataBean.getTotalCnt());
                        productList.add(item);
                    }
                    BaseListFragment.ListData<ItemTHSBean> data = new BaseListFragment.ListData<>(dataBean.getTotalCnt(), productList);
                    data.setJsonExtra(dataBean.banner);
                    return data;
                }
            }
            return null;
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {
            // The refresh indicator and the loading bar are both hidden when the task ends.
            mPullRefreshHeaderGridView.onRefreshComplete();
            listLoadingBar.setVisibility(View.GONE);
        }

        @Override
        public void onAnyError(int resultCode, String message) {
            // Errors only show a toast; pageindex is not advanced, so the next trigger asks for
            // the same page again.
            VelronoToast.makeText(ctx, message, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onSuccess(BaseListFragment.ListData<ItemTHSBean> tItemTHSBeans) {
            updateUI(tItemTHSBeans);
            // Incremented after updateUI, so updateUI still sees the page just loaded; with page 1
            // that means clearing items first.
            pageindex++;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // After login succeeds, the stored item's action is retried.
                    goUrl(); //获得授权后立即发起之前的动作
                } else {
                    VelronoToast.makeText(getActivity(), getString(R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }
}
