package com.velrono.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velrono.android.activity.base.BaseSinglePaneActivity;
import com.velrono.android.bean.Banner;
import com.velrono.android.fragment.ZcDetailFragment;
import com.velrono.android.lib.R;

/**
 * The album page: ZcDetailFragment gets the album (a Banner with its zcid) from the intent's
 * extra_banner_event, and its setTitle shows the album name in the title bar.
 */
public class ZhuanChangActivity extends BaseSinglePaneActivity {

    @Override
    protected Fragment onCreatePane() {
        return new ZcDetailFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Banner banner = (Banner) getIntent().getSerializableExtra(ZcDetailFragment.EXTRA_BANNER_EVENT);
        setTitlebar(banner != null ? banner.getZcName() : null, R.drawable.ico_title_back, -1, 0);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        updateTitle(title != null ? title.toString() : null);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }
}
