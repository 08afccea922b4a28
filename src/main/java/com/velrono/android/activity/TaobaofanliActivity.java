package com.velrono.android.activity;

import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.TaobaoFragment;
import com.velrono.android.lib.R;

/**
 * @ClassName: TaobaofanliActivity
 * @Description: the activity hosting the TaobaoFragment
 */

public class TaobaofanliActivity extends BaseSherlockSubActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_container);
        getSupportActionBar().setLogo(R.drawable.home_icon);
        //set the icon to be clickable button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        //add TaobaoFragment
        TaobaoFragment taobaoFragment = new TaobaoFragment();
        getSupportFragmentManager().beginTransaction().add(R.id.container, taobaoFragment).commit();
    }
}
