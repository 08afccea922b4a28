/*
 * Shows a paged grid of brand products for one category id, with pull-down refresh, automatic
 * next-page loading and image prefetching. The first time the fragment becomes visible, or
 * whenever its list is empty, refresh resets paging to page one and starts a GetBrandProductTask.
 * At most one task runs at a time. On success the task sets pageIndex to the page it asked for,
 * and updateUI clears the list for page one, appends the new items, stores the total count and
 * style data, advances pageIndex and rebinds the adapter. The scroll listener loads the next page
 * once the grid reaches its last row while pages remain, and prefetches images for the next couple
 * of items.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.DotNineGoShopBean;
import com.velrono.android.bean.NineDotNineBrandProductBean;
import com.velrono.android.bean.NineDotNineCategoryDetailBean;
import com.velrono.android.bean.ProductStyle;
import com.velrono.android.bean.SuperfanImageBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetNineDotNineBrandProductParam;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.velrono.android.widget.NineDotNineBrandProductView;
import com.handmark.pulltorefresh.library.HeaderGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshHeaderGridView;

import java.util.ArrayList;
import java.util.List;

public class BrandDotNineCategoryFragment extends BaseFragment {
    
    /**
     * One key serves both the saved-state bundle and the fragment arguments.
     */
    public static final String CID_FLAG = "cid";
    
    private View mainView;
    
    private GridViewAdapter mGridViewAdapter;
    private PullToRefreshHeaderGridView mPullRefreshHeaderGridView;
    private HeaderGridView mHeaderGridView;
    
    /**
     * One-based number of the next page to request; updateUI advances it after each successful
     * page.
     */
    private int pageIndex = 1;
    private int pageSize = 20;
    /**
     * Total product count reported by the server, used to work out how many pages exist.
     */
    private int totalCnt;
    
    /**
     * 已加载的商品列表
     */
    private List<NineDotNineBrandProductBean> products = new ArrayList<NineDotNineBrandProductBean>();
    
    private ProductStyle productStyle = new ProductStyle();
    private DotNineGoShopBean goShopBean = new DotNineGoShopBean();
    private View listLoadingBar;
    private GetBrandProductTask getBrandProductTask;
    
    private int cid;
    
    /**
     * How many items past the last visible one get their image prefetched.
     */
    private static final int NUM_LOAD_IN_ADVANCE = 2;
    
    /**
     * Set after the first refresh, so that later visibility changes reload only when the list is
     * still empty.
     */
    private boolean initFalg = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        if (savedInstanceState != null && savedInstanceState.containsKey(CID_FLAG)) {
            cid = (Integer) savedInstanceState.getSerializable(CID_FLAG);
        }
        
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        cid = (Integer) intent.getSerializableExtra(CID_FLAG);
        
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The category id is stored so it can be read back from the bundle in onCreate.
        outState.putSerializable(CID_FLAG, cid);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        
        mainView = inflater.inflate(R.layout.nine_dot_nine_brand_product, container, false);
        
        listLoadingBar = mainView.findViewById(R.id.nine_dot_nine_brand_product_loading_bar);
        
        mPullRefreshHeaderGridView = (PullToRefreshHeaderGridView) mainView
                .findViewById(R.id.pghv_nine_dot_nine_brand_product);
        mHeaderGridView = mPullRefreshHeaderGridView.getRefreshableView();
        // Only pull-down is handled, and it restarts from page one; further pages are loaded from
        // the scroll listener instead of by pulling up.
        mPullRefreshHeaderGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HeaderGridView>() {
            
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
                refresh();
            }
            
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HeaderGridView> refreshView) {
            }
        });
        mPullRefreshHeaderGridView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
        
        // The adapter holds the same products list instance that updateUI clears and appends to.
        mGridViewAdapter = new GridViewAdapter(getActivity(), products, productStyle, goShopBean);
        mHeaderGridView.setAdapter(mGridViewAdapter);
        
        // 预加载图片
        mHeaderGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            
            // scrollState keeps the last reported state so flings can be skipped; preLastIndex
            // keeps the previous last-visible index so prefetching runs only when the view has
            // moved further down.
            int scrollState;
            int visibleLastIndex;
            int preLastIndex;
            
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }
            
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                
                // 速度停下来后，预加载N个
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                // Example: firstVisibleItem 4 with 6 visible gives visibleLastIndex 9. If
                // preLastIndex was 7 and the list is not flinging, the loop visits i 10 and 11.
                // With 11 adapter items, i 10 gives realPos 9, below 10, so item 10 is fetched; i
                // 11 gives realPos 10 and the loop stops.
                if (visibleLastIndex > 0 && visibleLastIndex > preLastIndex && scrollState != AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                    visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
                    if (visibleLastIndex > 0 && visibleLastIndex > preLastIndex) {
                        for (int i = visibleLastIndex + 1; i < visibleLastIndex + 1 + NUM_LOAD_IN_ADVANCE; i++) {
                            int realPos = i - 1;
                            if (realPos >= mGridViewAdapter.getCount() - 1) {
                                break;
                            }
                            NineDotNineBrandProductBean item = (NineDotNineBrandProductBean) mGridViewAdapter
                                    .getItem(i);
                            // Only the first image of each item is prefetched, chosen by
                            // connection type as below.
                            VelronoBitmapHandler hander = new VelronoBitmapHandler(getActivity());
                            List<SuperfanImageBean> imageBeanList = item.getImageList();
                            if (imageBeanList != null && imageBeanList.size() != 0) {
                                SuperfanImageBean imageBean = imageBeanList.get(0);
                                if (imageBean != null) {
                                    String productUrlHD = imageBean.getImageUrlHD();
                                    String productUrlLD = imageBean.getImageUrlLD();
                                    if (TextUtils.isEmpty(productUrlHD) && TextUtils.isEmpty(productUrlLD))
                                        return;
                                    String url = "";
                                    if (Utils.isWifiConnection(getActivity())) {
                                        // 如果是wifi，则优先取高清图，再取普通图
                                        if (!TextUtils.isEmpty(productUrlHD)) {
                                            url = productUrlHD;
                                        } else if (!TextUtils.isEmpty(productUrlLD)) {
                                            url = productUrlLD;
                                        }
                                    } else {
                                        // 如果非wifi，则优先取普通图，再取高清图
                                        if (!TextUtils.isEmpty(productUrlLD)) {
                                            url = productUrlLD;
                                        } else if (!TextUtils.isEmpty(productUrlHD)) {
                                            url = productUrlHD;
                                        }
                                    }
                                    // Item 0 gets image priority 3; the meaning of this value lies
                                    // in VelronoBitmapHandler.
                                    hander.downloadImage(url, 3);
                                }
                            }
                        }
                    }
                }
                // Updated on every scroll event, flings included, so after a fling the next
                // prefetch starts only if the view moves further down.
                preLastIndex = visibleLastIndex;
                
                // 滑到底部且存在产品时，自动加载下一页
                if (firstVisibleItem == 0 || visibleItemCount == 0)
                    return;
                
                // No new page is requested while the previous request is still running.
                if (getBrandProductTask == null || getBrandProductTask.getStatus() != AsyncTask.Status.RUNNING) {

                    // True when the last visible position is the final item, meaning the grid has
                    // reached its bottom.
                    if (firstVisibleItem + visibleItemCount == totalItemCount && pageIndex != 0) {
                        // The ceiling division gives the page count, e.g. totalCnt 45 and pageSize
                        // 20 gives 3 pages. pageIndex has already been incremented past the loaded
                        // pages, so with two pages loaded pageIndex is 3 and the last page is
                        // requested; loading stops once pageIndex exceeds the page count.
                        if (pageIndex <= (totalCnt + pageSize - 1) / pageSize) {
                            // With no products loaded, paging is left to refresh.
                            if (products.size() > 0) {
                                loadNextPage();
                            }
                        }
                    }
                }
                
            }
        });
        
        return mainView;
    }
    
    /**
     * Loads only on the first call, or when nothing is loaded yet, so returning to the page keeps
     * the items already loaded and their paging position.
     */
    private void initData(){
        if (!initFalg || products == null || products.size() == 0) {
            refresh();
            initFalg = true;
        }
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initData();
        }
    }

    
    public void refresh() {
        // pageIndex is reset before the task is created. If a request is already running,
        // loadNextPage does nothing, and the running result restores pageIndex from the page it
        // requested.
        pageIndex = 1;
        loadNextPage();
    }
    
    public void loadNextPage(){
        // The task copies pageIndex, pageSize and cid when it is built, so changes to them
        // afterwards do not affect a request already started.
        if (getBrandProductTask == null || getBrandProductTask.getStatus() != AsyncTask.Status.RUNNING) {
            getBrandProductTask = new GetBrandProductTask(getActivity(), pageIndex, pageSize, cid);
            getBrandProductTask.execute2();
        }
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 0 with any result other than RESULT_OK shows a no-authorization message; an
        // OK result takes no action here.
        switch (requestCode) {
        case 0:
            if (resultCode == Activity.RESULT_OK) {
                
            } else {
                VelronoToast.makeText(getActivity(),
                        getString(com.velrono.android.young.apps.R.string.msg_no_auth_error), Toast.LENGTH_SHORT).show();
            }
            break;
        
        default:
            break;
        }
    }
    
    @Override
    protected void cancelTask() {
        super.cancelTask();
        Utils.cancelTask(getBrandProductTask);
    }
    
    /**
     * The caller must first set pageIndex to the page the result belongs to, because that value
     * decides whether the list is cleared.
     */
    private void updateUI(NineDotNineCategoryDetailBean detailBean) {
        if (detailBean == null) {
            // A null result changes nothing; pageIndex is left unchanged.
            return;
        }
        if (pageIndex == 1) {
            // pageIndex has been set from the task's requestedPageIndex, so only a page-one
            // result clears the list.
            products.clear(); // 从第一页开始加载，清空list
        }
        products.addAll(detailBean.getProductList()); // 附加到集合中
        // The total, style and shop data are replaced by each page's values, not merged.
        totalCnt = detailBean.getTotalCount();
        productStyle = detailBean.getProductStyle();
        goShopBean = detailBean.getGoShopBean();
        pageIndex++;
        
        // The same products list is passed back, so the adapter keeps a reference to that list and
        // picks up the new style and shop beans.
        mGridViewAdapter.notifyDataChanged(products, productStyle, goShopBean);
    }

    /**
     * Binds each product to a NineDotNineBrandProductView, drawing every item with the shared
     * style and shop data.
     */
    class GridViewAdapter extends BaseAdapter {
        
        private Context context;
        private List<NineDotNineBrandProductBean> productList;
        private ProductStyle productStyle;
        private DotNineGoShopBean goShopBean;
        
        public GridViewAdapter(Context context, List<NineDotNineBrandProductBean> items, ProductStyle productStyle,
                DotNineGoShopBean goShopBean) {
            this.context = context;
            productList = items;
            this.productStyle = productStyle;
            this.goShopBean = goShopBean;
        }
        
        @Override
        public int getCount() {
            // A null list counts as empty, but getItem still indexes the list directly.
            return productList == null ? 0 : productList.size();
        }
        
        @Override
        public Object getItem(int position) {
            return productList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            NineDotNineBrandProductBean item = (NineDotNineBrandProductBean) getItem(position);
            
            // A new view is built only when none can be reused; the context is cast to
            // BaseSherlockActivity, so the adapter must be created with such an activity.
            if (convertView == null) {
                convertView = new NineDotNineBrandProductView((BaseSherlockActivity) context);
            }
            ((NineDotNineBrandProductView) convertView).setTimeDiff(VelronoApplication.serverNativeTimeDiff);
            ((NineDotNineBrandProductView) convertView).updateView(item, productStyle, goShopBean);
            
            return convertView;
        }
        
        public void notifyDataChanged(List<NineDotNineBrandProductBean> items, ProductStyle productStyle,
                DotNineGoShopBean goShopBean) {
            productList = items;
            this.productStyle = productStyle;
            this.goShopBean = goShopBean;
            this.notifyDataSetChanged();
        }
    }
    
    /**
     * Fetches one page of a category's products in the background and hands the result back to the
     * fragment's paging state.
     */
    private class GetBrandProductTask extends FLGenericTask<NineDotNineCategoryDetailBean> {
        
        // 请求页码
        int requestedPageIndex;
        // 请求页码大小
        int requestedPageSize;
        /**
         * A copy of the category id taken at construction, so the request uses the id as it was
         * when the task was built.
         */
        int cid;
        
        public GetBrandProductTask(Context ctx, int pageindex, int pageSize, int cid) {
            super(ctx);
            requestedPageIndex = pageindex;
            requestedPageSize = pageSize;
            this.cid = cid;
        }
        
        /**
         * This constructor leaves the page index, page size and cid at zero.
         */
        public GetBrandProductTask(Context ctx) {
            super(ctx);
        }
        
        @Override
        protected NineDotNineCategoryDetailBean getContent() throws HttpException {
            // The page size is sent as a string, while the page index and cid are set as ints.
            GetNineDotNineBrandProductParam params = new GetNineDotNineBrandProductParam(ctx);
            params.setCid(cid);
            params.setPidx(requestedPageIndex);
            params.setPsize(String.valueOf(requestedPageSize));
            NineDotNineCategoryDetailBean result = VelronoBusiness.getInstance(ctx).getNineDotNineBrandProduct(params);
            return result;
        }
        
        @Override
        protected void onTaskBegin() {
        }
        
        @Override
        protected void onTaskFinished() {
            // The pull-to-refresh indicator and the initial loading bar are both cleared when the
            // task finishes.
            mPullRefreshHeaderGridView.onRefreshComplete();
            listLoadingBar.setVisibility(View.GONE);
        }
        
        @Override
        protected void onSuccess(NineDotNineCategoryDetailBean result) {
            // Example: a request for page 3 sets pageIndex to 3, and updateUI then advances it to
            // 4, so the next scroll to the bottom asks for page 4.
            pageIndex = requestedPageIndex;
            updateUI(result);
        }
        
        @Override
        protected void onAnyError(int code, String msg) {
            // The server message is shown and pageIndex is left as it was, so the next scroll to
            // the bottom requests the same page again.
            VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
            if (requestedPageIndex == 1) {
            }
        }
    }
    
}
