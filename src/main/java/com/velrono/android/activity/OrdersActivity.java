/*
 * Shows an OrdersFragment as a single pane under a "my orders" title bar, logs an "orders" event
 * when created, and when data is requested filters the fragment to status 1.
 */
package com.velrono.android.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ArrayAdapter;

import com.velrono.android.activity.base.BaseSinglePaneActivity;
import com.velrono.android.fragment.OrdersFragment;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;

public class OrdersActivity extends BaseSinglePaneActivity {

    @Override
    protected Fragment onCreatePane() {
        return new OrdersFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserActLogCenter.onEvent(this, "orders");
        ArrayAdapter<CharSequence> list = ArrayAdapter
                .createFromResource(this, R.array.orderstatus,
                        R.layout.spinner_item);
        list.setDropDownViewResource(R.layout.spinner_dropdown_item);
        setTitlebar(getString(R.string.account_center_lbl_myorders),
                R.drawable.ico_title_back, -1, 0);
    }

    @Override
    public void initData() {
        // Skips the filter if the pane has not been created, avoiding a null cast call.
        if(getFragment() != null)
        ((OrdersFragment) getFragment()).filterStatus(1);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        if (eventId == 0) {
            finish();
        }
    }

}
