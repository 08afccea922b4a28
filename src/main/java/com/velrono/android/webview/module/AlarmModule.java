package com.velrono.android.webview.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.velrono.android.push.PushUtils;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;

public class AlarmModule implements IWebViewModule {
    private Context context;

    public AlarmModule(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean overrideUrl = false;
        if (Utils.isVelronoScheme(url)) {
            final Uri uri = Uri.parse(url);
            String path = uri.getPath();
            if ("/app/dev/addnotification".equals(path)) {// 添加闹钟
                int nid = PushUtils.setAlarm(context, url);
                Parameters params = UrlUtils.getParamsFromUrl(url);
                String cb = params.getParameter("cb");
                String cd = params.getParameter("cd");
                int result = 1;
                if (nid <= 0) {
                    result = 0;
                }
                if (!TextUtils.isEmpty(cb) && isValidCallbackName(cb)) {
                    String str = "javascript:(function() {" + cb + "(" + result + "," + nid + ","
                            + Utils.generateJsParamStr(cd) + ")})()";
                    view.loadUrl(str);
                }
                overrideUrl = true;
            } else if ("/app/dev/delnotification".equals(path)) {// 删除闹钟
                Parameters params = UrlUtils.getParamsFromUrl(url);
                String nids = params.getParameter("nids");
                String cb = params.getParameter("cb");
                String cd = params.getParameter("cd");
                if (!TextUtils.isEmpty(nids)) {
                    String[] result = PushUtils.delAlarms(context, nids);
                    if (!TextUtils.isEmpty(cb) && isValidCallbackName(cb)) {
                        String str = "javascript:(function() {" + cb + "(1," + result[0] + "," + result[1] + ","
                                + Utils.generateJsParamStr(cd) + ")})()";
                        view.loadUrl(str);
                    }
                }
                overrideUrl = true;
            } else if ("/app/dev/querynotification".equals(path)) {// 查询所有闹钟
                Parameters params = UrlUtils.getParamsFromUrl(url);
                String cb = params.getParameter("cb");
                String cd = params.getParameter("cd");
                String result = PushUtils.queryAlarms(context);
                if (!TextUtils.isEmpty(cb) && isValidCallbackName(cb)) {
                    String str = "javascript:(function() {" + cb + "(" + result + ","
                            + Utils.generateJsParamStr(cd) + ")})()";
                    view.loadUrl(str);
                }
            }
        }
        return overrideUrl;
    }

    private static boolean isValidCallbackName(String cb) {
        return cb.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*");
    }

    @Override
    public boolean onLoadResource(WebView view, String url) {
        return false;
    }

    @Override
    public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
        return false;
    }

    @Override
    public boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        return false;
    }

    @Override
    public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        return false;
    }

    @Override
    public boolean onPageFinished(WebView view, String url) {
        return false;
    }
}
