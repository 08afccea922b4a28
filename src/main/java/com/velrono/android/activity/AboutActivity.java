/*
 * Shows the about screen: it logs a usage event, sets up the title bar and fills the version view
 * with the configured version code, adding the dynamic runtime version when that is not "0".
 */
package com.velrono.android.activity;

import android.os.Bundle;

import com.velrono.android.activity.base.BaseSherlockSubActivity;
import com.velrono.android.dynamic.DynamicUtils;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.view.TangFontTextView;

public class AboutActivity extends BaseSherlockSubActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	UserActLogCenter.onEvent(this, "more_about");
        setView(R.layout.activity_about);
        setTitlebar(getString(R.string.option_about_title), R.drawable.ico_title_back, -1, 0);
        setThemeTitle(this, R.string.option_about_title, null);
        String version = getString(R.string.option_about_version,
                VelronoConfig.APP_VERSION_CODE);

        String runtimeStringName = DynamicUtils.getDynamicVersion();
        // A runtime version of "0" leaves the text as it is; any other value, say "7", is appended
        // as "(7)".
        if (!"0".equals(runtimeStringName))
        {
            version += ("("+runtimeStringName+")");
        }

        TangFontTextView verssionTv = (TangFontTextView) findViewById(R.id.version);
        verssionTv.setText(version);
        // 一定要放在最后
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleTitleBarEvent(int id) {
        // Only title bar event 0 closes the screen; any other id is ignored.
        if (id == 0) {
            finish();
        }
    }

    @Override
    public void initData() {
    }
}
