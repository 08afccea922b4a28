package com.velrono.android.manager;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.DispatchTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.UploadParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The app market's records: apps downloaded from it, with the reward each gives once opened
 * (kept through DownloadApkDao), and the upload of the installed-app list.
 */
public class AppMarketManager {

    /** Dispatch type of the installed-app list upload. */
    private static final String DISPATCH_TYPE_APPS = "3";

    private static AppMarketManager sInstance;

    private Context mContext;

    /**
     * A downloaded app: its package, market id and reward.
     */
    public static class ApkBean {
        public String packageName;
        public int appId;
        public int money;
    }

    private AppMarketManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized AppMarketManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppMarketManager(context);
        }
        return sInstance;
    }

    public void addDownloadedAppList(String packageName, int money, long appId) {
        ApkBean bean = new ApkBean();
        bean.packageName = packageName;
        bean.money = money;
        bean.appId = (int) appId;
        VelronoBusiness.getInstance(mContext).saveDownloadedApk(bean);
    }

    /**
     * The downloaded app of this package, or null.
     */
    public ApkBean queryInAppList(String packageName) {
        return VelronoBusiness.getInstance(mContext).queryDownloadedApk(packageName);
    }

    public void removeFromDownloadedAppList(String packageName) {
        VelronoBusiness.getInstance(mContext).removeDownloadedApk(packageName);
    }

    /**
     * Stores the installed packages and, when the server's dispatch allows it, uploads them one
     * per line.
     */
    public void uploadAllAppInfo(List<String> packages) {
        final List<String> apps = new ArrayList<String>(packages);
        VelronoBusiness.getInstance(mContext).saveInstalledAppList(apps);
        new DispatchTask(mContext, DISPATCH_TYPE_APPS, new ITaskListener() {
            @Override
            public void onSuccess(Object result) {
                final DispatchData dispatch = (DispatchData) result;
                if (dispatch.getOpen() != 1 || TextUtils.isEmpty(dispatch.getUrl())) {
                    return;
                }
                new Thread() {
                    public void run() {
                        upload(dispatch.getUrl(), TextUtils.join("\n", apps));
                    }
                }.start();
            }

            @Override
            public void onException(int code, String msg) {
            }

            @Override
            public void onFinish() {
            }
        }).execute2();
    }

    private void upload(String url, String body) {
        UploadParam param = new UploadParam(mContext);
        param.t = String.valueOf(System.currentTimeMillis() / 1000
                + VelronoApplication.serverNativeTimeDiff);
        param.url = url;
        try {
            param.body = DES.encodeOnly("<des-key>", Utils.gzipText(body));
            VelronoApi.getInstance(mContext).upload(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
