package com.velrono.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar.OnNavigationListener;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.adapter.JumpRecordAdapter;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.JumpRecordBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.LcGroup;
import com.velrono.android.util.SkinSettingManager;
import com.velrono.android.util.Utils;

import java.util.ArrayList;

import org.json.JSONException;

/**
 * 跳转记录
 * 
 */
public class JumpRecordActivity extends BaseSherlockSubActivity implements OnNavigationListener {

    private ListView lv_record;
    /** 头布局相关View */
    private RelativeLayout m_rlHeader, m_rlTitle;
    private TextView m_tvTitle;
    private ImageView m_ivBack;
    private ArrayList<JumpRecordBean> jumpRecordBeans;
    private JumpRecordAdapter jumpRecordAdapter;
    private JumpRecordTask mJumpRecordTask;
    private SkinSettingManager mSkinSettingManager;
    private Button m_btnReFollow;
    private int mThemeType;
    private View NineDotNineReFollowTitle;
    private TextView tv_title;

    @Override
    protected void onCreate(Bundle arg0) {
        setContentView(R.layout.activity_jump_record);
        // 隐藏标题
        getSupportActionBar().hide();
        initView();
        super.onCreate(arg0);
    }

    private void initView() {
        if (Utils.needChangeTheme()) {
            m_rlHeader = (RelativeLayout) findViewById(R.id.umeng_fb_conversation_header);
            m_rlHeader.setVisibility(View.GONE);
            setThemeTitle(R.string.title_activity_dingdanxiaoxi,null);
        }
        lv_record = (ListView) findViewById(R.id.lv_record);

        // 后退返回key
        findViewById(R.id.iv_order_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(JumpRecordActivity.this,
                        VelronoApplication.mIGetActivityClass.getMainTabActivity())
                        .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            }
        });
        findViewById(R.id.bt_super).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goReFollow();
            }
        });
    }

    private void initData2() {
        mJumpRecordTask = new JumpRecordTask(this);
        mJumpRecordTask.execute2();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        return false;
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mJumpRecordTask);
        super.cancelTask();
    }

    @Override
    public void initData() {
        mJumpRecordTask = new JumpRecordTask(this);
        mJumpRecordTask.execute2();
    }

    private void setThemeTitle(int titleId,String title) {
        NineDotNineReFollowTitle=LayoutInflater.from(this).inflate(R.layout.nine_dot_nine_refollow_title, null);
        m_ivBack = (ImageView) NineDotNineReFollowTitle.findViewById(R.id.iv_nine_dot_nine_refollow_return);
        m_ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JumpRecordActivity.this.finish();
            }
        });
        m_tvTitle = (TextView)NineDotNineReFollowTitle. findViewById(R.id.tv_nine_dot_nine_refollow_title);
        m_rlTitle = (RelativeLayout) NineDotNineReFollowTitle.findViewById(R.id.rl_nine_dot_nine_refollow);
        m_btnReFollow = (Button) NineDotNineReFollowTitle.findViewById(R.id.btn_nine_dot_nine_refollow);
        m_btnReFollow.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                goReFollow();
            }
        });
        setCustomView(this, NineDotNineReFollowTitle, titleId, title);
    }

    private void setCustomView(BaseSherlockActivity activity, View titleView, int titleId, String title) {
        if (Utils.needChangeTheme()) {
            mSkinSettingManager = SkinSettingManager.getInstance(this);
            mThemeType = mSkinSettingManager.getSkinType();
            if (mThemeType == SkinSettingManager.FEMALE) {
                m_btnReFollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.nine_dot_nine_budan_female));
                SkinSettingManager.setCustomTitle(activity, titleView, R.drawable.nine_dot_nine_web_action_bar_bg_female);
            } else if (mThemeType == SkinSettingManager.MALE) {
                m_btnReFollow.setBackgroundDrawable(getResources().getDrawable(R.drawable.nine_dot_nine_budan_male));
                SkinSettingManager.setCustomTitle(activity, titleView, R.drawable.nine_dot_nine_web_action_bar_bg_male);
            }
            if (-1 != titleId) {
                m_tvTitle.setText(getString(titleId));
            } else {
                m_tvTitle.setText(title);
            }
        }
    }
    
    /**
     * 导航至补单界面
     */
    private void goReFollow() {
        getActivityHelper().goUrl(
                VelronoConfig.API_GO_URL_API_PATH,
                "http://m.rebate-shop.example/flcheck?src=and",
                Utils.getPacketGoUrlPostData(
                        this,
                        Utils.getAlreadyPackedAuthGoshop(this,
                                Utils.urlToLc("http://m.rebate-shop.example/flcheck?src=and", LcGroup.BANNER_B2C))));
    }

    private class JumpRecordTask extends FLGenericTask<ArrayList<JumpRecordBean>> {

        public JumpRecordTask(Context ctx) {
            super(ctx);
        }

        @Override
        protected void onTaskBegin() {
            showProgressBar();
        }

        @Override
        protected void onTaskFinished() {
            hideProgressBar();
        }

        @Override
        protected ArrayList<JumpRecordBean> getContent() throws HttpException {

            try {
                VelronoApi mApi = new VelronoApi(JumpRecordActivity.this);
                jumpRecordBeans = mApi.getJumpRecord();
                return jumpRecordBeans;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onAnyError(int errCode, String msg) {

        }

        @Override
        protected void onSuccess(ArrayList<JumpRecordBean> jumpRecordBeans) {
            if (jumpRecordBeans != null && jumpRecordBeans.size() >= 1) {
                jumpRecordAdapter = new JumpRecordAdapter(JumpRecordActivity.this, jumpRecordBeans);
                lv_record.setAdapter(jumpRecordAdapter);
            }
        }

    }
}
