package com.velrono.android.webview.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.dynamic.DynamicUtils;
import com.velrono.android.webview.jsinterface.CatchTaobaoOrderInterface;

public class TaobaoOrderModule implements IWebViewModule {
    private Context context;
    private final static String PLACE_HOLDER = "${result}";

    public TaobaoOrderModule(Context context) {
        this.context = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (VelronoApplication.taobaoOrderConfig.getOrderUrlInfoRule() != null) {
            CatchTaobaoOrderInterface instance = (CatchTaobaoOrderInterface) DynamicUtils.loadClass(context, view,
                    "com.velrono.android.webview.jsinterface.CatchTaobaoOrderInterface");
            instance.catchAlipayUrl(url);
        }
        return false;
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
