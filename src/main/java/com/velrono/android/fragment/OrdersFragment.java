/*
 * Shows the user's orders for one status type as a paged list, with a notice header above it. Each
 * page is fetched through getListData with the current mStatusType. A separate JumpRecordTask
 * loads the notice records and fades the header text in once they arrive. filterStatus switches
 * the status and reloads.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.OrderAdapter;
import com.velrono.android.bean.JumpRecordBean;
import com.velrono.android.bean.OrderBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.view.TangFontTextView;

import java.util.ArrayList;

import org.json.JSONException;

public class OrdersFragment extends BaseListFragment<OrderBean, OrderAdapter> {

    /**
     * Status filter sent with each page request. It starts at 1 and is changed by filterStatus.
     */
    private int mStatusType = 1;

    /**
     * Last records loaded by JumpRecordTask; getContent writes them here on the worker thread.
     */
    private ArrayList<JumpRecordBean> jumpRecordBeans;

    private TangFontTextView iv_head_info;

    private View lly_jump_rec_head;
    private View rootView;

    @Override
    protected OrderAdapter getAdapter() {
        return new OrderAdapter(getActivity(), new ArrayList<OrderBean>());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = super.onCreateView(inflater, container, savedInstanceState);

        // The header comes from the base class's layout and is shown right away, before any notice
        // arrives.
        lly_jump_rec_head = rootView.findViewById(R.id.lly_jump_rec_head);
        iv_head_info = (TangFontTextView) lly_jump_rec_head.findViewById(R.id.iv_head_info);

        lly_jump_rec_head.setVisibility(View.VISIBLE);
        getListview().setDivider(null);
        getListview().setScrollingCacheEnabled(false);
        // The empty listener makes the header clickable, so taps on it are taken by the header.
        lly_jump_rec_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setBackgroundColor(getActivity().getResources().getColor(R.color.order_bg_color));
        // The first page of orders and the notice records load at the same time, independently of
        // each other.
        refresh();
        new JumpRecordTask(getActivity()).execute2();
    }

    @Override
    protected void onDataloaded() {
    }

    @Override
    protected ListData<OrderBean> getListData(int nextPageToLoad, int pageSize)
            throws HttpException {
        // Called by the base class for each page; the current status filter goes with every
        // request.
        VelronoApi mApi = new VelronoApi(getActivity());
        return mApi.getUserOrders(mStatusType, nextPageToLoad, pageSize);
    }

    /**
     * Loads the list through the base class; the flags passed here are the ones every reload in
     * this class uses.
     */
    private void refresh() {
        loadNextPage(false, true, false);
    }

    /**
     * Changes the status filter and reloads the list, so the pages fetched afterwards use the new
     * type.
     */
    public void filterStatus(int type) {
        mStatusType = type;
        refresh();
    }

    private class JumpRecordTask extends FLGenericTask<ArrayList<JumpRecordBean>> {

        public JumpRecordTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected ArrayList<JumpRecordBean> getContent() throws HttpException {
            ArrayList<JumpRecordBean> jumpRecordBeans = null;
            // A JSON parse failure is swallowed and null is returned, which onSuccess treats as
            // nothing to show.
            try {
                VelronoApi mApi = new VelronoApi(getActivity());
                jumpRecordBeans = mApi.getJumpRecord();
                OrdersFragment.this.jumpRecordBeans = jumpRecordBeans;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jumpRecordBeans;
        }

        @Override
        protected void onSuccess(ArrayList<JumpRecordBean> jumpRecordBeans) {
            // A null or empty result leaves the header as it is.
            if (jumpRecordBeans == null || jumpRecordBeans.size() < 1) {
                return;
            }

            iv_head_info.setText(jumpRecordBeans.get(0).getNotice_content());
            // This overwrites the text set just above, so the first notice is what gets displayed;
            // when getNotices() is empty no text is shown.
            iv_head_info.setText(jumpRecordBeans.get(0).getNotices().isEmpty() ? "" : jumpRecordBeans.get(0).getNotices().get(0));
            lly_jump_rec_head.setVisibility(View.VISIBLE);

            // Fades the header from transparent to fully opaque over 2000 ms. Fill-after keeps it
            // opaque once the animation ends.
            AlphaAnimation alp = new AlphaAnimation(0, 1);
            alp.setDuration(2000);
            alp.setFillAfter(true);
            lly_jump_rec_head.setAnimation(alp);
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
}
