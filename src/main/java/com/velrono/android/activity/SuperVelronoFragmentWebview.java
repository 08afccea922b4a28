/*
 * Runs two WebViews in one fragment: an inside view built in initSingle from the launching intent,
 * and an outside view that closeOutPage removes and that many callbacks treat as "no outside page"
 * while it is null. InsideClientListener diverts inside navigation to non-inside or goshop URLs.
 * With a valid login it opens them through the app scheme; otherwise it starts LoginActivity with
 * request code 0, and onActivityResult resumes the load. Both listeners pull item ids from URLs
 * with taobaoMapRegexs and gendanMapRegexs, log them, and, when the matching switch is on, call
 * trackOrder for an id held in webViewBean. The HTMLOUT and HTMLTITLE JavaScript bridges send page
 * HTML and titles back to the listener classes and titleHand. A favourites hint dialog is
 * throttled by counters kept in SharedPreferences.
 */
package com.velrono.android.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.TaobaoFavHintContentBean;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.dynamic.DynamicUtils;
import com.velrono.android.http.NetworkUtils;
import com.velrono.android.lib.R;
import com.velrono.android.manager.FileCache;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.service.BindService;
import com.velrono.android.util.AbstractClientListener;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.VelronoWebClient;
import com.velrono.android.util.JavaScriptInterface;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;
import com.velrono.android.view.TangFontTextView;

import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 可以打开淘宝链接,关联淘宝APP.
 */
public class SuperVelronoFragmentWebview extends BaseFragmentWebview {

    private final String TAG = "SuperVelronoFragmentWebview";

    // 尝试打开tb连接超时
    private final int CLINET_TIMEOUT = 30000;

    /**
     * Built in initSingle and added at index 0 of rootWebView, so views added later sit above it;
     * onDestroy destroys it and sets it to null.
     */
    private WebView insideWebView; // 内部网页
    /**
     * Null means no outside page is showing: the outside listeners, goBack, refresh and doGoshop
     * all check it first, and closeOutPage resets it to null.
     */
    private WebView outsideWebView; // 外部网页

    /**
     * Set once the outside page first reports more than 3000 characters of HTML; until then goBack
     * closes the outside page instead of stepping back in its history. closeOutPage clears it.
     */
    private boolean isOutSideLoaded;

    /**
     * Holds the inside page URL at the moment a navigation is diverted to an outside page or to
     * goshop.
     */
    private String urlCache;

    /**
     * Also set when the base listener consumes an app-scheme URL; closeOutPage passes it to
     * doWebPageAction and checks whether it is a goshop URL.
     */
    private String lastUriInside; // 缓存内部网页url,用于在外部网页不能使用goback功能时进入
    private String insideTitle; // 缓存内部网页的title
    /**
     * Parsed from the "noloading" bundle string; a parse failure leaves 0. Only values 0 and 1 let
     * InsideClientListener.onPageStarted show the progress bar.
     */
    private int noloading = 0;
    // 无闪屏，需要底部loading
    private boolean needHideloading;
    private final String TAOBAO_HINT_DISPLAY_TYPE = "taobaoHintDisplayType";
    private final String TAOBAO_HINT_DISPLAY_TOTAL_TIMES_COUNT = "taobaoHintDisplayTotalCount";
    private final String TAOBAO_HINT_DISPLAY_TODAY_TIMES_COUNT = "taobaoHintDisplayTodayCount";
    private final String TAOBAO_HINT_DISPLAY_DATE_KEY = "taobaoHintDisplayDate";
    
    /**
     * Default SharedPreferences, assigned in onCreate; it holds the hint mode, the total and daily
     * counters, and the last shown date.
     */
    private SharedPreferences spTaobaoHint;
    
    /**
     * Hint mode mirrored from the config: -1 (DISPLAY_EVERY_TIME) shows every time, 0
     * (NOT_DISPLAY) never shows, and a positive value caps the total number of showings.
     */
    private int taobaoMaxHintTimes = -1;
    /**
     * Per-day cap, read from the content bean only when the stored date equals today.
     */
    private int taobaoMaxHintTimesPerDay = 0;
    
    private final int NOT_DISPLAY = 0;
    private final int DISPLAY_EVERY_TIME = -1;
    
    /**
     * 外部客户端监听.
     */
    private AbstractClientListener outsideClientListener;

    /**
     * 内部客户端监听.
     */
    private AbstractClientListener insideClientListener;

    /**
     * 内部网页加载前的拦截.
     */
    BaseFragmentWebview.LoadUrlListener innerInteceptorListener = new BaseFragmentWebview.LoadUrlListener() {
        // Hands the URL to insideClientListener, so initSingle applies the same diversion rules to
        // the first target URL before loading it; onCreate must already have created that
        // listener.
        @Override
        public boolean onInterceptLoadUrl(WebView webview, String url) {
            return insideClientListener.shouldOverrideUrlLoading(webview, url);
        }
    };

    /**
     * 外部网页加载前的拦截.
     */
    BaseFragmentWebview.LoadUrlListener outerInteceptorListener = new BaseFragmentWebview.LoadUrlListener() {
        // Logs the sclick and records any item id. When "gendan_inside" is on and a gendan id
        // matches, it stores the id, tracks the order and returns true so the URL is not loaded.
        // It does not compare the id with the one already stored, unlike processTaobaoId.
        @Override
        public boolean onInterceptLoadUrl(WebView webview, String url) {
            trackSclick(url);
            long numidForTaobao = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
            if (numidForTaobao > 0) {
                mMonitorController.addToTbIdList(numidForTaobao);
            }
            // The switch value is cast to Boolean; a missing key yields null, which counts as off.
            Boolean valueInside = (Boolean)VelronoApplication.switchGroup.getMap().get("gendan_inside");
            if (valueInside != null && valueInside) {
                long numidForGendan = WebUtils.getTaobaoItemId(url, gendanMapRegexs);
                if (numidForGendan > 0) {
                    webViewBean.setTaobaoId(numidForGendan);
                    trackOrder(numidForGendan, mClient);
                    return true;
                }
            }
            return false;
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spTaobaoHint = PreferenceManager.getDefaultSharedPreferences(mContext);
        // The copy cached in FileCache is preferred; if none is cached, the bundled script from
        // Utils.getJS is used. The home script below follows the same rule.
        remove_tb_ad_detailJs = FileCache.get(mContext)
                .getAsString("remove_tb_ad_detail.js");
        if (remove_tb_ad_detailJs == null) {
            remove_tb_ad_detailJs = Utils.getJS(mContext, "remove_tb_ad_detail.js");
        }
        remove_tb_ad_homeJs = FileCache.get(mContext)
                .getAsString("remove_tb_ad_home.js");
        if (remove_tb_ad_homeJs == null) {
            remove_tb_ad_homeJs = Utils.getJS(mContext, "remove_tb_ad_home.js");
        }
        // Both listeners use request code -1. They must exist before initSingle, because
        // getNewWebView passes insideClientListener to the web client and innerInteceptorListener
        // calls it.
        insideClientListener = new InsideClientListener(getActivity(), this, -1);
        outsideClientListener = new OutsideClientListener(getActivity(), this, -1);
    }

    @Override
    public void onDestroy() {
        // Views are detached from the root before each WebView is destroyed. Pending titleHand
        // messages are dropped so they cannot write insideTitle after teardown.
        rootWebView.removeAllViews();
        if (outsideWebView != null) {
            outsideWebView.destroy();
            outsideWebView = null;
        }
        if (insideWebView != null) {
            insideWebView.destroy();
            insideWebView = null;
        }
        if (titleHand != null) {
            titleHand.removeCallbacksAndMessages(null);
            titleHand = null;
        }
        super.onDestroy();
    }
    
    @Override
    public void onPause() {
        // Resetting the stored id to 0 makes the next id seen, even the same item, count as new in
        // the != checks, so it is tracked again after resume.
        webViewBean.setTaobaoId(0);
        super.onPause();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The progress bar is hidden before super runs; later page callbacks toggle it again.
        mProgress.setVisibility(View.GONE);
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onActivityResult(final int requestCode, final int resultCode,
            final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request code 0 comes only from promoteLoginDialog, which puts the diverted URL in the
        // "type" extra.
        switch (requestCode) {
            /** 打开返利链接. */
            case 0:
                // 取消
                if (resultCode == Activity.RESULT_CANCELED) {
                    // A cancelled login closes the outside page if one is showing, returning the
                    // user to the inside view.
                    if (getActivity() != null && isOutside()) {
                        closeOutPage();
                    }
                    return;
                }
                // 完成
                if (resultCode != Activity.RESULT_OK || intent == null) {
                    // Any result other than RESULT_OK, or a missing intent, ends here without
                    // loading anything.
                    return;
                }
                final String url = intent.getStringExtra("type");
                if (TextUtils.isEmpty(url)) {
                    VelronoToast
                            .makeText(mContext, getString(R.string.unknown_url),
                                    Toast.LENGTH_SHORT).show();
                    return;
                }
                
                // Goshop URLs are wrapped by getAlreadyPackedAuthGoshop and run in the inside
                // view. Every other URL opens through loadOutSidePage.
                if (WebUtils.isGoshop(url)) {
                    String finalUrl1;
                    finalUrl1 = Utils.getAlreadyPackedAuthGoshop(mContext, url);
                    startToDoGoshop(insideWebView, finalUrl1, (short)2);
                } else {
                    String finalUrl = url;
                    loadOutSidePage(finalUrl);
                }
                break;
        }
    }

    /**
     * 为使用者提供单例对象的填充.
     * 
     */
    public void initSingle(Intent intent) {
        // Each call creates a fresh WebViewBean and empties rootWebView, so the fragment can be
        // refilled by a new intent. The intent extras are "url" (target), "posts" (POST body) and
        // "url_web" (original URL).
        super.initSingle(intent);
        // A non-empty alipay URL from the update info replaces ALI_PAY_URL;
        // OutsideClientListener.onPageStarted later uses it as a regex.
        if (VelronoApplication.updateInfo != null && !TextUtils.isEmpty(VelronoApplication.updateInfo.getAlipayUrl())) {
            ALI_PAY_URL = VelronoApplication.updateInfo.getAlipayUrl();
        }
        webViewBean = new WebViewBean();
        rootWebView.removeAllViews();
        // 赋值
        targetUrl = intent.getStringExtra("url");
        postData = intent.getStringExtra("posts");
        origUrl = intent.getStringExtra("url_web");
        Bundle bundle = intent.getBundleExtra("datas");
        if (bundle != null) {
            // A non-numeric "noloading" value is ignored and noloading keeps its current value.
            if (bundle.containsKey("noloading")) {
                String data = bundle.getString("noloading");
                if (data != null) {
                    try {
                        noloading = Integer.parseInt(data);
                    } catch (Exception e) {
                    }
                }
            }
            // browserType defaults to 2 when "wb" is absent. With no bundle at all it keeps its
            // previous value, as trackingSclick does.
            if (bundle.containsKey("wb")) {
                browserType = bundle.getInt("wb", 2);
            } else {
                browserType = 2;
            }
            if (bundle.containsKey("tracking_sclick")) {
                trackingSclick = bundle.getInt("tracking_sclick", 0);
            }
        }
        // Only value 1 sets the flag. InsideClientListener.onPageStarted reads it once and then
        // clears it, so only the first page start skips the progress bar.
        if (noloading == 1) {
            needHideloading = true;
        }

        if (targetUrl == null) {
            // With no "url" extra, the intent data must use the app scheme. The scheme text is
            // replaced by "http" to form origUrl; targetUrl and postData are then derived from
            // origUrl.
            Uri uri = intent.getData();
            if (uri != null && !TextUtils.isEmpty(uri.getScheme())
                    && uri.getScheme().equals(VelronoConfig.VELRONO_SCHEME)) {
                origUrl = uri.toString().replace(uri.getScheme(), "http");
                targetUrl = VelronoConfig.getGoUrl(origUrl);
                postData = Utils.getPacketGoUrlPostData(mContext, origUrl);
            } else {
                VelronoToast
                        .makeText(mContext, getString(R.string.unknown_url),
                                Toast.LENGTH_SHORT).show();
                // With no usable URL, only the toast is shown; the root stays empty and no page is
                // loaded.
                return;
            }
        }

        // ====获取 lc 网页的lc==========
        webViewBean.setTargetUrl(targetUrl);
        // The bean holds the new view so that goBack and refresh act on it; setConvertTc then
        // takes the "lc" value from origUrl.
        insideWebView = getNewWebView(webViewBean);
        webViewBean.setWebView(insideWebView);
        setConvertTc(webViewBean, origUrl);
        rootWebView.addView(insideWebView, 0,
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // mClient is the client handle that later trackOrder calls receive.
        mClient = Utils.getTopAndroidClientPrimary(mContext);

        // The two fixed gourl endpoints are left unchanged. For any other target, a "c_nt"
        // parameter carrying the connection type is added when absent, and an existing non-empty
        // value is kept.
        if (!(targetUrl.equals("http://fun.51fanli.com/api/user/gourl") ||
                        targetUrl.equals("http://fun.velrono.com/api/user/gourl"))) {
            VelronoUrl velronoUrl = new VelronoUrl(targetUrl);
            String cntUrl = velronoUrl.getQueryParameter("c_nt");
            if (TextUtils.isEmpty(cntUrl)) {
                velronoUrl.addOrReplaceQuery("c_nt", Utils.getMobileConnectionStr(mContext));
                targetUrl = velronoUrl.build();
            }
        }
        // 避免之前的请求没处理完
        if (clientTimeoutTask != null) {
            mHandler.removeCallbacks(clientTimeoutTask);
        }
        // The timeout is keyed on origUrl for POST loads and on targetUrl otherwise. It fires
        // after 30000 ms unless onPageFinished removes it first.
        if (postData != null) {
            clientTimeoutTask = new ClientTimeOutTask(origUrl);
        } else {
            clientTimeoutTask = new ClientTimeOutTask(targetUrl);
        }
        mHandler.postDelayed(clientTimeoutTask, CLINET_TIMEOUT);

        // POST data goes through goUrl. A GET first passes through the inside interceptor, which
        // may divert the URL and return true, in which case the inside view never loads it.
        if (postData != null) {
            goUrl(origUrl, postData);
        } else {
            if (!innerInteceptorListener.onInterceptLoadUrl(insideWebView, targetUrl)) {
                insideWebView.loadUrl(targetUrl);
            }
        }
        
        // The hint dialog is considered only when origUrl contains both the mobile host text and
        // "fav".
        if (!TextUtils.isEmpty(origUrl) && origUrl.contains("h5.m.taobao.com") && origUrl.contains("fav")) {
            showHintDialog();
        }
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * 获取原地址,product或者其他来的url.
     */
    private void setConvertTc(WebViewBean webBean, String checkData) {
        /** 添加对product来源页转化率的获取. **/
        Parameters pairs = UrlUtils.getParamsFromUrl(checkData);
        // Uses the first "lc" value; for "...?lc=abc&lc=def" that is "abc". If there is no
        // non-empty value, the previous lcLastPage is kept, and if that is empty too,
        // "and_default_lc" is used.
        if (pairs != null && pairs.getParameterValues("lc") != null
                && pairs.getParameterValues("lc").length > 0) {
            String mtc = pairs.getParameterValues("lc")[0];
            if (!TextUtils.isEmpty(mtc)) {
                lcLastPage = mtc;
            }
        }
        if (TextUtils.isEmpty(lcLastPage)) {
            lcLastPage = "and_default_lc";
        }
        webBean.setmTc(lcLastPage);
    }

    /**
     * 获取内部网页View.
     */
    private WebView getNewWebView(WebViewBean webBean) {
        // Registers three bridges (HTMLOUT, HTMLTITLE, androidCatch) and wraps
        // insideClientListener in VelronoWebClient, so onCreate must have run before this.
        WebView mWebView = WebUtils.getCommonWebView(mContext);
        JavaScriptInterface ji = new JavaScriptInterface(mContext);
        ji.setmListener(new OnItemClickedListenerInside());
        mWebView.getSettings().setUserAgentString(
                NetworkUtils.getVelronoUserAgent());
        mWebView.addJavascriptInterface(ji, "HTMLOUT");
        mWebView.addJavascriptInterface(new TitleJavaScriptInterface(),
                "HTMLTITLE");
        mWebView.addJavascriptInterface(
                DynamicUtils.loadClass(mContext, mWebView, "com.velrono.android.webview.jsinterface.CatchTaobaoOrderInterface"),
                "androidCatch");
        mWebView.setWebViewClient(new VelronoWebClient(
                insideClientListener, this));
        // If installing the chrome client throws, the view is still returned, just without
        // VelronoWebChrome.
        try {
            mWebView.setWebChromeClient(new VelronoWebChrome());
        } catch (Exception e) {

        }
        return mWebView;
    }

    /**
     * 加载外部网页.
     *
     * @param url
     */
    private void loadOutSidePage(String url) {
        // Does not load into outsideWebView. It builds an app-scheme URL with the path
        // app/show/web and the query parameters url, iswap (copied from the target's own query)
        // and the current lc, then opens it through Utils.openVelronoScheme.
        String iswap = UrlUtils.splitUrlQuery(url).getParameter("iswap");
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(VelronoConfig.VELRONO_SCHEME)
                .authority("m.velrono.com")
                .appendPath("app")
                .appendPath("show")
                .appendPath("web")
                .appendQueryParameter("url", url)
                .appendQueryParameter("iswap", iswap)
                .appendQueryParameter("lc", webViewBean.getmTc());
        String myUrl = builder.build().toString();
        Utils.openVelronoScheme(mContext, myUrl);
    }

    /**
     * 获取外部网页View.
     */
    private WebView getOutSideWebView(String userAgent) {
        // Same wiring as the inside view, but uses the outside listeners and has no androidCatch
        // bridge.
        WebView mWebView = WebUtils.getOutSideWebView(mContext, userAgent);
        JavaScriptInterface ji = new JavaScriptInterface(mContext);
        ji.setmListener(new OnItemClickedListenerOutside());
        mWebView.addJavascriptInterface(ji, "HTMLOUT");
        mWebView.addJavascriptInterface(new OutTitleJavaScriptInterface(),
                "HTMLTITLE");
        mWebView.setWebViewClient(new VelronoWebClient(
                outsideClientListener, this));

        try {
            mWebView.setWebChromeClient(new OutSideVelronoWebChrome());
        } catch (Exception e) {
        }

        return mWebView;
    }

    /**
     * 处理2.3版本的淘宝ID.
     */
    protected boolean handleGingerBread(WebView view, String url) {
        URI uri;
        String scheme;
        // Runs from the outside onPageFinished only when SDK_INT is at or below GINGERBREAD_MR1;
        // on newer SDKs the same gendan check happens in shouldOverrideUrlLoading instead.
        long numidForTaobao = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
        if (numidForTaobao > 0) {
            mMonitorController.addToTbIdList(numidForTaobao);
        }
        Boolean valueOutside = (Boolean)VelronoApplication.switchGroup.getMap().get("gendan_outside");
        if (valueOutside != null && valueOutside) {
            long numidForGendan = WebUtils.getTaobaoItemId(url, gendanMapRegexs);
            if (numidForGendan > 0) {
                try {
                    uri = new URI(url);
                    scheme = uri.getScheme();
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Returns true only for a gendan id that differs from the stored one. Reloading
                // the same item page therefore tracks it once, until onPause or closeOutPage
                // resets the id to 0.
                if (webViewBean.getTaobaoId() != numidForGendan) {
                    webViewBean.setTaobaoId(numidForGendan);
                    trackOrder(numidForGendan, mClient);
                    return true;
                }               
            }
        }
        return false;
    }

    @Override
    public boolean goBack() {
        // True means the back press was consumed here.
        boolean result = false;
        if (webViewBean != null) {
            // 返利页，内外逻辑
            if (isOutside()) {
                // 如果外部网页在
                if (outsideWebView != null) {
                    // When the outside view exists, true is returned whether it steps back or
                    // closes. Stepping back needs both history and isOutSideLoaded.
                    if (outsideWebView.canGoBack() && isOutSideLoaded) {
                        UserActLogCenter.onEvent(getActivity(),
                                "webview_back");
                        outsideWebView.goBack();
                    } else {
                        closeOutPage();
                    }
                    result = true;
                }
            } else {
                // 内部网页使用自身的逻辑
                WebView mWebView = webViewBean.getWebView();
                if (mWebView.canGoBack()) {
                    UserActLogCenter.onEvent(getActivity(),
                            "webview_back");
                    mWebView.goBack();
                    result = true;
                }
            }

        }
        return result;
    }

    /**
     * 关闭外部网页.
     */
    public void closeOutPage() {
        // Steps in order: remove the outside view, restore the cached inside title, reset the
        // bean, drop the outside view, then run doWebPageAction on the remembered inside URL.
        isOutSideLoaded = false;
        if (outsideWebView != null) {
            rootWebView.removeView(outsideWebView);
            setOutside(false);
            if (!TextUtils.isEmpty(insideTitle)) {
                setActionBarTitle(insideTitle);
            }
            mProgress.setVisibility(View.GONE);
        }
        // These bean resets run even when no outside view was showing.
        webViewBean.setTaobaoId(0);
        webViewBean.setFormerUrl("");
        webViewBean.setWebView(insideWebView);
        outsideWebView = null;
        WebUtils.doWebPageAction(mContext, insideWebView, lastUriInside);
        if (insideWebView != null && !TextUtils.isEmpty(lastUriInside) && WebUtils.isGoshop(lastUriInside)) {
            // If the remembered inside URL was a goshop URL and the inside view has no history,
            // there is nothing inside to return to, so the activity's back handling runs.
            WebBackForwardList currentList = insideWebView.copyBackForwardList();
            int currentSize = currentList.getSize();
            if (currentSize == 0) {
                getActivity().onBackPressed();
            }
        }
    }

    @Override
    public boolean refresh() {
        boolean result = false;
        if (webViewBean != null) {
            if (isOutside()) {
                if (outsideWebView != null) {
                    UserActLogCenter.onEvent(getActivity(),
                            "webview_refreshstop");
                    outsideWebView.reload();
                    result = true;
                }
            } else {
                WebView mWebView = webViewBean.getWebView();
                mWebView.reload();
                result = true;
            }
        }
        return result;
    }

    /**
     * For example, with stored id 0 a call with 123 stores and tracks it and returns true; a
     * second call with 123 returns false. Zero or negative ids are ignored.
     */
    private boolean processTaobaoId(long numid) {
        boolean result = false;
        if (numid > 0 && webViewBean.getTaobaoId() != numid) {
            webViewBean.setTaobaoId(numid);
            trackOrder(numid, mClient);
            result = true;
        }
        return result;
    }

    /**
     * 从外部网页回到内部网页.
     */
    public void goBack2Inside() {
        // Does nothing when no outside page is active.
        if (isOutside()) {
            closeOutPage();
        }
    }

    @Override
    public boolean goForward() {
        return false;
    }

    /**
     * 外部客户端监听.
     */
    private class OutsideClientListener extends AbstractClientListener {

        /**
         * @param context     {@link Context}
         * @param fragment    {@link BaseFragmentWebview}
         * @param requestCode 请求码
         */
        public OutsideClientListener(Context context,
                BaseFragmentWebview fragment, int requestCode) {
            super(context, fragment, requestCode);
        }

        /**
         * true means the URL is consumed. If the base listener consumes it, that stands.
         * Otherwise, a new gendan id on SDK above GINGERBREAD_MR1 is tracked and blocked. Every
         * other URL, including a repeat of the stored id, returns false and loads normally.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            if (!super.shouldOverrideUrlLoading(view, url)) {
                trackSclick(url);
                long numidForTaobao = WebUtils.getTaobaoItemId(url,
                        taobaoMapRegexs);
                
                if (numidForTaobao > 0) {
                    mMonitorController.addToTbIdList(numidForTaobao);
                }
                Boolean valueOutside = (Boolean)VelronoApplication.switchGroup.getMap().get("gendan_outside");
                if (valueOutside != null && valueOutside) {
                    long numidForGendan = WebUtils.getTaobaoItemId(url, gendanMapRegexs);
                    if (numidForGendan > 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                        if (webViewBean.getTaobaoId() != numidForGendan) {
                            webViewBean.setTaobaoId(numidForGendan);
                            trackOrder(numidForGendan, mClient);
                            return result;
                        }                   
                    }
                }
                result = false;
            }
            return result;
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            // Reports true only while a bean and an outside view both exist.
            return webViewBean != null && outsideWebView != null;
        }

        @Override
        public boolean onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            boolean result;
            // The four listed app-scheme prefixes are excluded. For a redirect URL or a
            // gendan-matching URL that fails, the stored id is reset to 0 so a retry is tracked
            // again.
            if (webViewBean != null && outsideWebView != null
                    && !TextUtils.isEmpty(failingUrl)
                    && !failingUrl.startsWith("fanliapp://")
                    && !failingUrl.startsWith("ifanli://")
                    && !failingUrl.startsWith("taobao://")
                    && !failingUrl.startsWith("itaobao://")) {
                if (WebUtils.isRedirectUrl(failingUrl)
                        || WebUtils.getTaobaoItemId(failingUrl, gendanMapRegexs) > 0) {
                    webViewBean.setTaobaoId(0);
                }
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
            boolean result = true;

            // The outside flag is set before the base listener runs, so isOutside is already true
            // even when super consumes the event.
            setOutside(true);
            if (!super.onPageStarted(view, url, favicon)) {
                if (outsideWebView == null || webViewBean == null) {
                    result = false;
                } else {
                    // 使用Mac UA时遇到支付宝页面则换成Android UA重新加载
                    if (view.getSettings().getUserAgentString().equals("Mozilla/5.0 (Macintosh; Intel Mac OS X 10_7_4) AppleWebKit/534.56.5 (KHTML, like Gecko) Version/5.1.6 Safari/534.56.5)")) {
                        Pattern pCur = Pattern.compile(ALI_PAY_URL);
                        Matcher mCur = pCur.matcher(url);
                        if (mCur.find()) {
                            view.getSettings().setUserAgentString("Mozilla/5.0 (Linux; Android 4.0.4; Galaxy Nexus Build/IMM76B) AppleWebKit/535.19 (KHTML, like Gecko) Chrome/18.0.1025.133 Mobile Safari/535.19");
                            view.reload();
                            return false;
                        }
                    }
                    // formerUrl follows only pages without an item id, so on an item page it still
                    // holds the last non-item URL.
                    long numid = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
                    if (numid <= 0) {
                        webViewBean.setFormerUrl(url);
                    }
                    filterScheme(view, url);
                    mProgress.setVisibility(View.VISIBLE);
                    setPageTitle(view, url, numid);
                }
            }
            return result;
        }

        @Override
        public boolean onPageFinished(WebView view, String url) {
            // For each host key in bannerRemoveJsMap contained in the page host, every script for
            // that key is injected as an immediately invoked function. A page host of "m.x.com"
            // matches the key "x.com". A malformed URL skips injection only.
            super.onPageFinished(view, url);
            boolean result;
            if (outsideWebView == null || webViewBean == null) {
                result = false;
            } else {
                /** 处理dom元素删除js. **/
                try {
                    URL tburl = new URL(url);
                    Iterator<Map.Entry<String, String[]>> iter = VelronoApplication.bannerRemoveJsMap
                            .entrySet().iterator();
                    while (iter.hasNext()) {
                        Map.Entry entry = (Map.Entry)iter.next();
                        String urlhost = (String)entry.getKey();
                        if (tburl.getHost().contains(urlhost)) {
                            for (int i = 0; i < VelronoApplication.bannerRemoveJsMap
                                    .get(urlhost).length; i++) {
                                String itemJS = VelronoApplication.bannerRemoveJsMap
                                        .get(urlhost)[i];
                                view.loadUrl("javascript:(function() { " + itemJS
                                        + "})()");
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                /** 设置Title. **/
                view.loadUrl("javascript:window.HTMLTITLE.getTitle(document.title);");
                // On old SDKs, when handleGingerBread tracks an order, the HTML dump is skipped
                // and the timeout task stays pending.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1
                        && handleGingerBread(view, url)) {
                    result = true;
                } else {
                    // For non-sclick pages, the full HTML goes to HTMLOUT
                    // (OnItemClickedListenerOutside) and the pending timeout is cancelled. Sclick
                    // pages leave the timeout running.
                    if (!WebUtils.isSclickUrl(url)) {
                        view.loadUrl("javascript:window.HTMLOUT.onInitialized('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                        if (clientTimeoutTask != null) {
                            mHandler.removeCallbacks(clientTimeoutTask);
                        }
                    }
                    result = true;
                }
            }

            return result;
        }

        @Override
        public boolean onLoadResource(WebView view, String url) {
            return false;
        }

    }

    /**
     * 内部客户端监听.
     */
    private class InsideClientListener extends AbstractClientListener {

        /**
         * @param context     {@link Context}
         * @param fragment    {@link BaseFragmentWebview}
         * @param requestCode 请求码
         */
        public InsideClientListener(Context context,
                BaseFragmentWebview fragment, int requestCode) {
            super(context, fragment, requestCode);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A consumed app-scheme URL only records the current page. Diversion applies only
            // while the current page is an inside page: a non-inside or goshop target is
            // remembered, its lc is updated, and it opens outside or asks for login. The target
            // then returns true, so it never loads in the inside view.
            boolean result = true;
            if (super.shouldOverrideUrlLoading(view, url)) {
                if (Utils.isVelronoScheme(url)) {
                    lastUriInside = mCurrentUrl;
                }
            } else {
                trackSclick(url);
                if (!TextUtils.isEmpty(mCurrentUrl)
                        && WebUtils.isInsidePage(mCurrentUrl)) {
                    // 外部页面或goshop链接,需要登录后以外部网页打开
                    if (!WebUtils.isInsidePage(url)
                            || WebUtils.isGoshop(url)) {
                        urlCache = mCurrentUrl;
                        lastUriInside = mCurrentUrl;

                        updateLc(mCurrentUrl, url);
                        // Without a valid login, the URL is sent to LoginActivity;
                        // onActivityResult case 0 resumes it after login.
                        if (Utils.isUserOAuthValid()) {
                            loadOutSidePage(url);
                        } else {
                            promoteLoginDialog(url);
                        }
                        return result;
                    }

                    if (WebUtils.isGoshop(url)) {
                        urlCache = mCurrentUrl;
                        updateLc(mCurrentUrl, url);

                        // 检查user是否有效
                        if (Utils.isUserOAuthValid()) {
                            startToDoGoshop(view,url, (short)2);
                        } else {
                            promoteLoginDialog(url);
                        }
                        return result;
                    }
                }
                result = false;
            }
            return result;
        }

        /**
         * 刷新lc.
         *
         */
        private void updateLc(String mCurrentUrl, String url) {
            // The target's lc wins, then the current page's lc; if neither has one, mTc is
            // unchanged. For example, current "?lc=a" and target "?lc=b" give b, and a target
            // without lc gives a.
            final Parameters parameters = UrlUtils
                    .getParamsFromUrl(mCurrentUrl);
            final Parameters parametersUrl = UrlUtils.getParamsFromUrl(url);
            if (parametersUrl != null) {
                final String lc = parametersUrl.getParameter("lc");
                if (!TextUtils.isEmpty(lc)) {
                    webViewBean.setmTc(lc);
                } else {
                    if (parameters != null) {
                        String lcNow = parameters.getParameter("lc");
                        if (!TextUtils.isEmpty(lcNow)) {
                            webViewBean.setmTc(lcNow);
                        }
                    }
                }
            } else {
                if (parameters != null) {
                    final String lc = parameters.getParameter("lc");
                    if (!TextUtils.isEmpty(lc)) {
                        webViewBean.setmTc(lc);
                    }
                }
            }

        }

        /**
         * 促使登陆.
         */
        private void promoteLoginDialog(String url) {
            // Request code 0 ties this to onActivityResult case 0, and the URL travels in the
            // "type" extra.
            Intent i = new Intent(mContext, LoginActivity.class).putExtra(
                    "type", url);
            // 用startActivityForResult跳转
            startActivityForResult(i, 0);
        }

        @SuppressLint("NewApi")
        @Override
        public boolean onReceivedSslError(WebView view,
                SslErrorHandler handler, SslError error) {
            // Reports true whenever a bean exists.
            return webViewBean != null;
        }

        @Override
        public boolean onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            boolean result;
            // Except for the two listed app-scheme prefixes, a failing page is stopped and
            // cleared, and message 5 is sent to mHandler.
            if (webViewBean != null && !TextUtils.isEmpty(failingUrl)
                    && !failingUrl.startsWith("fanliapp://")
                    && !failingUrl.startsWith("ifanli://")) {
                view.stopLoading();
                view.clearView();
                mHandler.sendEmptyMessage(5);
                result = true;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
            boolean result = false;
            if (webViewBean != null) {
                // Each inside page start resets mTc to lcLastPage and leaves the outside state.
                webViewBean.setmTc(lcLastPage);
                setOutside(false);

                if (super.onPageStarted(view, url, favicon)) {
                    result = true;
                } else {
                    // With noloading 0 or 1, the bar is shown on every page start except the first
                    // one after needHideloading was set. For example, with noloading 1 the first
                    // page shows no bar and the second does; other noloading values never show it
                    // here.
                    if (noloading == 0 || noloading == 1) {
                        if (!needHideloading)
                            showProgressBar();
                        needHideloading = false;
                    }

                    long numid = WebUtils.getTaobaoItemId(url,
                            taobaoMapRegexs);
                    if (numid <= 0) {
                        webViewBean.setFormerUrl(url);
                    }
                    mProgress.setVisibility(View.GONE);

                    // Inside pages always pass 0 as the item id to setPageTitle.
                    setPageTitle(view, url, 0);
                    result = true;
                }
            }
            return result;
        }

        @Override
        public boolean onPageFinished(WebView view, String url) {
            // Hides the bar and requests the title. Except for the two s.click prefixes, it also
            // dumps the HTML and cancels the timeout, then runs doWebPageAction on the finished
            // URL.
            super.onPageFinished(view, url);
            boolean result;
            if (webViewBean == null) {
                result = false;
            } else {
                /** 拦截处理完成,隐藏ProgressBar. **/
                hideProgressBar();
                /** 设置Title. **/
                view.loadUrl("javascript:window.HTMLTITLE.getTitle(document.title);");
                if (!url.startsWith("http://s.click.taobao.com/") && !url.startsWith("http://s.click.tmall.com/")) {
                    view.loadUrl("javascript:window.HTMLOUT.onInitialized('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                    if (clientTimeoutTask != null) {
                        mHandler.removeCallbacks(clientTimeoutTask);
                    }
                }
                WebUtils.doWebPageAction(mContext, view, url);
                result = true;
            }
            return result;
        }

        @Override
        public boolean onLoadResource(WebView view, String url) {
            return false;
        }
    }

    /**
     * Acts only with a non-empty URL and an outside view, and always loads into the outside view.
     * With a reason, it appends uid (empty when not logged in), reason, code, encoded msg, pid and
     * encoded device info. Without one, it appends only pid.
     */
    protected void doGoshop(String url, String reason, String errorCode, String msg, String pid) {
        String finalUrl;
        if (!TextUtils.isEmpty(url) && outsideWebView != null) {
            if (!TextUtils.isEmpty(reason)) {
                String uid = "";
                if (Utils.isUserOAuthValid()) {
                    uid = "" + VelronoApplication.userAuthdata.id;
                }
                finalUrl = Utils.getAuthPacketGoshop(mContext, url, webViewBean.getmTc()) 
                    + "&uid=" +  uid 
                    + "&reason=" + reason
                    + "&code=" + errorCode
                    + "&msg="  + URLEncoder.encode(msg)
                    + "&pid=" + pid
                    + "&c_dinfo=" + URLEncoder.encode(Utils.getMobileInfo());
                startToDoGoshop(outsideWebView, finalUrl, (short)2);
            } else {
                finalUrl = Utils.getAuthPacketGoshop(mContext, url, webViewBean.getmTc()) + "&pid=" + pid;
                startToDoGoshop(outsideWebView, finalUrl, (short) 2);
            }   
        }
    }

    /**
     * 关闭外部网页.
     *
     */
    protected void finishPage() {
        // Logs the close event before returning to the inside view.
        UserActLogCenter.onEvent(getActivity(),
                "webview_close");
        closeOutPage();
    }

    @Override
    protected void setTitleAfterGoback() {

    }

    private class OnItemClickedListenerInside implements
            JavaScriptInterface.OnItemClickedListener {


        /**
         * A response under 200 characters that contains "<body>{\"data\"" is replaced by the
         * login-invalid message. When "wb_exception" is on, each rule matches by regex or
         * substring. content accumulates, so if rules A and B both match, two broadcasts go out:
         * "{[A]}", then "{[A]}{[B]}".
         */
        @Override
        public void onInitialized(String html) {
            // 停止加载直接退出
            if (webViewBean == null || html == null) {
                return;
            }
            VelronoLog.d(TAG, "processHTML:html" + html.length());
            if (html.contains("<body>{\"data\"")
                    && html.length() < 200) {
                //user is invalid
                webViewBean
                        .getWebView()
                        .loadDataWithBaseURL(
                                null,
                                "<font size = '9'>"
                                        + getString(R.string.login_invalid)
                                        + "</font>", "text/html", "utf-8",
                                null);
            }
            Boolean value = (Boolean)VelronoApplication.switchGroup.getMap().get("wb_exception");
            if (value != null && value) {

                StringBuilder content = new StringBuilder();
                Iterator<Map.Entry<String, String>> exceptionIter = VelronoApplication.exceptionMap.entrySet()
                    .iterator();
                while (exceptionIter.hasNext()) {
                    Map.Entry<String, String> entry = exceptionIter.next();
                    String id = entry.getKey();
                    String excRule = entry.getValue();
                    if (excRule != null) {
                        Pattern regex = Pattern.compile(excRule);
                        Matcher matcher = regex.matcher(html);
                        if (matcher.find() || html.contains(excRule)) {
                            content.append("{[").append(id).append("]}");
                            Intent intent = new Intent(BindService.WEBVIEW_EXCEPTION_RECEIVER)
                            .putExtra("content", content.toString());
                            intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                            getActivity().sendBroadcast(intent);
                        }
                    }
                }
                

            }
        }
    }

    private class OnItemClickedListenerOutside implements
            JavaScriptInterface.OnItemClickedListener {

        /**
         * Runs without any switch and matches rules by regex only. Matched ids are joined into one
         * broadcast, for example "{[A,B,]}" with a trailing comma, and nothing is sent when none
         * match.
         */
        @Override
        public void onInitialized(String html) {
            // 停止加载直接退出
            if (webViewBean == null || html == null) {
                return;
            }
            VelronoLog.d(TAG, "processHTML:html" + html.length());
            if (html.contains("<body>{\"data\"")
                    && html.length() < 200) {
                //user is invalid
                webViewBean
                        .getWebView()
                        .loadDataWithBaseURL(
                                null,
                                "<font size = '9'>"
                                        + getString(R.string.login_invalid)
                                        + "</font>", "text/html", "utf-8",
                                null);
            }
            StringBuilder  ids = new StringBuilder();
            Iterator<Map.Entry<String, String>> exceptionIter = VelronoApplication.exceptionMap.entrySet()
                    .iterator();
            while (exceptionIter.hasNext()) {
                Map.Entry<String, String> entry = exceptionIter.next();
                String id = entry.getKey();
                String excRule = entry.getValue();
                if (excRule != null) {
                    Pattern regex = Pattern.compile(excRule);
                    Matcher matcher = regex.matcher(html);
                    if (matcher.find()) {
                        ids.append(id + ",");
                    }
                }
            }
            if (!TextUtils.isEmpty(ids)) {
                StringBuilder content = new StringBuilder();
                content.append("{[").append(ids).append("]}");
                Intent intent = new Intent(BindService.WEBVIEW_EXCEPTION_RECEIVER)
                .putExtra("content", content.toString());
                intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
                getActivity().sendBroadcast(intent);
            }
            
            // The first HTML longer than 3000 characters flips the flag once and clears the
            // outside history on the UI thread, so goBack's canGoBack counts history only from
            // that page on.
            if (!isOutSideLoaded && html.length() > 3000) {
                isOutSideLoaded = !isOutSideLoaded;
                if (mContext != null) {
                    mContext.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                outsideWebView.clearHistory();
                            } catch (Exception e) {

                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * 处理Uri标题.
     *
     */
    private Handler titleHand = new Handler(new Handler.Callback() {
        /**
         * {@inheritDoc}
         */
        @Override
        public boolean handleMessage(Message msg) {
            // Keeps the title as insideTitle only while not outside, so titles from the outside
            // bridge never overwrite it; closeOutPage restores it. The senders post only non-null
            // titles.
            String title = msg.obj.toString();

            if (getActivity() != null && title != null && !isOutside()) {
                insideTitle = title;
            }
            return false;
        }
    });

    /**
     * 外部Title.
     *
     */
    public final class OutTitleJavaScriptInterface {

        @JavascriptInterface
        public void getTitle(String title) {
            // Ignored once the outside page is gone. When controllerTitleFlag is set, the title
            // also reaches mHandler as message 0 under the "title" key.
            if (outsideWebView == null) {
                return;
            }
            if (title != null) {
                Message msg = new Message();
                msg.obj = title;
                titleHand.sendMessage(msg);
                if (controllerTitleFlag) {
                    Bundle bund = new Bundle();
                    bund.putString("title", title);
                    Message inMsg = new Message();
                    inMsg.what = 0;
                    inMsg.setData(bund);
                    mHandler.sendMessage(inMsg);
                }
            }
        }
    }

    /**
     * 内部title.
     *
     */
    public final class TitleJavaScriptInterface {

        @JavascriptInterface
        public void getTitle(String title) {
            // Same as the outside bridge but without the outside-view check; titleHand stores it
            // only when not outside.
            if (title != null) {
                Message inMsg = new Message();
                inMsg.obj = title;
                titleHand.sendMessage(inMsg);
                if (controllerTitleFlag) {
                    Bundle bund = new Bundle();
                    bund.putString("title", title);
                    Message msg = new Message();
                    msg.what = 0;
                    msg.setData(bund);
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Provides a hook for calling "alert" from javascript. Useful for
     * debugging your javascript.
     */
    private class OutSideVelronoWebChrome extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Mirrors outside load progress on the shared bar: 100 hides it and any lower value
            // shows it, and only while an outside view exists.
            if (mContext != null && mProgress != null
                    && outsideWebView != null) {
                mProgress.setProgress(newProgress);

                if (newProgress == 100) {
                    mProgress.setVisibility(View.GONE);
                } else {
                    mProgress.setVisibility(View.VISIBLE);
                }
            }
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    /**
     * Provides a hook for calling "alert" from javascript. Useful for
     * debugging your javascript.
     */
    private class VelronoWebChrome extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
            long currentQuota, long estimatedSize,
            long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {              
            // Grants double the estimated size; an estimate of 5 MB yields a 10 MB quota.
            quotaUpdater.updateQuota(estimatedSize * 2);
        }
    }

    protected void cancelTask() {
        // Cancels this fragment's own task before the base cleanup.
        Utils.cancelTask(mGetVelronoTask);
        super.cancelTask();
    }

    /**
     * Labels this fragment supplies for top-client errors, exceptions and client timeouts.
     */
    protected String getTopClientErrorStr() {
        return "SuperTopClient-Error";
    }

    protected String getTopClientExceptionStr() {
        return "SuperTopClient-Exception";
    }

    protected String getClientTimeoutStr() {
        return "SuperWebViewClient-Timeout";
    }
    private void showHintDialog(){
        List<TaobaoFavHintContentBean> contentList = new ArrayList<TaobaoFavHintContentBean>();
        TaobaoFavHintContentBean contentBean;
        // Only the first content entry is used; a missing bean, an empty list or a null first
        // entry shows nothing.
        if (VelronoApplication.taobaoHintBean != null) {
            contentList = VelronoApplication.taobaoHintBean.getContentList();
            if (contentList == null || contentList.size() == 0) {
                return;
            }
        } else {
            return;
        }
        
        contentBean = new TaobaoFavHintContentBean();
        contentBean = contentList.get(0);
        if (contentBean == null) {
            return;
        }
        
        // When the config mode differs from the stored one and the new mode is a positive cap, the
        // counters and date reset, so the new cap counts from 0. The new mode is then stored.
        taobaoMaxHintTimes = getSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TYPE);
        int currentHintTimes = contentBean.getClickTimes();
        if (taobaoMaxHintTimes != currentHintTimes) {
            if (currentHintTimes != NOT_DISPLAY && currentHintTimes != DISPLAY_EVERY_TIME) {
                setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TOTAL_TIMES_COUNT, 0);
                setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TODAY_TIMES_COUNT, 0);
                Utils.spSave(TAOBAO_HINT_DISPLAY_DATE_KEY, "", mContext);
            } 
            taobaoMaxHintTimes = currentHintTimes;
            //若发生了设置变化则要要重新更新设置,然后重新获取显示次数计数
            setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TYPE, taobaoMaxHintTimes);
        }               
        
        // Mode 0 zeroes the counters and returns. Mode -1 zeroes them and falls through to
        // default, so the dialog is still shown.
        switch(taobaoMaxHintTimes){
            case NOT_DISPLAY://不显示,每次的计数都是0
                setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TOTAL_TIMES_COUNT, 0);
                setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TODAY_TIMES_COUNT, 0);
                Utils.spSave(TAOBAO_HINT_DISPLAY_DATE_KEY, "", mContext);
                return;
            case DISPLAY_EVERY_TIME://每次显示，每次的计数都是0
                setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TOTAL_TIMES_COUNT, 0);
                setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TODAY_TIMES_COUNT, 0);
                Utils.spSave(TAOBAO_HINT_DISPLAY_DATE_KEY, "", mContext);                
            default:
                break;
        }
        String title = contentBean.getTitle();
        String content = contentBean.getContent();
        String buttonText = contentBean.getButtonText();
        if (DISPLAY_EVERY_TIME == taobaoMaxHintTimes) {
            showOneButtonDialog(title, content, buttonText);
        } else {
            // For example, with cap 3 and per-day 1: day 1's first open shows (total 1, today 1),
            // a second open that day does not, and day 2 shows again (total 2). The per-day cap is
            // read only on the same-date path.
            int curTotalCount = getSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TOTAL_TIMES_COUNT);
            if (curTotalCount < taobaoMaxHintTimes) {
                String oldDate = Utils.spCheck(TAOBAO_HINT_DISPLAY_DATE_KEY, mContext);
                String curDate = getCurrentDate();
                if (oldDate.equals(curDate)) {                  
                    int todayCount = getSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TODAY_TIMES_COUNT);
                    taobaoMaxHintTimesPerDay = contentBean.getDayClickTimes();
                    if (todayCount < taobaoMaxHintTimesPerDay) {
                        setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TODAY_TIMES_COUNT, todayCount + 1);
                        setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TOTAL_TIMES_COUNT, curTotalCount + 1);
                        showOneButtonDialog(title, content, buttonText);
                    }                       
                } else {
                    Utils.spSave(TAOBAO_HINT_DISPLAY_DATE_KEY, curDate, mContext);
                    setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TODAY_TIMES_COUNT, 1);
                    setSPDisplayCountValue(TAOBAO_HINT_DISPLAY_TOTAL_TIMES_COUNT, curTotalCount + 1);
                    showOneButtonDialog(title, content, buttonText);
                }
            }  
        }
    }
    
    private int getSPDisplayCountValue(String key) {
        // A missing key counts as 0.
        int count = spTaobaoHint.getInt(key, 0);
        return count;
    }
    
    private void setSPDisplayCountValue(String key, int value) {
        SharedPreferences.Editor editor = spTaobaoHint.edit();  
        editor.putInt(key, value);
        // commit writes synchronously, so the next read sees the new count.
        editor.commit();
    }
    
    private String getCurrentDate() {
        long currentTime = System.currentTimeMillis();   
        // The date string changes once per calendar day in the default time zone, which is what
        // resets the daily count.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日"); 
        Date date = new Date(currentTime); 
        String curDate = formatter.format(date);
        return curDate;
    }
    
    private void showOneButtonDialog(String topHint, String hint, String bottomHint) {
        View layoutHint = LayoutInflater.from(mContext)
                .inflate(R.layout.taobao_favourite_hint_dialog, null);    
        
        TangFontTextView tvTopHint = (TangFontTextView)layoutHint.findViewById(R.id.tv_warm_hint);
        TangFontTextView tvHint = (TangFontTextView)layoutHint.findViewById(R.id.tv_hint_content);
        TangFontTextView tvBottomHint = (TangFontTextView)layoutHint.findViewById(R.id.tv_i_know);
        
        tvTopHint.setText(topHint);
        tvHint.setText(hint);
        tvBottomHint.setText(bottomHint);
        
        int[] viewId = {R.id.rl_bottom_button}; 
        int widthMarginInPixels = getResources().getDimensionPixelSize(R.dimen.taobao_hint_dialog_margin) * 2;
        int heightInPixels = getResources().getDimensionPixelSize(R.dimen.taobao_hint_dialog_height);  
        // The layout and click listener go to NoAnimationDialogActivity.initDialog before that
        // activity starts. The margin is doubled for both sides, and the bottom button finishes
        // the dialog activity.
        NoAnimationDialogActivity.initDialog(layoutHint, viewId, 
                new NoAnimationDialogActivity.OnClickDialogListener() {
                    @Override
                    public void onClickDialog(View view, Activity activity) {
                        if(view.getId() == R.id.rl_bottom_button){                
                            activity.finish();
                        }                    
                    }
                }, 
                widthMarginInPixels, heightInPixels, true);
        startActivity(new Intent(mContext, NoAnimationDialogActivity.class));
    }
}
