package com.velrono.android.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.dynamic.DynamicUtils;
import com.velrono.android.util.AbstractClientListener;
import com.velrono.android.util.VelronoWebClient;
import com.velrono.android.util.WebUtils;

/**
 * A plain in-app page, such as a Taobao order page: loads "url" (posting "posts" when given,
 * for the page "url_web") in one webview titled "title", with the common app-scheme handling and
 * the order-capture interface that the order pages' scripts call.
 */
public class SimpleBrowserFragment extends BaseFragmentWebview {

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initSingle(BaseSherlockActivity.fragmentArgumentsToIntent(getArguments()));
    }

    @Override
    public void initSingle(Intent intent) {
        super.initSingle(intent);
        webViewBean = new WebViewBean();
        rootWebView.removeAllViews();
        targetUrl = intent.getStringExtra("url");
        postData = intent.getStringExtra("posts");
        origUrl = intent.getStringExtra("url_web");
        String title = intent.getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            setActionBarTitle(title);
        }
        if (TextUtils.isEmpty(targetUrl)) {
            return;
        }
        WebView webView = WebUtils.getCommonWebView(mContext);
        webView.setWebViewClient(new VelronoWebClient(new SimpleClientListener(mContext), this));
        webView.addJavascriptInterface(DynamicUtils.loadClass(mContext, webView,
                "com.velrono.android.webview.jsinterface.CatchTaobaoOrderInterface"), "androidCatch");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                mProgress.setProgress(progress);
                mProgress.setVisibility(progress == 100 ? View.GONE : View.VISIBLE);
            }
        });
        webViewBean.setTargetUrl(targetUrl);
        webViewBean.setWebView(webView);
        rootWebView.addView(webView, 0, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        if (postData != null) {
            goUrl(origUrl, postData);
        } else {
            webView.loadUrl(targetUrl);
        }
    }

    @Override
    public boolean goBack() {
        if (webViewBean != null && webViewBean.getWebView().canGoBack()) {
            webViewBean.getWebView().goBack();
            return true;
        }
        return false;
    }

    @Override
    public boolean goForward() {
        if (webViewBean != null && webViewBean.getWebView().canGoForward()) {
            webViewBean.getWebView().goForward();
            return true;
        }
        return false;
    }

    @Override
    public boolean refresh() {
        if (webViewBean == null) {
            return false;
        }
        webViewBean.getWebView().reload();
        return true;
    }

    /** There is no outside page here; closing it closes the screen. */
    @Override
    protected void finishPage() {
        getActivity().finish();
    }

    @Override
    protected void setTitleAfterGoback() {
    }

    @Override
    protected String getClientTimeoutStr() {
        return null;
    }

    @Override
    protected String getTopClientErrorStr() {
        return null;
    }

    @Override
    protected String getTopClientExceptionStr() {
        return null;
    }

    private class SimpleClientListener extends AbstractClientListener {

        SimpleClientListener(Context context) {
            super(context, SimpleBrowserFragment.this, -1);
        }

        @Override
        public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
            if (!super.onPageStarted(view, url, favicon)) {
                setPageTitle(view, url, 0);
            }
            return true;
        }

        @Override
        public boolean onLoadResource(WebView view, String url) {
            return false;
        }

        @Override
        public boolean onReceivedError(WebView view, int errorCode, String description,
                String failingUrl) {
            return webViewBean != null;
        }

        @Override
        public boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            return webViewBean != null;
        }
    }
}
