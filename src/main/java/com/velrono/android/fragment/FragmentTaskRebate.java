/*
 * Shows a task rebate page in a WebView. During onActivityCreated, initSingle builds a new WebView
 * and turns the rebate URL into post data. It then either posts that data to the configured go-URL
 * endpoint or loads the endpoint with a Referer header. A WebViewBean holds the current WebView
 * and page state, and goBack, goForward and refresh act on it. Page events reach CommonListener
 * through VelronoWebClient: it sets the action bar title on page start and hides the activity
 * progress bar on finish, while VelronoWebChrome drives the inline progress bar. onCreate must
 * come before initSingle because it sets activity, mContext and commonListener.
 */
package com.velrono.android.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.bean.TitleControllerReturnBean;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.lib.R;
import com.velrono.android.manager.WebviewTitleController;
import com.velrono.android.util.AbstractClientListener;
import com.velrono.android.util.ClientListener;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoWebClient;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class FragmentTaskRebate extends BaseFragmentWebview {
    
    /**
     * The host activity is set in onCreate. onDestroy and onPageFinished use it to hide the
     * progress bar that onCreate shows.
     */
    private BaseSherlockActivity activity;
    
    private ProgressBar mProgress;
    private RelativeLayout rootWebView;
    private AbstractClientListener commonListener;
    StringBuffer contentJsonSb;
    AlertDialog dialog;
    /** 全新的嵌套标题 */
    private View titleView;
    /** 随webview 页面变化的事件 */
    private WebviewTitleController webviewTitleController = new WebviewTitleController();

    /**
     * These two fields are read only by setPageTitle, for controller flag 2. The HTML title is
     * shown only when the flag is true.
     */
    private boolean htmlTitleFlag = false;
    private String htmlTitle = "";
    public static final String URL_TASK_REBATE = "http://events.example/taskrebate";

    /**
     * Sets the action bar title from the "title" string in the message bundle. Returning false
     * lets the Handler's own handleMessage run afterwards.
     */
    Handler titleHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            Bundle bund = msg.getData();
            setActionBarTitle(bund.getString("title"));
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseSherlockActivity. The progress bar shown here stays visible until
        // a page finishes or the fragment is destroyed.
        activity = (BaseSherlockActivity) getActivity();
        mContext = activity;
        activity.showProgressBar();
        // Request code -1 is passed to the shared client listener base.
        commonListener = new CommonListener(getActivity(), this, -1);
    }

    @Override
    public void onDestroy() {
        activity.hideProgressBar();
        super.onDestroy();
    }    
    
    public void closeCurrentPage() {
        rootWebView.removeAllViews();
    }
    public WebViewBean getWebViewBean() {
        return webViewBean;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is inflated without a parent, so layout parameters on its root element are
        // not applied; the container decides the size.
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.webview, null);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
        rootWebView = (RelativeLayout) rootView.findViewById(R.id.webviewContainer);

        titleView = inflater.inflate(
                R.layout.new_single_bar, container, false);
        
        // The inline progress bar starts hidden until VelronoWebChrome reports loading progress.
        mProgress.setVisibility(View.GONE);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The fragment arguments are turned into an Intent so that initSingle can read the shop
        // title and the "datas" extras from them.
        Intent intent = BaseSherlockActivity.fragmentArgumentsToIntent(getArguments());
        setCustomTitle();
        initSingle(intent);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPause() {
        // Resets the bean's id to 0L on every pause.
        webViewBean.setTaobaoId(0L);
        super.onPause();
    }
    
    public void initSingle(Intent intent) {
        
        MobclickAgent.onEvent(getActivity(), "webview_open");
        // Each call replaces the bean and clears the container, so the earlier WebView and its
        // history are discarded.
        webViewBean = new WebViewBean();
        rootWebView.removeAllViews();

        // The request always goes to the configured go-URL path. The rebate address itself travels
        // in the packed post data built below.
        String targetUrl = VelronoConfig.API_GO_URL_API_PATH;
        if (intent != null){
            String fullTitle = intent.getStringExtra("shop_title");
            webViewBean.setFullTitle(fullTitle);
        }

        webViewBean.setTargetUrl(targetUrl);
        WebView webView = getNewWebView(webViewBean);
        webViewBean.setWebView(webView);
        
        String mPostData = Utils.getPacketGoUrlPostData(getActivity(), Utils.getAlreadyPackedAuthGoshop(activity,Utils.urlToLc(URL_TASK_REBATE, "")));
        // The new WebView is added at index 0 and fills the container, so any later children are
        // drawn above it.
        rootWebView.addView(webView, 0, new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        webViewBean.setTime(System.currentTimeMillis());
        
        if (intent != null) {
            Bundle bundleData = intent.getBundleExtra("datas");
            if (bundleData != null) {
                // browserType is set only when a "datas" bundle is present, and its value comes
                // from the separate "wb" extra.
                browserType = intent.getIntExtra("wb", 0);
            }
        }

        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", "http://portal.example/?c_src=" + VelronoConfig.FLAG_SRC_ANDROID);
        if (mPostData != null) {
            // When post data exists, the page is requested with POST and the Referer header map is
            // not used.
            webView.postUrl(targetUrl, EncodingUtils.getBytes(mPostData, "BASE64"));
        } else {
            // loadUrl with extra headers needs API level 8 (FROYO); older devices load without the
            // Referer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                webView.loadUrl(targetUrl, extraHeaders);
            } else {
                webView.loadUrl(targetUrl);
            }
        }
        
        webViewBean.isCartStart = false;
    }
    
    @SuppressLint("SetJavaScriptEnabled")
    private WebView getNewWebView(WebViewBean webBean) {
        // Enables JavaScript, app cache and built-in zoom. On API 11+ the on-screen zoom buttons
        // are hidden. Error is caught as well as Exception, so a device WebView missing these
        // methods does not stop setup.
        WebView mWebView = new WebView(activity);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        try {
            webSettings.setBuiltInZoomControls(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);

        mWebView.setWebViewClient(new VelronoWebClient(commonListener, this));
        mWebView.setHorizontalScrollBarEnabled(false);
        try {
            mWebView.setWebChromeClient(new VelronoWebChrome());
        } catch (Exception e) {
        }
        return mWebView;
    }
    
    @Override
    public boolean goBack() {
        if (webViewBean != null) {
            WebView mWebView = webViewBean.getWebView();
            // Steps back only when history exists and the bean allows it. Returning true tells the
            // caller that the back press was used here.
            if (mWebView.canGoBack() && webViewBean.isLoadFunFlag()) {
                mWebView.goBack();
                return true;
            }
            return false;
        }
        return false;
    }

    @Override
    public boolean goForward() {
        if (webViewBean != null) {
            WebView mWebView = webViewBean.getWebView();
            if (mWebView.canGoForward() && webViewBean.isLoadFunFlag()) {
                mWebView.goForward();
            }

            // After a possible forward step, this reports whether more forward history remains,
            // not whether a step was taken.
            return mWebView.canGoForward();
        }
        return false;
    }

    @Override
    public boolean refresh() {
        if (webViewBean == null) {
            return false;
        }
        WebView mWebView = webViewBean.getWebView();
        mWebView.reload();

        return true;
    }
    
    public void refreshView() {
        // Rebuilds the page with no intent, so the shop title and browserType are not applied
        // again.
        initSingle(null);
    }

    @Override
    protected void finishPage() {
        
    }

    @Override
    protected void setTitleAfterGoback() {
        setActionBarTitle(R.string.velrono_shopping);
    }

    /**
     * 根据当前页面设置标题
     */
    public void setPageTitle(WebView view, String url) {
        // The controller is given the view's current URL, while the title lookup uses the URL
        // being started.
        webviewTitleController.setUrl(view.getUrl());
        TitleControllerReturnBean returnTitle = webviewTitleController.getTitle(url, mContext);
        if (returnTitle != null) {
            // The flag codes choose the title source: 2 uses the HTML title if one was captured, 1
            // and 3 use the controller's value, 5 shows loading, and 4 and -1 leave the title
            // unchanged.
            if (returnTitle.flag == 2) {
                if (htmlTitleFlag) {
                    setActionBarTitle(htmlTitle);
                }
            } else if (returnTitle.flag == 4) {

            } else if (returnTitle.flag == 3) {
                setActionBarTitle(returnTitle.value);
            } else if (returnTitle.flag == 1) {
                setActionBarTitle(returnTitle.value);
            } else if (returnTitle.flag == 5) {
                setActionBarTitle(getString(R.string.loading));
            } else if (returnTitle.flag == -1) {

            }
        }
    }

    /**
     * Shows the home icon and the plain title, and turns off the custom view and home button. The
     * title is set through mContext, so onCreate must have run first.
     */
    public void setCustomTitle() {
        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setDisplayShowHomeEnabled(true);
        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(true);
        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setDisplayShowCustomEnabled(false);
        ((SherlockFragmentActivity) getActivity()).getSupportActionBar().setHomeButtonEnabled(false);
        ((BaseSherlockActivity) mContext).getSupportActionBar().setTitle(R.string.task_rebate);
    }

    @Override
    protected String getTopClientErrorStr() {
        return null;
    }

    @Override
    protected String getTopClientExceptionStr() {
        return null;
    }

    @Override
    protected String getClientTimeoutStr() {
        return null;
    }
    
    private class VelronoWebChrome extends WebChromeClient {
        /**
         * Updates are ignored before the context or the bar exist. At 100 the bar is hidden, and
         * below that it is shown.
         */
        public void onProgressChanged(WebView view, int progress) {
            if (mContext == null || mProgress == null) {
                return;
            }

            mProgress.setProgress(progress);
            mProgress.setVisibility((progress == 100) ? View.GONE : View.VISIBLE);
        }
        
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }
    }

    private class CommonListener extends AbstractClientListener {
        public CommonListener(Context context, BaseFragmentWebview fragment, int requestCode) {
            super(context, fragment, requestCode);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The base listener decides first. When it does not take the URL and a bean exists,
            // the URL is recorded and false lets the WebView load it itself.
            if (!super.shouldOverrideUrlLoading(view, url) && webViewBean != null) {
                webViewBean.setCheckFavUrl(url);
                return false;
            }
            return true;
        }

        @Override
        public boolean onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Like the error and finish callbacks below, this returns false only when no bean
            // exists.
            if (webViewBean == null) {
                return false;
            }
            return true;
        }

        @Override
        public boolean onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            if (webViewBean == null) {
                return false;
            }

            return true;
        }

        @Override
        public boolean onPageStarted(WebView view, String url, Bitmap favicon) {
            if (webViewBean == null) {
                return false;
            }

            // A blank page does not change the title.
            if (url.equals("about:blank")) {
                return false;
            }

            setPageTitle(view, url);
            return true;
        }

        @Override
        public boolean onPageFinished(WebView view, String url) {
            // The activity progress bar is hidden before the bean check, so it goes away even when
            // no bean exists.
            activity.hideProgressBar();
            if (webViewBean == null) {
                return false;
            }
            return true;
        }
        
        @Override
        public boolean onLoadResource(WebView view, String url) {
            return false;
        }
    }
}
