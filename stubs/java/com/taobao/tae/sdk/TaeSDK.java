// Stand-in for the Taobao TAE SDK: initialises at once, has no signed-in session, cancels logins and fails every trade call, so nothing is paid.
package com.taobao.tae.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.taobao.tae.sdk.callback.InitResultCallback;
import com.taobao.tae.sdk.callback.LoginCallback;
import com.taobao.tae.sdk.callback.LogoutCallback;
import com.taobao.tae.sdk.callback.TradeProcessCallback;
import com.taobao.tae.sdk.model.OrderItem;
import com.taobao.tae.sdk.model.Session;
import com.taobao.tae.sdk.model.TaokeParams;
import com.taobao.tae.sdk.webview.TaeWebViewUiSettings;

import java.util.List;
import java.util.Map;

public class TaeSDK {

    /** Login failure code the app treats as the user backing out. */
    private static final int LOGIN_CANCELLED = 10003;
    private static final int TRADE_UNAVAILABLE = -1;
    private static final Session SESSION = new Session();

    public static void setEnvIndex(int index) {
    }

    public static void asyncInit(Context context, InitResultCallback callback) {
        callback.onSuccess();
    }

    public static Session getSession() {
        return SESSION;
    }

    public static void showLogin(Activity activity, final LoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(LOGIN_CANCELLED, "login cancelled");
            }
        });
    }

    public static void logout(Activity activity, LogoutCallback callback) {
        callback.onSuccess();
    }

    private static void fail(final TradeProcessCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(TRADE_UNAVAILABLE, "not signed in to Taobao");
            }
        });
    }

    public static void showCart(Activity activity, TradeProcessCallback callback) {
        fail(callback);
    }

    public static void showOrder(Activity activity, TradeProcessCallback callback, List<OrderItem> items) {
        fail(callback);
    }

    public static void showTaokeOrder(Activity activity, TradeProcessCallback callback, OrderItem item,
            TaokeParams taokeParams) {
        fail(callback);
    }

    public static void showOrderWithSKU(Activity activity, TradeProcessCallback callback, String title,
            String itemId, Map<String, String> exParams) {
        fail(callback);
    }

    public static void showTaoKeOrderWithSKU(Activity activity, TradeProcessCallback callback, String title,
            String itemId, Map<String, String> exParams, TaokeParams taokeParams) {
        fail(callback);
    }

    public static void addItem2Cart(Activity activity, TradeProcessCallback callback, String title,
            String itemId, Map<String, String> exParams) {
        fail(callback);
    }

    public static void addTaoKeItem2Cart(Activity activity, TradeProcessCallback callback, String title,
            String itemId, Map<String, String> exParams, TaokeParams taokeParams) {
        fail(callback);
    }

    public static void showItemDetail(Activity activity, TradeProcessCallback callback,
            TaeWebViewUiSettings settings, String itemId, int itemType, Map<String, String> exParams) {
        fail(callback);
    }

    public static void showPage(Activity activity, TradeProcessCallback callback, TaeWebViewUiSettings settings,
            String url) {
        fail(callback);
    }
}
