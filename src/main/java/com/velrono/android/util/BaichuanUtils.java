/*
 * Routes special in-app URLs from a WebView to TaeSdkManager calls by URL path, logging the user
 * in first where needed. The login and user-info paths answer the page by loading a javascript:
 * URL that calls a callback named in the URL's query. This runs only after that name passes a
 * dotted-identifier check. Login results that are not one of two set failure codes re-run the same
 * URL through processBaicuanUrl, so the dispatch repeats after login. The showPage path also
 * starts a background thread that polls the taobao.com cookies through a shared volatile flag
 * until a named cookie appears.
 */
package com.velrono.android.util;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.manager.TaeSdkManager;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.User;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Pattern;

public class BaichuanUtils
{

    /**
     * True while a cookie-polling thread runs. The poller reads it and either thread may clear it,
     * so it is volatile to keep the change visible across threads. It also keeps a second showPage
     * from starting another poller.
     */
    private static volatile boolean isFetchingCookie;

    private static final Pattern JS_CALLBACK_NAME = Pattern
            .compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

    /**
     * These paths are matched against Uri.getPath() only, so the scheme, host and query of the
     * incoming URL do not affect which branch runs.
     */
    public final static String PATH_SHOW_LOGIN = "/app/bc/showLogin";

    public final static String PATH_ADD_ITEM2CART = "/app/bc/addItemToCart";

    public final static String PATH_ADD_TAOKE_ITEM2CART = "/app/bc/addTaokeItem2Cart";

    public final static String PATH_SHOW_ORDER = "/app/bc/showOrder";

    public final static String PATH_SHOW_ORDER_WITH_SKU = "/app/bc/showOrderWithSku";

    public final static String PATH_SHOW_TAOKE_ORDER = "/app/bc/showTaokeOrder";

    public final static String PATH_SHOW_TAOKE_ORDER_WITH_SKU = "/app/bc/showTaokeOrderWithSku";

    public final static String PATH_SHOW_ITEM = "/app/bc/showItemDetail";

    public final static String PATH_SHOW_CART = "/app/bc/showCart";

    public final static String PATH_SHOW_PAGE = "/app/bc/showPage";

    public final static String PATH_GET_USER_INFO = "/app/bc/getUserInfo";

    /**
     * Dispatches one URL by its path. The login path is handled whether or not a session exists.
     * Every other path needs a session, and without one the URL goes through doBcLogin, which
     * calls back into this method after login. A null or empty URL, or a null activity, is
     * ignored.
     */
    public static void processBaicuanUrl(WebView webview, Activity activity, Fragment fragment,
            String url)
    {

        if (TextUtils.isEmpty(url) || activity == null)
        {
            return;
        }
        Uri uri = Uri.parse(url);
        final String path = uri.getPath();

        Log.i("bctag", "path === " + path);

        if (PATH_SHOW_LOGIN.equals(path))
        {
            // 如果淘宝账号已经登录
            if (TaeSdkManager.checklogin())
            {
                // With force=1 an existing session is ended first. Any other value, or none, keeps
                // it.
                String flagStr = UrlUtils.getParamsFromUrl(url).getParameter("force");
                // 有强制登录标识
                if ("1".equals(flagStr))
                {
                    // 强制登出，重新登录
                    TaeSdkManager.logout(webview, activity, new LogoutCallback()
                    {

                        @Override
                        public void onSuccess()
                        {

                            // After logout checklogin() is false, so this second pass reaches
                            // showLogin instead of looping back here.
                            processBaicuanUrl(webview, activity, fragment, url);
                        }

                        // A failed logout ends the request with nothing sent back to the page.
                        @Override
                        public void onFailure(int arg0, String arg1)
                        {
                        }
                    });
                    return;
                }
            }

            // cb:登录成功cb
            // fcb:登录失败cb
            // force:0或者空，如果已经登录，则直接回调cb；1，强制登录，即重新登录；一般用于切换账号。

            // 登录成功cb
            final String cb = UrlUtils.getParamsFromUrl(url).getParameter("cb");
            // Shared by both outcomes below: it runs at once for an existing session, or later
            // from the login screen.
            LoginCallback loginCallback = new LoginCallback()
            {

                @Override
                public void onSuccess(Session arg0)
                {

                    // The callback name is spliced into script text, so anything other than a
                    // plain or dotted identifier is dropped, and the page then gets no reply.
                    if (isJsCallbackName(cb))
                    {
                        // The result looks like
                        // {"isLogin":..,"loginTime":..,"userId":..,"user":{"nick","uid","avatarUrl"}}.
                        // putOpt leaves out keys whose value is null, and a JSONException still
                        // sends whatever was filled in so far.
                        JSONObject obj = new JSONObject();
                        try
                        {
                            obj.putOpt("isLogin", arg0.isLogin());
                            obj.putOpt("loginTime", arg0.getLoginTime());
                            obj.putOpt("userId", arg0.getUserId());
                            JSONObject userObj = new JSONObject();

                            User user = arg0.getUser();
                            userObj.putOpt("nick", user.nick);
                            userObj.putOpt("uid", user.id);
                            userObj.putOpt("avatarUrl", user.avatarUrl);
                            obj.putOpt("user", userObj);

                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                        // With cb "app.onLogin" this loads javascript:(function()
                        // {app.onLogin({...})})(), passing the session object as a literal.
                        String js = "javascript:(function() {" + cb + "(" + obj.toString() + ")})()";
                        webview.loadUrl(js);
                    }
                }

                @Override
                public void onFailure(int arg0, String arg1)
                {

                    // Codes 10002 and 10003 end the attempt silently. Any other failure runs the
                    // whole URL again, which shows the login screen again.
                    if (arg0 == 10002 || arg0 == 10003)
                    {
                        return;
                    }
                    else
                    {
                        processBaicuanUrl(webview, activity, fragment, url);
                    }
                }
            };
            // Already logged in without the force flag: cb gets the current session at once.
            if (TaeSdkManager.checklogin())
            {
                loginCallback.onSuccess(TaeSDK.getSession());
            }
            else
            {
                TaeSdkManager.showLogin(activity, loginCallback);
            }
        }
        else if (TaeSdkManager.checklogin())
        {
            if (PATH_ADD_ITEM2CART.equals(path))
            {
                TaeSdkManager.addItem2Cart(webview, activity, url);
            }
            else if (PATH_ADD_TAOKE_ITEM2CART.equals(path))
            {
                TaeSdkManager.addTaoKeItem2Cart(webview, activity, url);
            }
            else if (PATH_SHOW_ORDER.equals(path))
            {
                TaeSdkManager.showOrder(webview, activity, url);
            }
            else if (PATH_SHOW_ORDER_WITH_SKU.equals(path))
            {
                TaeSdkManager.showOrderWithSKU(webview, activity, url);
            }
            else if (PATH_SHOW_TAOKE_ORDER.equals(path))
            {
                TaeSdkManager.showTaokeOrder(webview, activity, url);
            }
            else if (PATH_SHOW_TAOKE_ORDER_WITH_SKU.equals(path))
            {
                TaeSdkManager.showTaoKeOrderWithSKU(webview, activity, url);
            }
            else if (PATH_SHOW_ITEM.equals(path))
            {
                TaeSdkManager.showItemDetail(webview, activity, url);
            }
            else if (PATH_SHOW_CART.equals(path))
            {
                TaeSdkManager.showCart(webview, activity, url);
            }
            else if (PATH_ADD_ITEM2CART.equals(path))
            {
                TaeSdkManager.addItem2Cart(webview, activity, url);
            }
            else if (PATH_SHOW_PAGE.equals(path))
            {
                // 从url中取出要去cookie的名字
                final String targetCookie = UrlUtils.getParamsFromUrl(url).getParameter("cookie");
                // Polling starts before the page opens, so cookies the page sets are picked up.
                // Without a cookie parameter no poller starts.
                startFetchCookieLoop(activity, targetCookie);
                TaeSdkManager.showPage(webview, activity, url);
            }
            else if (PATH_GET_USER_INFO.equals(path))
            {
                String cb = UrlUtils.getParamsFromUrl(url).getParameter("cb");
                if (isJsCallbackName(cb))
                {
                    // The id goes in as a bare literal, and the verify code goes in as a quoted,
                    // escaped JSON string, so a null code arrives as the text "null". Example:
                    // app.cb(42,"abc").
                    String js = "javascript:(function() {" + cb + "(" + VelronoApplication.userAuthdata.id + ","
                            + JSONObject.quote(String.valueOf(VelronoApplication.userAuthdata.verifyCode)) + ")" + "})()";
                    webview.loadUrl(js);
                }
            }
        }
        else
        {
            // 未登录，先登录再处理

            doBcLogin(webview, activity, fragment, url);
        }

    }

    /**
     * Starts at most one background poller. It checks the taobao.com cookies every 100 ms until
     * the target cookie has a non-empty value. No timeout is shown, so it runs until that cookie
     * appears.
     */
    private static void startFetchCookieLoop(final Activity activity, final String targetCookieName) {

        if (TextUtils.isEmpty(targetCookieName)) {
            return;
        }
        // The check and the set below are separate steps, so this guard assumes calls come from
        // one thread.
        if (isFetchingCookie) {
            return;
        }
        openFetchCookieLoopSwitch();
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {

                while (isFetchingCookie) {
                    String cookieTotalStr = CookieManager.getInstance().getCookie(
                            "http://www.taobao.com");
                    // uss=xxxx; _m_h5_tk=xxxx; _m_h5_tk_enc=xxxx; t=xxxx;
                    // cookie=xxxx; mt=xxx; uc2=xxxx; linezing_session=xxxx
                    String[] nameValuesArray = cookieTotalStr == null ? new String[0] : cookieTotalStr.split(";");
                    for (String nv : nameValuesArray)
                    {
                        try {
                            // A pair with no "=" has no index 1, so the read below throws, and the
                            // catch skips that pair. Example: for "t=abc; mt=xyz" with target
                            // "mt", " mt=xyz" trims to name "mt" and value "xyz", which matches.
                            String[] nvarray = nv.split("=");
                            String str_name = nvarray[0].trim(); // Cookie名称
                            String str_value = nvarray[1].trim(); // Cookie值

                            if (nvarray.length > 1 && !TextUtils.isEmpty(str_value))
                            {
                                // 匹配到目标cookie后停止轮询
                                if (targetCookieName.equals(str_name))
                                {
                                    // Clearing the flag does not break out of the loop at once:
                                    // the remaining pairs and one more sleep run before the while
                                    // check ends the thread.
                                    closeFetchCookieLoopSwitch();
                                }
                            }
                        }
                        catch (Exception e)
                        {
                            continue;
                        }
                    }
                    try
                    {
                        Thread.sleep(100L);
                    }
                    catch (InterruptedException e)
                    {
                        // An interrupt is only logged, and polling goes on while the flag is set.
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Accepts names like "onLogin" or "app.user.cb". It rejects empty input, calls, spaces or
     * separators such as "a;b", since the match must cover the whole string.
     */
    private static boolean isJsCallbackName(String name)
    {
        return !TextUtils.isEmpty(name) && JS_CALLBACK_NAME.matcher(name).matches();
    }

    private static void openFetchCookieLoopSwitch()
    {
        isFetchingCookie = true;
    }

    private static void closeFetchCookieLoopSwitch()
    {
        isFetchingCookie = false;
    }

    /**
     * Shows the login screen for a URL that needs a session. Success runs the URL again, now with
     * a session. The set failure codes report to the page's fcb callback, and any other failure
     * retries the URL.
     */
    private static void doBcLogin(final WebView webview,final Activity activity, final Fragment fragment,final String url)
    {
        TaeSdkManager.showLogin(activity, new LoginCallback()
        {

            @Override
            public void onSuccess(Session arg0)
            {

                BaichuanUtils.processBaicuanUrl(webview, activity,fragment, url);
            }

            @Override
            public void onFailure(int arg0, String arg1)
            {
                if (arg0 == 10002 || arg0 == 10003)
                {
                    String fcb = UrlUtils.getParamsFromUrl(url).getParameter("fcb");
                    if (isJsCallbackName(fcb))
                    {
                        // With fcb "app.fail" and code 10003 this calls app.fail(10003,
                        // <message>), the message formatted by Utils.generateJsParamStr.
                        String js = "javascript:(function() {" + fcb
                                + "(" + arg0 + "," + Utils.generateJsParamStr(arg1)
                                + ")})()";
                        webview.loadUrl(js);
                    }
                }
                else
                {
                    BaichuanUtils.processBaicuanUrl(webview, activity, fragment, url);
                }
            }
        });
    }


}
