/*
 * Lists every shop grouped by initial letter, with a letter index bar that jumps to a group. Data
 * is loaded lazily: lazyLoad starts a GetShopsTask only once the view is built (isPrepared) and
 * the fragment is visible (isVisible), and only if no task exists yet. The task asks for locally
 * cached data first; the cached copy is pushed to the UI through a callback, then the network
 * result arrives in onSuccess, and both paths refresh the adapter, shopList and the index bar.
 * Inside NavigationActivity there is no header placeholder, and tapping a shop returns its action
 * to the caller instead of running it. List scrolling is forwarded to a ScrollTabHolder, and
 * adjustScroll lets the host set this list's offset in return.
 */
package com.velrono.android.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.velrono.android.activity.BrandMallActivity;
import com.velrono.android.activity.NavigationActivity;
import com.velrono.android.activity.base.BaseFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.MallAllAdapter;
import com.velrono.android.bean.LetterIndex;
import com.velrono.android.bean.MallDataBean;
import com.velrono.android.bean.Shop;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.AbstractRequestParams;
import com.velrono.android.requestParam.GetMallDataParam;
import com.velrono.android.util.Utils;
import com.velrono.android.view.LetterIndexBar;
import com.velrono.android.view.ScrollTabHolder;
import com.velrono.android.view.TangFontTextView;

import java.util.List;

public class MallAllFragment extends BaseFragment implements LetterIndexBar.OnIndexChangeListener, ScrollTabHolder{

    private ListView mListView;
    private LetterIndexBar mLetterIndexBar;
    private TangFontTextView mTvIndex;

    private GetShopsTask mGetShopsTask;
    private MallAllAdapter mAdapter;
    private View placeHolderView;

    /**
     * Set by the host; while null, scroll events are not forwarded.
     */
    protected ScrollTabHolder mScrollTabHolder;

    /**
     * The last data shown, null until the first load; onSuccess compares against it to skip a
     * redundant refresh, and it seeds the adapter when the view is recreated.
     */
    private MallDataBean shopList;

    /**
     * Set only at the end of onCreateView; lazyLoad waits for both this and isVisible.
     */
    private boolean isPrepared;
    private boolean isVisible;
    private boolean isNavigation;

    public void setScrollTabHolder(ScrollTabHolder scrollTabHolder){
        mScrollTabHolder = scrollTabHolder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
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
        // Decided in onCreate because onCreateView, which runs later, depends on it.
        isNavigation = getActivity() instanceof NavigationActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.mall_subfragment, container, false);
        mListView = (ListView) contentView.findViewById(R.id.listview);
        mLetterIndexBar = (LetterIndexBar) contentView.findViewById(R.id.letterIndexbar);
        mTvIndex = (TangFontTextView) contentView.findViewById(R.id.tvIndexLetter);

        mAdapter = new MallAllAdapter(getActivity(), shopList);

        // The placeholder header reserves space under the host's collapsible header; adding it
        // shifts list positions by one relative to the adapter.
        placeHolderView = inflater.inflate(R.layout.view_header_placeholder_mall, mListView, false);
        if(!isNavigation) {
            mListView.addHeaderView(placeHolderView);
        }else{
            //头部不需要 placeholder，调整索引栏的上边距
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLetterIndexBar.getLayoutParams();
            // With no header above the list, the index bar's top margin is removed.
            layoutParams.topMargin = 0;

        }

        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Removes the header offset: with the placeholder present, list position 3 maps to
                // adapter item 2.
                int currentItem = (!isNavigation && position > 0) ? (position - 1) : position;
                Object o = mAdapter.getItem(currentItem);
                if (o instanceof Shop) {
                    // Local types 2 and 0 log the same click event; other types log nothing.
                    if(((Shop) o).getLocalType() == 2){
                        UserActLogCenter.onEvent(getActivity(), "brandmall_click", ((Shop) o).getName());
                    }else if(((Shop) o).getLocalType() == 0){
                        UserActLogCenter.onEvent(getActivity(), "brandmall_click", ((Shop) o).getName());
                    }

                    if(isNavigation){
                        // In navigation mode the shop's action is returned under "action" with
                        // RESULT_OK and the picker activity finishes.
                        Intent data = new Intent();
                        data.putExtra("action", ((Shop) o).getAction());
                        getActivity().setResult(Activity.RESULT_OK, data);
                        getActivity().finish();
                    }else{
                        Utils.doAction((BaseSherlockActivity) getActivity(), ((Shop) o).getAction(), "");
                    }
                }
            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (mScrollTabHolder != null){
                    // This list reports page position 0.
                    mScrollTabHolder.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
                }

                UserActLogCenter.onEvent(getActivity(), "global_nav_allmall_index");
            }
        });

        mLetterIndexBar.setIndexChangeListener(this);

        // Before any data arrives this only has an effect if the adapter already holds letters,
        // such as when the view is recreated.
        updateIndex();
        // Set before lazyLoad so that a fragment already visible starts loading now; otherwise
        // loading waits for setUserVisibleHint.
        isPrepared = true;
        lazyLoad();

        return contentView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can be called before the view exists; lazyLoad then returns early, and onCreateView
        // starts the load later.
        if(getUserVisibleHint()){
            isVisible = true;
            lazyLoad();
        }else{
            isVisible = false;
        }
    }

    protected void lazyLoad(){
        if(!isPrepared || !isVisible){
            return;
        }
        // Only the first load goes through here; later reloads call loadMallData directly.
        if(mGetShopsTask == null){
            loadMallData(-1);
        }
    }

    public void loadMallData(int cid){
        // Cancels a load that is still running before starting the new one, so at most one task is
        // active.
        if(mGetShopsTask != null && mGetShopsTask.getStatus() == AsyncTask.Status.RUNNING){
            mGetShopsTask.cancel(true);
        }
        mGetShopsTask = new GetShopsTask(getActivity(), cid);
        mGetShopsTask.execute2();
    }


    private class GetShopsTask extends FLGenericTask<MallDataBean>{
        private int cid;

        public GetShopsTask(Context ctx, int cid){
            super(ctx);
            this.cid = cid;
        }

        @Override
        protected MallDataBean getContent() throws HttpException {
            GetMallDataParam param = new GetMallDataParam(ctx);
            param.setCid(cid);
            // Requests the local copy first; the callback receives it through showCache.
            param.setPreLocal(true);
            param.setCallBack(new AbstractRequestParams.CallBack() {
                @Override
                public void showCache(final Object obj) {
                    if(obj instanceof MallDataBean && getActivity() != null){
                        // The cached data is applied on the UI thread, and skipped if the fragment
                        // is no longer attached.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mAdapter.notifyDataChanged((MallDataBean)obj);
                                shopList = (MallDataBean) obj;
                                updateIndex();
                            }
                        });
                    }
                }
            });

			// The network result returned here is delivered to onSuccess.
			return VelronoApi.getInstance(ctx).getMallData(param);

        }

        @Override
        protected void onSuccess(MallDataBean result) {
            // Non-null shops that differ from shopList refresh the adapter; a null result or null
            // shops also go to the adapter; data equal to the cached copy already shown is not
            // reapplied. shopList and the index bar are updated in every case.
            if(result != null && result.getShops() != null && !result.equals(shopList)) {
                mAdapter.notifyDataChanged(result);
            }else if(result == null || result.getShops() == null){
                mAdapter.notifyDataChanged(result);
            }
            shopList = result;
            updateIndex();
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected void onAnyError(int code, String msg) {
        }
    }

    @Override
    public void onIndexChange(int index) {
        // -1 means no letter is selected, so the overlay letter is hidden.
        if(index == -1){
            mTvIndex.setVisibility(View.GONE);
        }else{
            UserActLogCenter.onEvent(getActivity(), "brandmall_index");
            if(mAdapter.getIndexLetter() != null) {
                mTvIndex.setVisibility(View.VISIBLE);
                mTvIndex.setText(mAdapter.getIndexLetter()[index]);
            }

            List<Shop>[] shopGroups = mAdapter.getShopGroups();
            List<LetterIndex> indexList = mAdapter.getIndexList();
            // Guards against an index past the last group or a group with no shops.
            if(shopGroups != null && index < shopGroups.length && shopGroups[index] != null && indexList != null){
                // When a hot group exists, index 0 jumps to the LetterIndex(0, 0) row; every other
                // index uses LetterIndex(index, -1). The row is found with indexOf on the
                // adapter's index list.
                if(index == 0 && mAdapter.hasHot()){
                    mListView.setSelection(indexList.indexOf(new LetterIndex(index, 0)));
                }else{
                    mListView.setSelection(indexList.indexOf(new LetterIndex(index, -1)));
                }
            }
        }
    }

    private void updateIndex(){
        if(mAdapter.getIndexLetter() != null){
            mLetterIndexBar.setIndexLetter(mAdapter.getIndexLetter());
        }
    }

    @Override
    public void adjustScroll(int scrollHeight) {
        //滑动距离为0且列表已滚过头部时不处理
        if(scrollHeight == 0 && mListView.getFirstVisiblePosition() >= 1){
            return;
        }
        // Unless the host header sits at exactly half its height, row 1 is placed scrollHeight
        // from the top. Otherwise the list scrolls by -translationY: with a 200 px header and
        // translationY -100, it scrolls 100 px.
        if(Math.abs(BrandMallActivity.translationY) != getResources().getDimensionPixelSize(R.dimen.mall_header_height) / 2){
            mListView.setSelectionFromTop(1, scrollHeight);
        }else{
            mListView.smoothScrollBy(-BrandMallActivity.translationY, 1);
        }
    }

    /**
     * Left empty: this fragment only produces scroll events and does not react to them.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount, int pagePosition) {

    }

}
