package com.velrono.android.activity;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.util.Utils;

/**
 * Posted when a browser page starts loading and removed when it finishes; if it runs, the page
 * timed out and the access log is told so.
 */
public class ClientTimeOutTask implements Runnable {

    private String url;

    public ClientTimeOutTask(String url) {
        this.url = url;
    }

    @Override
    public void run() {
        if (VelronoApplication.instance != null) {
            Utils.recordAccessLog(VelronoApplication.instance, AccessLogTask.WEB_EXC_SHOW, 0,
                    "WebViewClient-Timeout:" + url);
        }
    }
}
