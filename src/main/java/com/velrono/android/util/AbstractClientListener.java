package com.velrono.android.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AppInfo;
import com.velrono.android.bean.ShopAccountConfig;
import com.velrono.android.bean.TaobaoOrderConfig;
import com.velrono.android.dynamic.DynamicUtils;
import com.velrono.android.fragment.SimpleBrowserFragment;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.webview.module.AlarmModule;
import com.velrono.android.webview.module.AntiHijackingModule;
import com.velrono.android.webview.module.IWebViewModule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class AbstractClientListener {

    protected Context context;
    protected BaseFragmentWebview mFragment;
    protected int mRequestCode;

    public AbstractClientListener(Context context, BaseFragmentWebview fragment, int requestCode) {
        this.context = context;
        mFragment = fragment;
        mRequestCode = requestCode;
        initModules();
    }

    public abstract boolean onLoadResource(WebView webView, String url);

    public abstract boolean onReceivedError(WebView webView, int errorCode, String description, String failingUrl);

    public abstract boolean onReceivedSslError(WebView webView, SslErrorHandler handler, SslError error);

    public boolean shouldOverrideUrlLoading(WebView webView, String urlInput) {
        if (mFragment.webViewBean == null) {
            return true;
        }
        // setCurrentUrl
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mFragment.mCurrentUrl = webView.getUrl();
        } else {
            if (webView.getUrl() == null) {
                if (WebUtils.isFormerGoshop(mFragment.webViewBean)) {
                    mFragment.mCurrentUrl = mFragment.webViewBean.getFormerUrl();
                } else {
                    mFragment.mCurrentUrl = webView.getUrl();
                }
            } else {
                mFragment.mCurrentUrl = webView.getUrl();
            }
        }
        mFragment.mToUrl = urlInput;

        // 已注册的模块优先处理
        for (IWebViewModule webViewModule : mWebViewModuleList) {
            if (webViewModule.shouldOverrideUrlLoading(webView, urlInput)) {
                return true;
            }
        }

        String url = urlInput;

        if (url.startsWith("ifanli") && !"ifanli".equals(VelronoConfig.VELRONO_SCHEME)) {
            url = url.replace("ifanli://", VelronoConfig.VELRONO_SCHEME + "://");
        }
        if (Utils.isVelronoScheme(url)) {
            if (mFragment.callQRScan(url) ||
                    mFragment.callCamera(url) ||
                    mFragment.callSocialShare(webView, url) ||
                    mFragment.callStateChange(url)) {
                return true;
            }

            // 请登录处理
            if (mFragment.goLogin(url, 37)) {
                return true;
            }

            String path = Uri.parse(url).getPath();
            // 关闭webview
            if ("/app/action/closewv".equals(path)) {
                mFragment.doCloseWv(url);
                return true;
            }
            // 校验外站openId
            else if ("/app/action/unionauth".equals(path)) {
                mFragment.goOpenIdLogin(url);
                return true;
            }
            // h5 登录
            else if ("/app/action/transession".equals(path)) {
                mFragment.doLoginFromH5(url);
                return true;
            }

            // 注销
            else if ("/app/logout".equals(path)) {
                mFragment.doLogoutFromH5();
                return true;
            }
            // 检查某app是否存在
            else if ("/app/dev/detectapp".equals(path)) {
                mFragment.doCheckInstalledApp(url);
                return true;
            } else if ("/app/getappinfo".equals(path)) {
                String cb = UrlUtils.getParamsFromUrl(url).getParameter("cb");
                if (!TextUtils.isEmpty(cb)) {
                    webView.loadUrl("javascript:(function() {" + cb + "(" + AppInfo.getJsonAppInfo()
                            + ")})()");
                }
                return true;
            }
            // 打开外部浏览器
            else if ("/app/action/openbrowser".equals(path)) {
                Parameters params = UrlUtils.getParamsFromUrl(url);
                if (params != null) {
                    String uri = params.getParameter("url");
                    if (!TextUtils.isEmpty(uri)) {
                        mFragment.openOutSideBrowser(uri);
                    }
                }
                return true;
            }
            // 端能力获取 (淘宝下单信息)
            else if ("/app/action/getTbOrderInfo".equals(path)) {
                mRequestCode = 38;
            }
            // 获取剪切板文字
            else if ("/app/dev/getclipboardtext".equals(path)) {
                String cb = UrlUtils.getParamsFromUrl(url).getParameter("cb");
                if (!TextUtils.isEmpty(cb)) {
                    webView.loadUrl("javascript:(function() {" + cb + "("
                            + Utils.generateJsParamStr(UIUtils.getClipBoard(context)) + ")})()");
                }
                return true;
            }
            // 百川 /app/bc 链接
            else if (!TextUtils.isEmpty(path) && path.startsWith("/app/bc/")) {
                BaichuanUtils.processBaicuanUrl(webView, (Activity) context, mFragment, url);
                return true;
            }
            else if (path != null && path.startsWith("/app/bc/")) {
                BaichuanUtils.processBaicuanUrl(webView, (Activity) context, mFragment, url);
                return true;
            }
            Utils.openVelronoScheme(context, mFragment, url, mRequestCode, null);
            return true;
        } else {
            // 过滤链接
            boolean isFiltered = WebUtils.filterAllUrl(webView.getUrl(), url);

            if (!isFiltered) {
                return true;
            }

            if (mFragment.filterScheme(webView, url)) {
                return true;
            }
            if (WebUtils.dowloadAPK(context, url)) {
                return true;
            }
            return Utils.openCustomScheme(context, url);
        }
    }

    public boolean onPageFinished(WebView webView, String url) {
        if (mFragment.webViewBean == null) {
            return false;
        }
        // 防劫持处理
        AntiHijackingModule.processAntiHijacking(context, webView, mFragment.targetUrl, url);

        // 给webview添加淘宝订单抓取接口
        if (!(mFragment instanceof SimpleBrowserFragment)) {
            Object object = DynamicUtils.loadClass(context, webView, "com.velrono.android.webview.jsinterface.CatchTaobaoOrderInterface");
            webView.addJavascriptInterface(object, "androidCatch");
        }

        // 按规则注入淘宝订单抓取脚本
        if (mFragment instanceof SimpleBrowserFragment) {
            List<TaobaoOrderConfig.OrderInfoRule> orderInfoRules = VelronoApplication.taobaoOrderConfig.getOrderInfoRules();
            if (orderInfoRules != null && orderInfoRules.size() > 0) {
                for (TaobaoOrderConfig.OrderInfoRule rule : orderInfoRules) {
                    String regx = rule.url;
                    String[] match = Utils.getMatchStr2(url, regx);
                    if (match != null && match.length > 0) {
                        String js = rule.js;
                        webView.loadUrl("javascript:" + js);

                        mFragment.webViewBean.setJsCatchOrder(js);
                        BaseFragmentWebview.jsCatchOrder = js;
                        break;
                    }
                }
            }
        }

        String js = null;
        ShopAccountConfig.FLPWMatchResult saveAccountMatch = VelronoApplication.sShopAccountConfig
                .getMatchedShopId(url);
        mFragment.setFLPWMatchResult(saveAccountMatch);
        if (saveAccountMatch != null && saveAccountMatch.js != null) {
            String[] value = new String[]{"", ""};
            if (VelronoPerference.getAccountValid(context, saveAccountMatch.shopid + "")) {
                value = VelronoPerference.getAccount(saveAccountMatch.shopid + "", context);
            }
            String replaceUsername = saveAccountMatch.js.replaceFirst(
                    "%us%", value[0]);
            js = replaceUsername.replaceFirst("%pw%", value[1]);
            webView.loadUrl("javascript:" + js);
        }

        for (IWebViewModule webViewModule : mWebViewModuleList) {
            if (webViewModule.onPageFinished(webView, url)) {
                return true;
            }
        }

        return false;
    }

    public boolean onPageStarted(WebView webView, String urlInput, Bitmap favicon) {
        if (mFragment.webViewBean == null) {
            return true;
        }

        String path;
        if (Utils.isVelronoScheme(urlInput)) {
            path = Uri.parse(urlInput).getPath();
            if ("/app/action/closewv".equals(path)) {
                mFragment.doCloseWv(urlInput);
                webView.stopLoading();
                return true;
            }
        }
        for (IWebViewModule webViewModule : mWebViewModuleList) {
            if (webViewModule.onPageStarted(webView, urlInput, favicon)) {
                return true;
            }
        }

        return false;
    }

    private List<IWebViewModule> mWebViewModuleList = new ArrayList<>();

    public void registerWebViewModule(IWebViewModule webviewModule) {
        if (webviewModule != null) {
            mWebViewModuleList.add(webviewModule);
        }
    }

    private void initModules() {
        registerWebViewModule(new AlarmModule(context));
        Object object = DynamicUtils.loadClass(context, "com.velrono.android.webview.module.TaobaoOrderModule");
        if (null != object) {
            IWebViewModule webViewModule = (IWebViewModule) object;
            registerWebViewModule(webViewModule);
        }
    }
}
