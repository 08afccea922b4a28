package com.velrono.android.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velrono.android.lib.R;

/**
 * A screen showing one fragment, made by onCreatePane, under the title bar. The fragment gets the
 * intent as arguments unless onCreatePane gave it some.
 */
public abstract class BaseSinglePaneActivity extends BaseSherlockActivity {

    private Fragment mFragment;

    protected abstract Fragment onCreatePane();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_detail);
        if (savedInstanceState == null) {
            mFragment = onCreatePane();
            if (mFragment.getArguments() == null) {
                mFragment.setArguments(intentToFragmentArguments(getIntent()));
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root_container, mFragment, "single_pane").commit();
        } else {
            mFragment = getSupportFragmentManager().findFragmentByTag("single_pane");
        }
    }

    public Fragment getFragment() {
        return mFragment;
    }
}
