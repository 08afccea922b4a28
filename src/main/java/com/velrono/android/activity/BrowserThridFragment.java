package com.velrono.android.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.velrono.android.util.WebUtils;

/**
 * The browser fragment of BrowserThridActivity, the shop page after a go-shop: for the shop_id
 * extra it starts the shop's rebate-rule tips (with the num_id item), has the rule checked again
 * for each Taobao item page opened, and lets the waiting tips go once a page is loaded.
 */
public class BrowserThridFragment extends SuperVelronoFragmentWebview {

    @Override
    public void initSingle(Intent intent) {
        super.initSingle(intent);
        String shopId = intent.getStringExtra("shop_id");
        BrowserThridActivity activity = (BrowserThridActivity) getActivity();
        if (!TextUtils.isEmpty(shopId) && !activity.isInBlackList(shopId)) {
            long numId = intent.getLongExtra("num_id", 0);
            activity.startToshowDefaultTips(numId > 0 ? String.valueOf(numId) : "", shopId, "");
        }
    }

    @Override
    public void setPageTitle(WebView view, String url, long numid) {
        super.setPageTitle(view, url, numid);
        BrowserThridActivity activity = (BrowserThridActivity) getActivity();
        long id = WebUtils.getTaobaoItemId(url, taobaoMapRegexs);
        if (id > 0 && !TextUtils.isEmpty(activity.localShopid)) {
            activity.fetchDataWithPId(String.valueOf(id));
        }
    }

    @Override
    public void hideProgressBar() {
        super.hideProgressBar();
        if (getActivity() != null) {
            ((BrowserThridActivity) getActivity()).tryToHideDefaultTips();
        }
    }
}
