package com.velrono.android.activity.base;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.taobao.top.android.TopAndroidClient;
import com.velrono.android.activity.ClientTimeOutTask;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.TaobaoUrlListener;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.CameraFileTask;
import com.velrono.android.bean.CameraParam;
import com.velrono.android.bean.ItemDetailBean;
import com.velrono.android.bean.MonitorBean;
import com.velrono.android.bean.ShopAccountConfig;
import com.velrono.android.bean.TitleControllerReturnBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.fragment.IFragmentListener;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.lib.R;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.manager.WebviewTitleController;
import com.velrono.android.service.BindService;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.WebUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.util.EncodingUtils;
import org.json.JSONArray;

/**
 * Base of the in-app browser fragments: the webview container and progress bar of the webview
 * layout, the page state the client listeners share (webViewBean, urls, Taobao id rules, monitor
 * records) and the app actions a page can ask for through the app scheme (login, close, camera,
 * QR scan, share, ...). Results of a page's request go back to its JS callback cb, with its cd.
 */
public abstract class BaseFragmentWebview extends BaseFragment {

    private static final int REQUEST_LOGIN = 37;
    private static final int REQUEST_QRSCAN = 39;
    private static final int REQUEST_CAMERA = 41;

    /** Order-catching script of the current page, re-run by CatchTaobaoOrderInterface. */
    public static String jsCatchOrder;
    /** The last product info the order-catching script reported. */
    public static String productInfo;

    public interface LoadUrlListener {
        boolean onInterceptLoadUrl(WebView webview, String url);
    }

    public WebViewBean webViewBean;
    public String mCurrentUrl;
    public String mToUrl;
    public String targetUrl;
    public MonitorController mMonitorController = new MonitorController();

    protected BaseSherlockActivity mContext;
    protected Handler mHandler;
    protected ProgressBar mProgress;
    protected RelativeLayout rootWebView;
    protected Map<String, List<String>> taobaoMapRegexs;
    protected Map<String, List<String>> gendanMapRegexs;
    protected TopAndroidClient mClient;
    protected FLGenericTask<?> mGetVelronoTask;
    protected ClientTimeOutTask clientTimeoutTask;
    /** Pattern of the Alipay pages that need an Android user agent. */
    protected String ALI_PAY_URL = "alipay\\.com";
    protected String lcLastPage;
    protected String origUrl;
    protected String postData;
    protected String remove_tb_ad_detailJs;
    protected String remove_tb_ad_homeJs;
    protected int browserType;
    protected int trackingSclick;
    /** Set while the page's HTML title is to become the title. */
    protected boolean controllerTitleFlag;

    private boolean isOutside;
    private IFragmentListener mFragmentListener;
    private TaobaoUrlListener mTaobaoListener;
    private ShopAccountConfig.FLPWMatchResult mFLPWMatchResult;
    private WebviewTitleController mTitleController = new WebviewTitleController();
    private FLGenericTask<?> mBridgeTask;
    private String mCallback;
    private String mCallbackData;
    private CameraParam mCameraParam;

    public abstract boolean goBack();

    public abstract boolean goForward();

    public abstract boolean refresh();

    /** Closes the outside page. */
    protected abstract void finishPage();

    protected abstract void setTitleAfterGoback();

    /** Log texts, null logs nothing: of a page timeout (ClientTimeOutTask logs its own) and a failed order tracking. */
    protected abstract String getClientTimeoutStr();

    protected abstract String getTopClientErrorStr();

    protected abstract String getTopClientExceptionStr();

    /**
     * Collects page load records and visited Taobao item ids; flush hands them to BindService.
     */
    public class MonitorController {
        private ArrayList<MonitorBean> monitors = new ArrayList<MonitorBean>();
        private ArrayList<String> tbIds = new ArrayList<String>();

        /**
         * state: -1 page start, 1 finish, 0 error; times are ms as strings.
         */
        public void addToMonitorList(String url, String startTime, String endTime, String note,
                int state, String error) {
            MonitorBean bean = new MonitorBean();
            bean.setUrl(url);
            bean.setUid(Utils.isUserOAuthValid() ? String.valueOf(VelronoApplication.userAuthdata.id) : "");
            bean.setStartTime(startTime);
            bean.setEndTime(endTime);
            bean.setNote(note);
            bean.setState(state);
            bean.setError(error);
            monitors.add(bean);
        }

        public void addToTbIdList(long id) {
            String value = String.valueOf(id);
            tbIds.add(value);
            if (!VelronoApplication.tbidBuffer.contains(value)) {
                VelronoApplication.tbidBuffer.add(value);
            }
        }

        public void flush(Context ctx) {
            if (!monitors.isEmpty()) {
                ctx.sendBroadcast(new Intent(BindService.EXTRA_MONITOR_ADD_RECEIVER)
                        .putParcelableArrayListExtra(BindService.MONITOR_LIST, monitors));
                monitors = new ArrayList<MonitorBean>();
            }
            if (!tbIds.isEmpty()) {
                ctx.sendBroadcast(new Intent(BindService.EXTRA_TBID_ADD_RECEIVER)
                        .putStringArrayListExtra(BindService.TB_ID_LIST, tbIds));
                tbIds = new ArrayList<String>();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = (BaseSherlockActivity) getActivity();
        VelronoBusiness business = VelronoBusiness.getInstance(mContext);
        taobaoMapRegexs = business.preferRegexs(Utils.getFromRaw(mContext, 1), 1);
        gendanMapRegexs = business.preferRegexs(Utils.getFromRaw(mContext, 2), 2);
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 0) {
                    setActionBarTitle(msg.getData().getString("title"));
                } else if (msg.what == 5) {
                    hideProgressBar();
                    VelronoToast.makeText(mContext, HttpException.MSG_NETWORK_ERROR,
                            Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.webview, container, false);
        mProgress = (ProgressBar) rootView.findViewById(R.id.progressBar);
        rootWebView = (RelativeLayout) rootView.findViewById(R.id.webviewContainer);
        return rootView;
    }

    @Override
    public void onPause() {
        mMonitorController.flush(mContext);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void cancelTask() {
        Utils.cancelTask(mBridgeTask);
        super.cancelTask();
    }

    /**
     * Starts the page given by the intent; subclasses build their webview after this.
     */
    public void initSingle(Intent intent) {
        setOutside(false);
        mCurrentUrl = null;
        String lc = intent.getStringExtra("lc");
        if (!TextUtils.isEmpty(lc)) {
            lcLastPage = lc;
        }
    }

    public void setIFragmentListener(IFragmentListener listener) {
        mFragmentListener = listener;
    }

    public void setTaobaoListener(TaobaoUrlListener listener) {
        mTaobaoListener = listener;
    }

    public void setFLPWMatchResult(ShopAccountConfig.FLPWMatchResult result) {
        mFLPWMatchResult = result;
    }

    public boolean isOutside() {
        return isOutside;
    }

    public void setOutside(boolean outside) {
        isOutside = outside;
    }

    public void showProgressBar() {
        mContext.showProgressBar();
    }

    public void hideProgressBar() {
        mContext.hideProgressBar();
    }

    public void setActionBarTitle(String title) {
        if (mFragmentListener != null) {
            mFragmentListener.updateTitle(title);
        } else if (mContext != null) {
            mContext.getSupportActionBar().setTitle(title);
        }
    }

    public void setActionBarTitle(int titleId) {
        setActionBarTitle(getString(titleId));
    }

    /**
     * Titles the page by the title rules for its url and Taobao item id; for rules that take the
     * page's own title, the HTML title sets it once it is known.
     */
    public void setPageTitle(WebView view, String url, long numid) {
        mTitleController.setUrl(view.getUrl());
        mTitleController.setNumid(numid);
        TitleControllerReturnBean title = mTitleController.getTitle(url, mContext);
        controllerTitleFlag = title != null && title.flag == WebviewTitleController.STATS_HTML;
        if (title == null) {
            return;
        }
        if (title.flag == WebviewTitleController.STATS_FIX || title.flag == WebviewTitleController.STATS_FL) {
            setActionBarTitle(title.value);
        } else if (title.flag == WebviewTitleController.STATS_SHOP) {
            setActionBarTitle(R.string.loading);
        }
    }

    /**
     * Posts the packed data to the go url in the current webview; url is the page it stands for.
     */
    public void goUrl(String url, String postData) {
        webViewBean.setFinalUrl(url);
        webViewBean.setPostData(postData);
        webViewBean.getWebView().postUrl(targetUrl, EncodingUtils.getBytes(postData, "BASE64"));
    }

    /**
     * Opens a go-shop (rebate) url in the webview; type tells where it came from, 1 order
     * tracking and 2 a page link.
     */
    public void startToDoGoshop(WebView view, String url, short type) {
        UserActLogCenter.onEvent(mContext, "webview_goshop", String.valueOf(type));
        webViewBean.setFormerUrl(url);
        view.loadUrl(url);
    }

    /**
     * Order tracking: the server's go-shop url for the viewed Taobao item replaces the page, so
     * the order keeps its rebate.
     */
    public void trackOrder(final long numid, TopAndroidClient client) {
        Utils.cancelTask(mGetVelronoTask);
        mGetVelronoTask = new FLGenericTask<ItemDetailBean>(mContext) {
            @Override
            protected ItemDetailBean getContent() throws HttpException {
                long uid = Utils.isUserOAuthValid() ? VelronoApplication.userAuthdata.id : 0;
                return VelronoApi.getInstance(ctx).getItemInfo(ctx, numid, ItemDetailBean.TYPE_TAOBAO, uid);
            }

            @Override
            protected void onSuccess(ItemDetailBean item) {
                if (item == null || TextUtils.isEmpty(item.getWeburl())) {
                    logOrderError(getTopClientExceptionStr(), 0, String.valueOf(numid));
                } else if (webViewBean != null) {
                    startToDoGoshop(webViewBean.getWebView(), Utils.getAuthPacketGoshop(mContext,
                            item.getWeburl(), webViewBean.getmTc()), (short) 1);
                }
            }

            @Override
            protected void onAnyError(int code, String msg) {
                logOrderError(getTopClientErrorStr(), code, msg);
            }

            @Override
            protected void onTaskBegin() {
            }

            @Override
            protected void onTaskFinished() {
            }
        };
        mGetVelronoTask.execute2();
    }

    private void logOrderError(String log, int code, String msg) {
        if (log != null) {
            new AccessLogTask(mContext, AccessLogTask.TAOBAO_ORDER_ERROR, code, log + ":" + msg).execute2();
        }
    }

    /**
     * Logs a tracked click-through link when the page was opened with tracking_sclick 1.
     */
    public void trackSclick(String url) {
        if (trackingSclick == 1 && WebUtils.isSclickUrl(url)) {
            UserActLogCenter.onEvent(mContext, "webview_sclick", url);
        }
    }

    /**
     * Keeps Taobao app links in the webview, so the order is made here, and hands the Taobao
     * return url to the browser screen's listener. Returns whether the url was taken.
     */
    public boolean filterScheme(WebView view, String url) {
        if (mTaobaoListener != null && url.startsWith("fanliapp://")) {
            mTaobaoListener.fetchUrl(url);
            return true;
        }
        return url.startsWith("taobao://") || url.startsWith("itaobao://")
                || url.startsWith("tmall://");
    }

    /**
     * /app/login while logged out: login, and the page is reloaded once it succeeded.
     */
    public boolean goLogin(String url, int requestCode) {
        if (!"/app/login".equals(Uri.parse(url).getPath()) || Utils.isUserOAuthValid()) {
            return false;
        }
        startActivityForResult(new Intent(mContext, LoginActivity.class).setData(Uri.parse(url)),
                requestCode);
        return true;
    }

    /**
     * Closes the outside page, or the screen when none is open.
     */
    public void doCloseWv(String url) {
        if (isOutside()) {
            finishPage();
        } else if (mFragmentListener != null) {
            mFragmentListener.finishActivity();
        } else {
            getActivity().finish();
        }
    }

    /**
     * /app/action/transession: takes over the page's login (userid, verify_code).
     */
    public void doLoginFromH5(String url) {
        Parameters params = UrlUtils.getParamsFromUrl(url);
        try {
            long id = Long.parseLong(params.getParameter("userid"));
            PageLoginController.onLoginSuccess(mContext,
                    new UserOAuthData(id, params.getParameter("verify_code")));
        } catch (NumberFormatException e) {
            return;
        }
        callback(url, "1");
    }

    public void doLogoutFromH5() {
        PageLoginController.onLogout(mContext);
    }

    /**
     * /app/action/unionauth: logs in with the page's third-party account (openid, oauth_token,
     * username, type); the callback gets 1 on success, else 0.
     */
    public void goOpenIdLogin(final String url) {
        final Parameters params = UrlUtils.getParamsFromUrl(url);
        Utils.cancelTask(mBridgeTask);
        mBridgeTask = new FLGenericTask<UserOAuthData>(mContext) {
            @Override
            protected UserOAuthData getContent() throws HttpException {
                return VelronoApi.getInstance(ctx).loginUnion(ctx, params.getParameter("username"),
                        params.getParameter("openid"), params.getParameter("oauth_token"),
                        params.getParameter("type"));
            }

            @Override
            protected void onSuccess(UserOAuthData result) {
                PageLoginController.onLoginSuccess(mContext, result);
                callback(url, Utils.isUserOAuthValid(result) ? "1" : "0");
            }

            @Override
            protected void onAnyError(int code, String msg) {
                callback(url, "0");
            }

            @Override
            protected void onTaskBegin() {
                showProgressBar();
            }

            @Override
            protected void onTaskFinished() {
                hideProgressBar();
            }
        };
        mBridgeTask.execute2();
    }

    /**
     * /app/dev/detectapp: the callback gets 1 when the app of package pkg is installed, else 0.
     */
    public void doCheckInstalledApp(String url) {
        String pkg = UrlUtils.getParamsFromUrl(url).getParameter("pkg");
        boolean installed = false;
        if (!TextUtils.isEmpty(pkg)) {
            try {
                mContext.getPackageManager().getPackageInfo(pkg, 0);
                installed = true;
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        callback(url, installed ? "1" : "0");
    }

    public void openOutSideBrowser(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * A WeChat login code for the page: its callback cb gets the code and cd.
     */
    public void doWeixinLogin(String cb, String cd, String code) {
        if (webViewBean != null && !TextUtils.isEmpty(cb)) {
            loadJs(cb, Utils.generateJsParamStr(code) + "," + Utils.generateJsParamStr(cd));
        }
    }

    /**
     * /app/share: shares what the page gives through ShareUtil.
     */
    public boolean callSocialShare(WebView view, String url) {
        if (!"/app/share".equals(Uri.parse(url).getPath())) {
            return false;
        }
        WebUtils.processShareScheme(mContext, url);
        return true;
    }

    /**
     * /app/action/statechange: the page changed the user's data, so the screen that opened this
     * one is told to refresh, through RESULT_OK.
     */
    public boolean callStateChange(String url) {
        if (!"/app/action/statechange".equals(Uri.parse(url).getPath())) {
            return false;
        }
        mContext.setResult(Activity.RESULT_OK);
        return true;
    }

    /**
     * /app/dev/qrscan: scans a code with the installed scanner; the callback gets 1 and the text,
     * or 0 when nothing was scanned.
     */
    public boolean callQRScan(String url) {
        if (!"/app/dev/qrscan".equals(Uri.parse(url).getPath())) {
            return false;
        }
        keepCallback(url);
        try {
            startActivityForResult(new Intent("com.google.zxing.client.android.SCAN"), REQUEST_QRSCAN);
        } catch (ActivityNotFoundException e) {
            answer("0," + Utils.generateJsParamStr(""));
        }
        return true;
    }

    /**
     * /app/dev/camera: takes a picture for the page. Type 1 uploads it to upload and gives the
     * callback js the uploaded addresses; type 0 gives it the picture itself as a data url.
     */
    public boolean callCamera(String url) {
        if (!"/app/dev/camera".equals(Uri.parse(url).getPath())) {
            return false;
        }
        Parameters params = UrlUtils.getParamsFromUrl(url);
        mCameraParam = new CameraParam();
        try {
            mCameraParam.type = Integer.parseInt(params.getParameter("type"));
        } catch (NumberFormatException e) {
        }
        mCameraParam.width = params.getParameter("width");
        mCameraParam.js = params.getParameter("js");
        mCameraParam.ud = params.getParameter("ud");
        mCameraParam.upload = params.getParameter("upload");
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK) {
            refresh();
        } else if (requestCode == REQUEST_QRSCAN) {
            String text = data == null ? null : data.getStringExtra("SCAN_RESULT");
            answer((resultCode == Activity.RESULT_OK && text != null ? "1," : "0,")
                    + Utils.generateJsParamStr(text == null ? "" : text));
        } else if (requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK && data != null
                && mCameraParam != null) {
            Bitmap picture = (Bitmap) data.getParcelableExtra("data");
            if (picture != null) {
                sendPicture(picture, mCameraParam);
            }
        }
    }

    private void sendPicture(Bitmap picture, final CameraParam param) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 80, out);
        byte[] bytes = out.toByteArray();
        if (param.type == 0 || TextUtils.isEmpty(param.upload)) {
            loadJs(param.js, Utils.generateJsParamStr("data:image/jpeg;base64,"
                    + Base64.encodeToString(bytes, Base64.NO_WRAP)));
            return;
        }
        Bundle files = new Bundle();
        files.putByteArray("file", bytes);
        Utils.cancelTask(mBridgeTask);
        mBridgeTask = new CameraFileTask(mContext, param.upload, files, new CameraFileTask.CallbackListener() {
            @Override
            public void requestStart() {
                showProgressBar();
            }

            @Override
            public void requestSuccess(String[] urls) {
                JSONArray array = new JSONArray();
                if (urls != null) {
                    for (String u : urls) {
                        array.put(u);
                    }
                }
                loadJs(param.js, array.toString());
            }

            @Override
            public void requestError(int errorCode, String errorMsg) {
                VelronoToast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void requestEnd() {
                hideProgressBar();
            }
        }, param.ud, 1);
        mBridgeTask.execute2();
    }

    private void keepCallback(String url) {
        Parameters params = UrlUtils.getParamsFromUrl(url);
        mCallback = params.getParameter("cb");
        mCallbackData = params.getParameter("cd");
    }

    /** Calls the callback kept by keepCallback with args and cd. */
    private void answer(String args) {
        loadJs(mCallback, args + "," + Utils.generateJsParamStr(mCallbackData));
    }

    /** Calls the url's callback cb with the result and its cd. */
    private void callback(String url, String result) {
        keepCallback(url);
        answer(result);
    }

    private void loadJs(String function, String args) {
        if (TextUtils.isEmpty(function) || webViewBean == null || webViewBean.getWebView() == null) {
            return;
        }
        webViewBean.getWebView().loadUrl("javascript:(function() {" + function + "(" + args + ")})()");
    }
}
