/*
 * Base layout with a protected lc field, plus static helpers that turn a clicked link into
 * navigation. The shorter onViewClicked overloads fill in lc null, style 0 and requestCode -1, and
 * all of them end in the five-argument form. That form sends http links to a web page or to login,
 * and passes the configured app scheme to Utils.openVelronoScheme.
 */
package com.velrono.android.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.ActivityHelper;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

public class SuperfanBaseView extends LinearLayout {
    protected String lc;

    public SuperfanBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SuperfanBaseView(Context context) {
        super(context);
    }

    public static void onViewClicked(String url, BaseSherlockActivity activity) {
        onViewClicked(url, activity, null);
    }

    public static void onViewClicked(String url, BaseSherlockActivity activity, String lc) {
        onViewClicked(url, activity, lc, 0);
    }

    public static void onViewClicked(String url, BaseSherlockActivity activity, String lc, int style) {
        onViewClicked(url, activity, lc, style, -1);
    }

    /**
     * Opens an http link or a velrono-scheme link. Empty URLs, a null activity and URLs without a
     * scheme are ignored; other schemes, including https, do nothing.
     */
    public static void onViewClicked(String url, BaseSherlockActivity activity, String lc, int style, int requestCode) {
        if (TextUtils.isEmpty(url) || activity == null)
            return;
        if (url.startsWith("ifanli")) {
            // 将 ifanli scheme 替换为当前配置的 scheme
            if (!"ifanli".equals(VelronoConfig.VELRONO_SCHEME)) {
                url = url.replace("ifanli://", VelronoConfig.VELRONO_SCHEME + "://");
            }
        }
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme)) {
            return;
        }
        ActivityHelper helper = activity.getActivityHelper();
        // The match ignores case, so HTTP links are handled here too; https is not matched by this
        // branch.
        if (scheme.equalsIgnoreCase("http")) {
            if (Utils.isUserOAuthValid()) {
                // In-site pages that aren't goshop links open through goUrlSuper with the no-login
                // URL and packed auth post data; every other http link goes to
                // goUrlSuperfanNative.
                if (WebUtils.isInsidePage(url) && !WebUtils.isGoshop(url)) { // 站内页面
                    String noLoginUrl = Utils.buildUrlNoLogin(activity, url);
                    helper.goUrlSuper(VelronoConfig.getGoUrl(noLoginUrl), noLoginUrl, Utils.getPacketGoUrlPostData(
                            activity, Utils.getAlreadyPackedAuthGoshop(activity, Utils.urlToLc(noLoginUrl, lc))), null, style);
                } else {
                    WebUtils.goUrlSuperfanNative(activity, url, url);
                }
            } else {
                // Without a valid login, the link, lc and style travel in the intent to
                // LoginActivity, started with request code 0; requestCode is used only by the
                // app-scheme branch.
                UserActLogCenter.onEvent(activity, "FL65");
                Intent i = new Intent(activity, LoginActivity.class);
                i.putExtra("url_super", url);
                i.putExtra("lc", lc);
                i.putExtra("style", style);
                activity.startActivityForResult(i, 0);
            }
        } else if (scheme.equalsIgnoreCase(VelronoConfig.VELRONO_SCHEME)) {
            Utils.openVelronoScheme(activity, url, requestCode, lc);
        }
    }
}
