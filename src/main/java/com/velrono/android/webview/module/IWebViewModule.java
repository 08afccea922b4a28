package com.velrono.android.webview.module;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

public interface IWebViewModule {
    boolean shouldOverrideUrlLoading(WebView view, String url);

    boolean onLoadResource(WebView view, String url);

    boolean onPageStarted(WebView view, String url, Bitmap favicon);

    boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);

    boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    boolean onPageFinished(WebView view, String url);
}
