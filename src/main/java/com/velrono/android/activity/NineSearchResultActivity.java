package com.velrono.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.NineDotNineGridAdapter;
import com.velrono.android.bean.NineDotNineProductItemBean;
import com.velrono.android.bean.NineDotNineProductsBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.requestParam.NineSearchParam;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;

import java.util.ArrayList;
import java.util.List;

/**
 * 9.9 search results for the "extra_keyword" extra, paged in a grid; when nothing is found the
 * server's recommended products are shown instead.
 */
public class NineSearchResultActivity extends BaseSherlockSubActivity {

    private static final int PAGE_SIZE = 20;

    private String mKeyword;
    private GridView mGridView;
    private View mNoResult;
    private View mProgress;
    private List<NineDotNineProductItemBean> mItems = new ArrayList<NineDotNineProductItemBean>();
    private NineDotNineGridAdapter mAdapter;
    private SearchTask mTask;
    private int mPageIdx = 1;
    private int mTotalCnt;
    private boolean mShowsRecommends;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_nine_search_result);
        mKeyword = getIntent().getStringExtra("extra_keyword");
        setTitlebar(mKeyword, R.drawable.ico_title_back, -1, 0);
        UserActLogCenter.onEvent(this, "search_99_result");
        mNoResult = findViewById(R.id.tv_nine_no_result);
        mProgress = findViewById(R.id.pb_nine_result);
        mGridView = (GridView) findViewById(R.id.gv_nine_result);
        mAdapter = new NineDotNineGridAdapter(this, mItems);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserActLogCenter.onEvent(NineSearchResultActivity.this, mShowsRecommends
                        ? "search_99_noresult_click" : "search_99_result_click");
                itemClick(mItems.get(position));
            }
        });
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                if (visible > 0 && first + visible >= total && !mShowsRecommends
                        && mItems.size() > 0 && mItems.size() < mTotalCnt) {
                    loadPage();
                }
            }
        });
        loadPage();
    }

    /**
     * Loads page mPageIdx unless a load is running.
     */
    private void loadPage() {
        if (mTask == null || mTask.getStatus() != AsyncTask.Status.RUNNING) {
            mTask = new SearchTask(this, mPageIdx);
            mTask.execute2();
        }
    }

    /**
     * Action type 2 opens the product's link; another type shows its info with the first choice.
     */
    private void itemClick(final NineDotNineProductItemBean item) {
        NineDotNineProductItemBean.ActionBean action = item.actionBean;
        if (action == null) {
            return;
        }
        if (action.type == 2) {
            Utils.doGenDan(this, item.shopId, item.id, action.link, action.sClick, LcGroup.SEARCH_99, true);
            return;
        }
        if (action.choiceBeanList == null || action.choiceBeanList.isEmpty()) {
            return;
        }
        final NineDotNineProductItemBean.ActionBean.ChoiceBean choice = action.choiceBeanList.get(0);
        View layout = LayoutInflater.from(this).inflate(R.layout.activity_dialog_with_one_button, null);
        if (!TextUtils.isEmpty(action.info)) {
            ((TextView) layout.findViewById(R.id.tv_superfan_presell_hint)).setText(action.info);
        }
        if (!TextUtils.isEmpty(choice.name)) {
            ((TextView) layout.findViewById(R.id.tv_bottom_button)).setText(choice.name);
        }
        NoAnimationDialogActivity.initDialog(layout, new int[] {R.id.rl_bottom_button},
                new NoAnimationDialogActivity.OnClickDialogListener() {
                    @Override
                    public void onClickDialog(View view, Activity activity) {
                        Utils.doGenDan(NineSearchResultActivity.this, item.shopId, item.id, choice.link,
                                item.actionBean.sClick, LcGroup.SEARCH_99, true);
                        activity.finish();
                    }
                });
        startActivity(new Intent(this, NoAnimationDialogActivity.class));
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mTask);
        super.cancelTask();
    }

    private class SearchTask extends FLGenericTask<NineDotNineProductsBean> {

        private int pageIdx;

        SearchTask(Context ctx, int pageIdx) {
            super(ctx);
            this.pageIdx = pageIdx;
        }

        @Override
        protected NineDotNineProductsBean getContent() throws HttpException {
            NineSearchParam param = new NineSearchParam(ctx);
            param.keyword = mKeyword;
            param.pidx = String.valueOf(pageIdx);
            param.psize = String.valueOf(PAGE_SIZE);
            return VelronoApi.getInstance(ctx).searchNinewords(param);
        }

        /**
         * Each product takes the page's item style. A first page without products shows the
         * recommended ones under the no-result text.
         */
        @Override
        protected void onSuccess(NineDotNineProductsBean result) {
            List<NineDotNineProductItemBean> list = result == null ? null : result.itemBeanList;
            if (pageIdx == 1 && (list == null || list.isEmpty())) {
                UserActLogCenter.onEvent(ctx, "search_99_noresult");
                mShowsRecommends = true;
                mNoResult.setVisibility(View.VISIBLE);
                list = result == null ? null : result.recommendList;
            }
            if (list != null) {
                for (NineDotNineProductItemBean item : list) {
                    item.itemStyle = result.itemStyle;
                }
                mItems.addAll(list);
            }
            if (result != null) {
                mTotalCnt = result.getTotalCnt();
            }
            mPageIdx = pageIdx + 1;
            mAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onAnyError(int code, String msg) {
            VelronoToast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
        }

        @Override
        protected void onTaskBegin() {
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onTaskFinished() {
            mProgress.setVisibility(View.GONE);
        }
    }
}
