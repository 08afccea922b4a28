package com.velrono.android.activity.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.velrono.android.controller.BaseController;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Utils;

/**
 * Base of the app's fragments: cancelTask runs when the fragment is destroyed.
 */
public abstract class BaseFragment extends Fragment {

    /** Minimum age, in ms, of a page's data before coming back to it reloads it. */
    protected static final long REFRESH_TIME_INTERNAL = 5 * 60 * 1000;

    protected BaseController controller;

    protected void cancelTask() {
    }

    @Override
    public void onDestroy() {
        cancelTask();
        super.onDestroy();
    }

    /**
     * Offers to install the Taobao app, for when it is missing or too old to open an item.
     */
    protected void showDialog() {
        new AlertDialog.Builder(getActivity()).setTitle(R.string.remind)
                .setMessage(R.string.info_notaobao)
                .setPositiveButton(R.string.install_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UserActLogCenter.onEvent(getActivity(), "notaobao_Installation");
                        String url = Utils.spCheck("TB_DOWNLOAD_URL", getActivity(),
                                getString(R.string.taobao_download_url));
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton(R.string.button_cancel, null).show();
    }
}
