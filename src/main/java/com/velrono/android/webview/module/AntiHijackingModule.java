package com.velrono.android.webview.module;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velrono.android.activity.BrowserThridActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ConfigAntiHijacking;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.util.Const;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.util.List;
import java.util.Map;

public class AntiHijackingModule {
    public static void processAntiHijacking(Context context, WebView view, String targetUrl, String url) {
        if (WebUtils.isGoshop(targetUrl)) {
            Parameters params1 = UrlUtils.getParamsFromUrl(targetUrl);
            if (params1 != null) {
                String id = params1.getParameter("id");
                List<ConfigAntiHijacking> antiHijacking = VelronoApplication.configResource.getGenaral()
                        .getAnti_hijacking();
                if (antiHijacking != null && antiHijacking.size() > 0) {
                    for (ConfigAntiHijacking config : antiHijacking) {
                        int shopid = config.getShopid();
                        if (String.valueOf(shopid).equals(id)) {
                            if (Const.SHOP_ID_JD == shopid) {
                                processJdAntiHijacking(context, view, targetUrl, url);
                            } else if (Const.SHOP_ID_TB == shopid) {
                                processTbAntiHijacking(context, view, targetUrl, url);
                            }
                        }
                    }
                }
            }
        }
    }

    private static void processTbAntiHijacking(Context context, WebView view, String targetUrl, String url) {
        Map<String, List<String>> taobaoMapRegexs = VelronoBusiness.getInstance(context).preferRegexs(
                Utils.getFromRaw(context, 1), 1);

        long numidForTaobao = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
        if (numidForTaobao > 0) {
            Parameters params = UrlUtils.getParamsFromUrl(url);
            if (params != null) {
                String trackId = params.getParameter("ali_trackid");// 暂用淘客统一的字段
                if (!TextUtils.isEmpty(trackId) && !trackId.contains("mm_00000000")) {
                    UserActLogCenter.onEvent(context, "anti_hijacking", trackId);
                    if (context instanceof BrowserThridActivity) {
                        ((BrowserThridActivity) context).isSclickRunnedPids.remove(String.valueOf(numidForTaobao));
                    }
                }
            }
        }

    }

    private static void processJdAntiHijacking(Context context, WebView view, String targetUrl,
                                               String url) {
        Parameters params2 = UrlUtils
                .getParamsFromUrl(url);
        if (params2 != null) {
            String jdFlag =
                    params2.getParameter("utm_campaign");
            if (!isJdParamValid(jdFlag)) {
                UserActLogCenter.onEvent(context, "anti_hijacking", jdFlag);
                view.loadUrl(targetUrl);
            }
        }
    }

    private static boolean isJdParamValid(String value) {
        boolean isValid = false;
        if (!TextUtils.isEmpty(value)) {
            String[] result = Utils.getMatchStr2(value, ".+_00000_.*");
            if (result != null && result.length > 0) {
                isValid = true;
            }
        } else {
            isValid = true;// 返利标志为空，不处理劫持
        }
        return isValid;
    }
}
