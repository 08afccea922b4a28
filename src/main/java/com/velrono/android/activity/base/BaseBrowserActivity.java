package com.velrono.android.activity.base;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.velrono.android.activity.SuperVelronoFragmentWebview;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.asynctask.GetShopInfoTask;
import com.velrono.android.lib.R;

/**
 * Base of the in-app browser screens. The subclass adds its browser fragment to root_container in
 * onCreate; every intent, the first one included, then reaches onNewIntent once the fragment's
 * views exist, with intent and bundleData (the "datas" extras) already set to it.
 */
public abstract class BaseBrowserActivity extends BaseSherlockActivity {

    protected Intent intent;
    protected Bundle bundleData;
    protected SuperVelronoFragmentWebview mFragmentWebview;
    protected GetShopInfoTask mGetShopInfoTask;
    protected FLAsyncTask<?> mTask;
    protected View rootLayout;
    protected String title;
    protected String postdata;
    protected int noNav;
    protected int noBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setIntentData(getIntent());
        setView(R.layout.activity_browser);
        rootLayout = findViewById(R.id.root_container);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        setIntent(newIntent);
        setIntentData(newIntent);
    }

    /**
     * Back goes back in the page history first.
     */
    @Override
    public void onBackPressed() {
        if (mFragmentWebview != null && mFragmentWebview.goBack()) {
            ((BaseFragmentWebview) mFragmentWebview).setTitleAfterGoback();
            return;
        }
        super.onBackPressed();
    }

    private void setIntentData(Intent newIntent) {
        intent = newIntent;
        bundleData = newIntent.getBundleExtra("datas");
    }
}
