/*
 * Shows a NewTHSListFragment for one channel, with the title and channel taken from the intent
 * extras TITLE_EXTRA and CHANNEL_EXTRA. On a fresh start the channel is added to the fragment's
 * arguments; on recreation the restored fragment is found by its "single_pane" tag.
 */
package com.velrono.android.activity;

import android.content.Intent;
import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.fragment.NewTHSListFragment;
import com.velrono.android.lib.R;

public class THSChannelActivity extends BaseSherlockActivity {
    
    public static String TITLE_EXTRA = "THSCHANNEL_TITLE";
    public static String CHANNEL_EXTRA = "THSCHANNEL_CHANNEL";
    
    private NewTHSListFragment newTHSListFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setView(R.layout.activity_detail);
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        
        String title = null;
        String channel = null;
        
        // With no intent, title and channel stay null and the title bar gets a null title.
        if (null != intent) {
            title = intent.getStringExtra(TITLE_EXTRA);
            channel = intent.getStringExtra(CHANNEL_EXTRA);
        }

        // 重建时复用已恢复的Fragment，避免重复添加
        if (savedInstanceState == null) {
            newTHSListFragment = new NewTHSListFragment();
            Bundle bundle = intentToFragmentArguments(intent);
            // The channel is copied into the arguments under the same key, even when it is null.
            bundle.putString(CHANNEL_EXTRA, channel);

            newTHSListFragment.setArguments(bundle);

            getSupportFragmentManager().beginTransaction().add(R.id.root_container, newTHSListFragment, "single_pane").commit();
        } else {
            newTHSListFragment = (NewTHSListFragment) getSupportFragmentManager().findFragmentByTag("single_pane");
        }
        
        setOnGestureEnable(true);
        setTitlebar(title, R.drawable.icon_back, -1, 0);
    }


    @Override
    protected void handleTitleBarEvent(int actionType) {
        // Only action 0 does anything, closing the screen; all other actions are ignored.
        switch (actionType) {
        case 0:
            finish();
            break;

        default:
            break;
        }
    }
}
