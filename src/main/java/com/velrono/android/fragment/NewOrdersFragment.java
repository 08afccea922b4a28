/*
 * Shows the user's orders as a paged list filtered by a numeric status, with a header strip above
 * it that summarizes jump records. onCreateView builds the list, sets a custom action-bar title
 * and starts a JumpRecordTask. That task fills the header and stores its result in
 * jumpRecordBeans, which a tap on the header passes to JumpRecordActivity. getListData supplies
 * each page of orders for the current mStatusType. filterStatus changes that status and reloads
 * the list, and cancelTask stops the jump-record task together with the base class tasks.
 */
package com.velrono.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.JumpRecordActivity;
import com.velrono.android.activity.base.BaseListFragment;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.OrderAdapter;
import com.velrono.android.bean.JumpRecordBean;
import com.velrono.android.bean.OrderBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.Utils;
import com.velrono.android.view.EllipsizingTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.json.JSONException;

public class NewOrdersFragment extends BaseListFragment<OrderBean, OrderAdapter>
        implements ActionBar.OnNavigationListener {

    private View rootView;
    /**
     * Set in onCreate; the host activity must be a BaseSherlockActivity, or the cast there fails.
     */
    private BaseSherlockActivity mContext;
    private View titleView;
    private View lly_jump_rec_head;
    private EllipsizingTextView iv_head_info;
    /**
     * Filled by JumpRecordTask.getContent; it stays null until the task returns, so an early
     * header tap sends null to JumpRecordActivity.
     */
    private ArrayList<JumpRecordBean> jumpRecordBeans;

    /**
     * Status sent with every order request; it starts at 1, the same value that the first
     * navigation item maps to.
     */
    private int mStatusType = 1;
    private JumpRecordTask mJumpRecordTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mContext = (BaseSherlockActivity) getActivity();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected OrderAdapter getAdapter() {
        return new OrderAdapter(getActivity(), new ArrayList<OrderBean>());
    }

    @Override
    public void onResume() {
        mContext.hideProgressBar();
        super.onResume();
    }

    public void setCustomTitle() {
        if (titleView != null) {
            TextView title = (TextView) titleView.findViewById(R.id.textView1);
            title.setText(this.getResources().getString(R.string.title_order));
        }
        mContext.getSupportActionBar().setDisplayShowHomeEnabled(true);
        mContext.getSupportActionBar().setHomeButtonEnabled(true);
        // titleView is inflated in onCreateView just before this call; if this runs earlier, the
        // title text is skipped and a null custom view is set.
        mContext.getSupportActionBar().setCustomView(titleView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        MobclickAgent.onEvent(mContext, "orders");
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        lly_jump_rec_head = rootView.findViewById(R.id.lly_jump_rec_head);
        iv_head_info = (EllipsizingTextView) lly_jump_rec_head
                .findViewById(R.id.iv_head_info);
        // Keeps the notice in the header to at most two lines.
        iv_head_info.setMaxLines(2);

        getListview().setDivider(null);
        getListview().setScrollingCacheEnabled(false);
        ArrayAdapter<CharSequence> list = ArrayAdapter
                .createFromResource(mContext, R.array.orderstatus,
                        R.layout.spinner_item);
        list.setDropDownViewResource(R.layout.spinner_dropdown_item);
        titleView = inflater.inflate(R.layout.new_single_bar, container,
                false);
        setCustomTitle();
        lly_jump_rec_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(),
                        JumpRecordActivity.class);
                Bundle bundle = new Bundle();
                // Passes whatever list the background task has stored so far.
                bundle.putSerializable("jumpRecordBeans", jumpRecordBeans);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // A new task is started each time the view is created; cancelTask stops the one most
        // recently started.
        mJumpRecordTask = new JumpRecordTask(getActivity());
        mJumpRecordTask.execute2();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads orders right away only when the host tab activity reports index 1; the cast
        // requires an AbstractMainTabActivity.
        if (((AbstractMainTabActivity) getActivity()).getIndex() == 1) {
            refresh();
        }
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        // Navigation positions start at 0 and statuses start at 1, so position 2 requests status
        // 3.
        filterStatus(itemPosition + 1);
        return true;
    }

    @Override
    protected ListData<OrderBean> getListData(int pageIdx, int pageSize)
            throws HttpException {
        VelronoApi mApi = new VelronoApi(getActivity());
        // Reads mStatusType on each page request, so later pages follow the current filter.
        return mApi.getUserOrders(mStatusType, pageIdx, pageSize);
    }

    private void refresh() {
        // Reloads through the base class with the same flag combination that
        // ShopListFragment.doSearch uses.
        loadNextPage(false, true, false);
    }

    public void filterStatus(int status) {
        mStatusType = status;
        refresh();
    }

    @Override
    protected void cancelTask() {
        // Stops the jump-record task first, then lets the base class cancel its own tasks.
        Utils.cancelTask(mJumpRecordTask);
        super.cancelTask();
    }

    @SuppressWarnings("unchecked")
	private class JumpRecordTask extends
            FLGenericTask<ArrayList<JumpRecordBean>> {

        public JumpRecordTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

        @Override
        protected ArrayList<JumpRecordBean> getContent() throws HttpException {
            try {
                VelronoApi mApi = new VelronoApi(getActivity());
                // Also stored in the fragment's field so that the header click can hand the list
                // on.
                jumpRecordBeans = mApi.getJumpRecord();
                return jumpRecordBeans;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSON error, and onSuccess treats null as nothing to show.
            return null;
        }

        @Override
        protected void onSuccess(ArrayList<JumpRecordBean> jumpRecordBeans) {
            // A null or empty result leaves the header text and visibility unchanged.
            if (jumpRecordBeans == null || jumpRecordBeans.size() < 1) {
                return;
            }
            // Drops the first two and last two characters of the first record's notice before
            // blanks are removed; a shorter or missing notice shows no text.
            String notice = jumpRecordBeans.get(0).getNotice_content();
            notice = notice != null && notice.length() >= 4 ? notice.substring(2, notice.length() - 2) : "";
            iv_head_info.setText(Utils.replaceBlank(notice));
            // The header becomes visible only after a non-empty result.
            lly_jump_rec_head.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onAnyError(int errorCode, String msg) {

        }

    }
}
