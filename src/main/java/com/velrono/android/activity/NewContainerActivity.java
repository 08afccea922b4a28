package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.fragment.FragmentTaskRebate;
import com.velrono.android.fragment.NewAccountFragment;
import com.velrono.android.util.Const;
import com.velrono.android.young.apps.R;

/**
 * The container activity hosting fragments like NewAccountFragment or FragmentTaskRebate.
 */
public class NewContainerActivity extends BaseSherlockSubActivity {

    public final static String ACCOUNT = "account";
    public final static String TASK = "task";
    public final static String FGMFlAG = "fgmFlag";

    private String mode;
    private String fgmFlag;// The 'key'of context-fragment
    private boolean refresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_new_container);
        getSupportActionBar().setLogo(R.drawable.home_icon);
        //set the icon to be clickable button
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        Intent intent = getIntent();
        fgmFlag = intent.getExtras().getString(FGMFlAG);
        refresh = intent.getExtras().getBoolean(Const.EXTRA_SHOW_PROGRESSBAR, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initData() {

        if (ACCOUNT.equals(fgmFlag)) {
            mode = "0";
            NewAccountFragment newAccountFragment = new NewAccountFragment();
            NewAccountFragment.showProgressBar = refresh;
            getSupportFragmentManager().beginTransaction().add(R.id.container, newAccountFragment).commitAllowingStateLoss();
        } else if (TASK.equals(fgmFlag)) {
            FragmentTaskRebate fragmentTaskRebate = new FragmentTaskRebate();
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragmentTaskRebate).commitAllowingStateLoss();
            mode = "1";
        }

        mSchemeName = loadSchemeName(mode);
    }

}
