/*
 * Builds the "more" options screen: six fixed rows (update check, feedback, help, message
 * settings, cache clearing, about) share one click handler, and a dynamic list of entries is
 * parsed from a configuration string kept in shared preferences. Each dynamic row gets an icon, a
 * name and an optional badge. The badge comes from the entry's info text compared with the text
 * saved locally, from its sub title, or from a SuperInfo network request that fills the row's
 * TextView later. Clicking a row opens its URL and saves the info text seen and the visit time per
 * entry id. Those saved values hide an already seen badge and are sent as the last visit time in
 * the next SuperInfo request. initView must run before processDynamicLayout, which needs
 * mDynamicLayout.
 */
package com.velrono.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetUpdateInfoTask;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OptionActivity extends BaseSherlockSubActivity {

    /**
     * Assigned in onCreate just before super.onCreate and used by setFeedbackUserInfo to read and
     * write the feedback contact data.
     */
    private FeedbackAgent agent;
    private AlertDialog builder;
    private View mLayoutFeedback;
    private View mLayoutHelp;
    private View mLayoutUpdate;
    private View mLayoutMsg;
    private View mLayoutClearCache;
    private View mLayoutAbout;
    /**
     * Stays null when the stored configuration fails to parse; processDynamicLayout then treats it
     * as an empty list.
     */
    private List<Entry> mEntryList;
    private LinearLayout mDynamicLayout;
    /**
     * Number of dynamic rows, set only when the list is non-empty; the divider logic compares the
     * loop index against it.
     */
    private int mDynamicCount;

    public static final String KEY_MORE_ITEMS = "more_items";
    /**
     * This key and KEY_ENTRY_LAST_TIME are prefixes joined with an entry id, so each entry has its
     * own record, e.g. "entry_info_text" with id 7 gives "entry_info_text7".
     */
    public static final String KEY_ENTRY_INFO_TEXT = "entry_info_text";
    public static final String KEY_ENTRY_LAST_TIME = "entry_last_time";
    /**
     * Keys of the contact map that setFeedbackUserInfo attaches to the feedback user info.
     */
    private static final String KEY_UMENG_USER_ID = "key_user_id";
    private static final String KEY_UMENG_APP_VERSION = "key_app_version";
    private static final String KEY_UMENG_DEV_INFO = "key_dev_info";
    private static final String KEY_UMENG_USER_NAME = "key_user_name";
    /**
     * Kept in a field so cancelTask can cancel a running update check.
     */
    private GetUpdateInfoTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The layout is set before initView because findViewById only finds views once the content
        // view exists.
        setView(R.layout.activity_more);
        initView();
        // Entry configuration saved earlier under "more_items", read with an empty default.
        String configStr = Utils.spCheck(KEY_MORE_ITEMS, OptionActivity.this, "");
        try {
            EntryList entryList = new EntryList(configStr);
            mEntryList = entryList.getEntry_list();
        } catch (HttpException e) { e.printStackTrace(); }
        processDynamicLayout();

        MobclickAgent.onEvent(this, "FL45");
        setTitlebar(getString(R.string.option_more), com.velrono.android.young.apps.R.drawable.ico_title_back, -1, 0);
        setThemeTitle(this, R.string.option_more, null);

        agent = new FeedbackAgent(this);
        // The base onCreate runs last, after the views, the dynamic rows and the feedback agent
        // are set up.
        super.onCreate(savedInstanceState);
    }

    private void processDynamicLayout() {
        // Old rows are removed first so that calling this again does not add duplicates.
        mDynamicLayout.removeAllViews();
        if (mEntryList == null || mEntryList.size() == 0) {
            mDynamicLayout.setVisibility(View.GONE);
        } else {
            mDynamicCount = mEntryList.size();
            for (int i = 0; i < mDynamicCount; i++){
                final Entry entry = mEntryList.get(i);
                final View itemView = getItemView(entry);
                View line = itemView.findViewById(com.velrono.android.young.apps.R.id.line);
                // The divider is hidden under the last row only; with 3 entries rows 0 and 1 keep
                // it and row 2 loses it, and a single entry is its own last row.
                if (mDynamicCount == 1) {
                    line.setVisibility(View.GONE);
                } else {
                    if (i == mDynamicCount - 1) {
                        line.setVisibility(View.GONE);
                    }
                }
                mDynamicLayout.addView(itemView);
            }
            mDynamicLayout.setVisibility(View.VISIBLE);
        }
    }

    private View getItemView(final Entry entry) {
        // Inflated without a parent, so the layout params are set explicitly further down.
        View v = LayoutInflater.from(this)
                .inflate(R.layout.more_itemview, null);
        ImageView ivIcon = (ImageView) v.findViewById(com.velrono.android.young.apps.R.id.iv_icon);
        TextView tvItem = (TextView) v.findViewById(R.id.tv_item);
        final TextView tvInfo = (TextView) v.findViewById(com.velrono.android.young.apps.R.id.tv_info);

        // Without an info URL the badge is decided locally; with one, a network task decides it.
        if (TextUtils.isEmpty(entry.getInfo_url())) { // 没有super info

            if (!TextUtils.isEmpty(entry.getInfo_text())) { // 有提示文字, 显示NEW

                // The info text the user already saw for this entry, saved by the click handler;
                // equal text means the badge has been seen and is hidden.
                String lastInfoText = Utils.spCheck(KEY_ENTRY_INFO_TEXT + entry.getId(), OptionActivity.this); // 本地上次记录

                if (entry.getInfo_text().equals(lastInfoText)) {
                    tvInfo.setVisibility(View.GONE);
                } else {
                    // New or changed text is shown as a white badge on the bg_new background.
                    tvInfo.setText(entry.getInfo_text());
                    tvInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_new));
                    tvInfo.setTextColor(getResources().getColor(R.color.text_color_white));
                }

            } else { // 没有提示文字, 显示Entry提供的sub title
                // With no info text, a sub title is shown as plain orange text with no badge
                // background; with neither, tvInfo keeps its layout default.
                if (!TextUtils.isEmpty(entry.getSub_title())) {
                    tvInfo.setText(entry.getSub_title());
                    tvInfo.setTextColor(getResources().getColor(com.velrono.android.young.apps.R.color.text_color_orange));
                }
            }
        } else { //有 super info
            // Runs asynchronously; tvInfo only changes if the task succeeds with a non-null
            // result.
            GetSuperInfoTask getSuperInfoTask = new GetSuperInfoTask(OptionActivity.this, tvInfo, entry);
            getSuperInfoTask.execute2();
        }

        tvItem.setText(entry.getName());

        VelronoBitmapHandler hander = new VelronoBitmapHandler(this);
        hander.displayImage(ivIcon, entry.getPic(), -1, 3, 0, true);

        int height = getResources()
                .getDimensionPixelSize(R.dimen.more_item_height);
        // Every row gets the full width and the fixed more_item_height.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        v.setLayoutParams(params);

        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The URL opens first, then the badge state and visit time are recorded.
                Utils.openUrl(OptionActivity.this, entry.getUrl());

                // 点击之后记录去掉
                if (!TextUtils.isEmpty(entry.getInfo_text())) {
                    tvInfo.setVisibility(View.GONE);
                    // Saving the text makes the equality check in getItemView hide this badge when
                    // the rows are built again.
                    Utils.spSave(KEY_ENTRY_INFO_TEXT + entry.getId(), entry.getInfo_text(), OptionActivity.this);
                }
                if (!TextUtils.isEmpty(entry.getInfo_url())) {
                    // For SuperInfo rows only the view is hidden; nothing is saved, so the next
                    // build requests the badge again.
                    tvInfo.setVisibility(View.GONE);
                }

                MobclickAgent.onEvent(OptionActivity.this, "more_nav", entry.getName());
                // Per-entry visit time that GetSuperInfoTask reads back as last_visit_api_time.
                Utils.spSave(KEY_ENTRY_LAST_TIME + entry.getId(), Utils.getUnixTimestamp(), OptionActivity.this);
            }
        });
        return v;
    }

    /**
     * Fetches badge data for one entry and writes it into that entry's tvInfo on success.
     */
    private class GetSuperInfoTask extends FLGenericTask<SuperInfoBean> {

        private Entry mEntry;
        private TextView tvInfo;

        public GetSuperInfoTask(Context ctx, TextView tvInfo, Entry entry) {
            super(ctx);
            mEntry = entry;
            this.tvInfo = tvInfo;
        }

        @Override
        protected SuperInfoBean getContent() throws HttpException {
            GetSuperInfoParam param = new GetSuperInfoParam(ctx);
            param.setUrl(mEntry.getInfo_url());
            // The last visit time type is always sent as "0".
            param.setLast_visit_time_type(0 + "");
            // A logged-in user's id is sent, otherwise an empty uid.
            if (Utils.isUserOAuthValid()) {
                param.setUid(VelronoApplication.userAuthdata.id + "");
            } else {
                param.setUid("");
            }
            // "0" when the entry has never been clicked, so no visit time was saved.
            param.setLast_visit_api_time(Utils.spCheck(KEY_ENTRY_LAST_TIME + mEntry.getId(), ctx, "0"));
            return VelronoBusiness.getInstance(ctx).getSuperInfoBean(param);
        }

        @Override
        protected void onSuccess(SuperInfoBean superInfoBean) {
            // A null result leaves the badge as it was.
            if (superInfoBean != null){

                String showText = ""; // 显示的字
                int count = superInfoBean.m_count;
                String text = superInfoBean.m_info_text;

                // A count takes precedence over text: count 3 with text "hot" shows "3", count 0
                // with "hot" shows "hot", and count 0 with no text hides the badge.
                if (count > 0) {  // 数量优先
                    showText = String.valueOf(count);
                } else if (!TextUtils.isEmpty(text)) {
                    showText = text;
                }

                if (!TextUtils.isEmpty(showText)) {
                    tvInfo.setVisibility(View.VISIBLE);
                    tvInfo.setText(showText);
                    tvInfo.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_new));
                    tvInfo.setTextColor(getResources().getColor(R.color.text_color_white));
                } else {
                    tvInfo.setVisibility(View.GONE);
                }
            }
        }

        /**
         * Errors are ignored, so the badge keeps whatever getItemView left.
         */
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

    private void initView() {
        mLayoutUpdate = findViewById(R.id.layout_update);
        mLayoutFeedback = findViewById(R.id.layout_feedback);
        mLayoutHelp = findViewById(R.id.layout_help);
        mLayoutMsg = findViewById(R.id.layout_msgsetting);
        mLayoutClearCache = findViewById(R.id.layout_clearcache);
        mLayoutAbout = findViewById(R.id.layout_about);
        mDynamicLayout = (LinearLayout) findViewById(R.id.layout_dynamic);

        // All six fixed rows dispatch to this activity's onClick, which switches on the view id.
        mLayoutUpdate.setOnClickListener(this);
        mLayoutFeedback.setOnClickListener(this);
        mLayoutHelp.setOnClickListener(this);
        mLayoutMsg.setOnClickListener(this);
        mLayoutClearCache.setOnClickListener(this);
        mLayoutAbout.setOnClickListener(this);
    }

    /**
     * Merges user id (only when logged in), app version, device info and saved user name into the
     * agent's existing contact map, or into new ones when the agent returns null.
     */
    public void setFeedbackUserInfo() {
        try {
            UserInfo info = agent.getUserInfo();
            if (info == null) {
                info = new UserInfo();
            }
            Map<String, String> contact = info.getContact();
            if (contact == null) {
                contact = new HashMap<String, String>();
            }
            if (Utils.isUserOAuthValid()) {
                contact.put(KEY_UMENG_USER_ID, String.valueOf(VelronoApplication.userAuthdata.id));
            }
            contact.put(KEY_UMENG_APP_VERSION, String.valueOf(Utils.getVersion(this)));
            contact.put(KEY_UMENG_DEV_INFO, Utils.getMobileInfo());
            // Falls back to a fixed placeholder when no user name was saved.
            contact.put(KEY_UMENG_USER_NAME, Utils.spCheck(Const.SP_USER_NAME, this, "can not get name"));
            info.setContact(contact);
            agent.setUserInfo(info);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void cancelTask() {
        // Cancels the update check before the base class cancels its own work.
        Utils.cancelTask(task);
        super.cancelTask();
    }

    @Override
    public void onClick(View v) {
        // The base handler runs first for every click, then this one dispatches by view id.
        super.onClick(v);
        if (v.getId() == R.id.layout_clearcache) {
            MobclickAgent.onEvent(this, "FL48");
            // Clearing the cache runs on a worker thread; the toast is posted back to the UI
            // thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Gives the worker thread a Looper, which the Handler created at the end
                    // needs.
                    Looper.prepare();
                    VelronoBitmapHandler handler = new VelronoBitmapHandler(OptionActivity.this);
                    handler.clearCache();
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            VelronoToast.makeText(OptionActivity.this, getText(R.string.option_clear_cache), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // loop() runs the work already queued, then the posted quit ends it, so the
                    // thread exits.
                    final Looper looper = Looper.myLooper();
                    new Handler(looper).post(new Runnable() {

                        @Override
                        public void run() {
                            looper.quit();
                        }
                    });
                    Looper.loop();
                }
            }).start();

        } else if (v.getId() == R.id.layout_about) {
            startActivity(new Intent(this, AboutActivity.class));

        } else if (v.getId() == R.id.layout_update) {
            MobclickAgent.onEvent(this, "FL47");
            // Uses the application context, so the task does not keep this activity as its
            // context.
            task = new GetUpdateInfoTask(getApplicationContext(), new GetUpdateInfoTask.UpdateInfoCallBackListener() {   
                
                @Override
                public void onSuccess(NewUpdateInfoBean result) {
                    // A null mid means no update is available, shown as a warning toast.
                    if (result.getMid() == null) {
                        VelronoToast.makeText(OptionActivity.this, getString(R.string.option_update_warning_msg), Toast.LENGTH_SHORT).show();
                    } else {
                        // A link is opened only when both persist flag and link are non-empty and
                        // the flag is not "1": persist "0" with a link opens it, persist "1" does
                        // nothing.
                        if (!TextUtils.isEmpty(result.getMpersist()) && !TextUtils.isEmpty(result.getMlink())) {  
                            if (!result.getMpersist().equals("1")) {
                                Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(result.getMlink()));
                                startActivity(notificationIntent);
                            }
                        }
                    }
                }
            });
            task.execute2();
        } else if (v.getId() == R.id.layout_feedback) {
                Intent localIntent = new android.content.Intent();
                localIntent.setClass(this, VelronoConversationActivity.class);
                startActivity(localIntent);
        } else if(v.getId() == R.id.layout_msgsetting){
           startActivity(new Intent(this, MsgSettingActivity.class));
        } else if (v.getId() == R.id.layout_help) {
            MobclickAgent.onEvent(this, "FL67");
            String url = "http://m.cashback.example/app/help";
            // The help URL gets the non-login parameters added first.
            url = Utils.buildUrlNoLogin(this, url);

            if (Utils.isUserOAuthValid()) {
                // Logged-in users go through the go-url endpoint with packed post data; others
                // load the help URL directly.
                getActivityHelper().goUrlInternal("http://fun.cashback.example/api/user/gourl", url,
                        Utils.getPacketGoUrlPostData(this, url), getResources().getString(com.velrono.android.young.apps.R.string.new_user_help), "guide");
            } else {
                getActivityHelper().goUrlInternal(url, url,
                        null, getResources().getString(com.velrono.android.young.apps.R.string.new_user_help), "guide");
            }
        }
    }

    @Override
    public void initData() {
        // Feedback contact data is filled when the base class asks for data.
        setFeedbackUserInfo();
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        // Only event 0 is handled and closes the screen; other ids are ignored.
        if (eventId == 0) {
            finish();
        }
    }

}
