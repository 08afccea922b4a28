package com.velrono.android.receiver;

import android.content.Context;
import android.content.Intent;

import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.service.PullService;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.Utils;

/**
 * Keeps the cached installed-app list and the stored copy in step with package installs and
 * removals.
 */
public class AppActionReceiver extends BaseBroadCastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)) {

            String packageName = intent.getDataString();
            // The data string is a URI such as "package:com.example". The scheme is stripped so
            // only the package name is stored.
            if (packageName.startsWith("package:")) {
                packageName = packageName.substring("package:".length());
            }

            VelronoLog.d(AppActionReceiver.class.getSimpleName(), "add packageName:" + packageName);
            Utils.getIntalledAppList(context).add(packageName);
            VelronoBusiness.getInstance(context).insertInstalledApp(packageName);

            //添加一个应用之后立即触发应用跟踪
            Intent intentS = new Intent(PullService.ACTION_START_APP_TRACK_LOOP);
            context.sendBroadcast(intentS);
        }

        if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getDataString();
            if (packageName.startsWith("package:")) {
                packageName = packageName.substring("package:".length());
            }
            VelronoLog.d(AppActionReceiver.class.getSimpleName(), "remove packageName:" + packageName);
            Utils.getIntalledAppList(context).remove(packageName);
            VelronoBusiness.getInstance(context).deleteInstalledApp(packageName);
        }
    }

}
