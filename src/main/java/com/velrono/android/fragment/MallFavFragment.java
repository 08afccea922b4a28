/*
 * Shows the user's favourite shops in a list, fetching them from the server whenever the page
 * becomes visible and falling back to the local shop store when the fetch fails. Un-favourited
 * shops wait in a static list and are sent as one cancel request when the page is hidden or
 * paused. The isUnFav flag limits that to one request per load, and loadFavList re-arms it.
 * Scrolls are forwarded to an external ScrollTabHolder as page 1. adjustScroll keeps the list
 * aligned under a header shared with BrandMallActivity.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.velrono.android.activity.BrandMallActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.MallFavAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.MallDataBean;
import com.velrono.android.bean.Shop;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.GetMallFavListParam;
import com.velrono.android.requestParam.MallFavParam;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.view.LetterIndexBar;
import com.velrono.android.view.ScrollTabHolder;

import java.util.ArrayList;
import java.util.List;

public class MallFavFragment extends BaseFragment implements ScrollTabHolder {

    private MallFavAdapter mAdapter;
    
    private ListView mListView;
    
    /**
     * Replaced with a new list on each load result rather than edited in place.
     */
    private List<Shop> shopList = new ArrayList<Shop>();
    
    private ImageView mIvEmpty;
    
    protected ScrollTabHolder mScrollTabHolder;
    
    private GetFavListTask mGetFavListTask;
    
    private FavCancelTask mFavCancelTask;
    
    /**
     * True once a cancel request has gone out for the current load; cleared by loadFavList.
     */
    private boolean isUnFav;
    
    /**
     * Static, so every instance shares it; each onCreate swaps in a new empty list, dropping
     * entries that were never sent.
     */
    public static List<Shop> cancelFavShops;    // 取消的店铺 
    
    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder){
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Pausing flushes queued un-favourites, the same as hiding the page in setUserVisibleHint.
        cancelFav();
        super.onPause();
    }

    /**
     * Sends the queued un-favourites once per loaded list: isUnFav is set here and cleared when the
     * list is loaded again.
     */
    private void cancelFav() {
        if(cancelFavShops != null && cancelFavShops.size() > 0 && getActivity() != null && !isUnFav) {
            isUnFav = true;
            // The task gets the application context, which stays valid after the hosting activity
            // goes away.
            mFavCancelTask = new FavCancelTask(getActivity().getApplicationContext(), cancelFavShops);
            mFavCancelTask.execute2();
        }
    }
    
    @Override
    protected void cancelTask() {
        super.cancelTask();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts each fragment instance with an empty queue; cancelFav does nothing until entries
        // are added.
        cancelFavShops = new ArrayList<Shop>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.mall_subfragment, container, false);
        
        mListView = (ListView) rootView.findViewById(R.id.listview);
        mIvEmpty = (ImageView) rootView.findViewById(R.id.iv_empty);
        LetterIndexBar indexBar = (LetterIndexBar)rootView.findViewById(R.id.letterIndexbar);
        // The letter index is part of the shared layout but is hidden on this page.
        indexBar.setVisibility(View.GONE);
        
        mAdapter = new MallFavAdapter(getActivity(), null);
        mListView.setDivider(null);
        mListView.setDividerHeight(0);
        mListView.setPadding(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.sf_activity_padding));
        // The placeholder header takes adapter position 0 so the first shop sits below the shared
        // header; click positions are shifted to match.
        View headerPlaceHolder = inflater.inflate(R.layout.view_header_placeholder_mall, mListView, false);
        mListView.addHeaderView(headerPlaceHolder);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 跳过头部占位视图
                position = position > 0 ? position - 1 : position;
                // Example: tapping the first shop gives position 1, which maps to item 0; a tap on
                // the header (position 0) stays 0 and also resolves to item 0.
                Object object = mAdapter.getItem(position);
                // Items that are not Shop instances are ignored.
                if (object instanceof Shop) {
                    Shop shop = (Shop) object;
                    Utils.doAction((BaseSherlockActivity)getActivity(), shop.getAction(), LcGroup.MALL_FAV);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Page index 1 identifies this list to the holder; nothing is forwarded until
                // setScrollTabHolder is called.
                if (mScrollTabHolder != null) {
                    mScrollTabHolder.onScroll(view, firstVisibleItem,
                            visibleItemCount, totalItemCount, 1);
                }
            }
        });

        return rootView;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible reloads the list; becoming hidden flushes pending un-favourites.
        if(isVisibleToUser) {
            loadFavList();
        } else {
            cancelFav();
        }
    }

    private void loadFavList() {
        isUnFav = false;
        // Only a running fetch blocks a new one; a pending or finished task is replaced.
        if(mGetFavListTask == null || mGetFavListTask.getStatus() != AsyncTask.Status.RUNNING) {
            mGetFavListTask = new GetFavListTask(getActivity());
            mGetFavListTask.execute2();
        }
    }

    /**
     * 收藏获取接口
     */
    private class GetFavListTask extends FLGenericTask<MallDataBean>{

        public GetFavListTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected MallDataBean getContent() throws HttpException {
            GetMallFavListParam param = new GetMallFavListParam(ctx);
            // The uid is added only for a logged-in user; otherwise the request goes without it.
            if(Utils.isUserOAuthValid()){
                // uid 进行参数指定
                param.setUid("" + VelronoApplication.userAuthdata.id);
            }
            VelronoApi api = VelronoApi.getInstance(ctx);
            MallDataBean dataBean = api.getMallFavList(param);
            return dataBean;
        }

        @Override 
        protected void onSuccess(MallDataBean result) {
            if(result != null){
                List<Shop> shops = result.getResult();
                // An empty or missing shop list clears the adapter and shows the empty image; a
                // null result shows the image but leaves the old rows in place.
                if(shops != null && shops.size() > 0){
                    // 收藏的店铺都显示为已收藏状态
                	for(Shop shop : shops) {
                		shop.setFav(true);
                	}
                	shopList = shops;
                    mAdapter.notifyDataChanged(shopList);
                    mIvEmpty.setVisibility(View.GONE);
                    // 更新到数据库中去
                    VelronoLocalEngine engine = VelronoLocalEngine.getInstance(ctx);
                    // The saved copy is what onAnyError reads back when the network fails.
                    engine.saveShops(shopList);
                } else {
                    shopList = new ArrayList<Shop>();
                    mAdapter.notifyDataChanged(shopList);
                    mIvEmpty.setVisibility(View.VISIBLE);
                }
            } else {
                mIvEmpty.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected void onAnyError(int code, String msg) {
        	VelronoLocalEngine engine = VelronoLocalEngine.getInstance(ctx);
            // On any error the list is rebuilt from the local store, and the empty image depends
            // on what that query returns, including null.
            shopList = engine.queryShops(3);
            mAdapter.notifyDataChanged(shopList);
            if( shopList == null || shopList.size() == 0 ){
                mIvEmpty.setVisibility(View.VISIBLE);
            } else {
                mIvEmpty.setVisibility(View.GONE);
            }
        }
        
        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {

        }
    }
    
    private class FavCancelTask extends FLGenericTask<Boolean>{
        
        /**
         * Used only to build the request content.
         */
        private List<Shop> shops;
        
        public FavCancelTask(Context ctx, List<Shop> shops) {
            super(ctx);
            this.shops = shops;
        }

        @Override
        protected Boolean getContent() throws HttpException {
            MallFavParam param = new MallFavParam(ctx);
            // Milliseconds divided by 1000 give whole seconds, truncated: 12,345 ms becomes 12.
            param.setT("" + System.currentTimeMillis() / 1000);
            if(Utils.isUserOAuthValid()){
                // uid 进行参数指定
                param.setUid("" + VelronoApplication.userAuthdata.id);
            }
            // With no shops the content field stays unset and the request is still sent.
            if (shops != null && shops.size() > 0) {
                String content = MallFavParam.generateContent(shops);
                param.setContent(content);
            }
            VelronoApi api = VelronoApi.getInstance(ctx);
            boolean result = api.mallCancelFav(param);
            // Local rows are deleted only after the server confirms, and the loop walks the static
            // list as it stands at that moment.
            if(result) {
                for(Shop shop : cancelFavShops) {
                    // 本地数据库更改为未收藏
                    VelronoLocalEngine.getInstance(ctx).deleteShop(shop);
                }
            }
            return result;
        }
        
        @Override
        protected void onSuccess(Boolean result) {

        }

        @Override
        protected void onAnyError(int code, String msg) {

        }
        
        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }
        
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        // With a zero offset and the list already past the header row, the position is left alone.
        if (scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1) {
            return;
        }
        final int headHeight = getResources().getDimensionPixelSize(R.dimen.mall_header_height);
        // Example: with a header height of 200 the half is 100. A translationY of -100 takes the
        // else branch and calls smoothScrollBy(100, 1). Any other value jumps so that row 1, the
        // first shop, sits scrollHeight pixels from the top.
        if(Math.abs(BrandMallActivity.translationY) != headHeight/2) {
            mListView.setSelectionFromTop(1, scrollHeight);
        } else {
            mListView.smoothScrollBy(-BrandMallActivity.translationY, 1);
        }
    }

    /**
     * Left empty; this list forwards its own scrolls through the listener set in onCreateView.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount,
            int pagePosition) {

    }
}
