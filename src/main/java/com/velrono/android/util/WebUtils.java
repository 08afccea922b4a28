/*
 * Sorts URLs loaded in the app's web views by matching them against regular expressions, and acts
 * on the result. Most rules come from server-supplied arrays on VelronoApplication, with built-in
 * patterns used when those are absent. Other helpers build configured WebView instances, turn a
 * cart JSON string into product lists, map an "lc" query value onto a tracking code, inject
 * page-action scripts, and start share, cart-layer and detail-page flows. All methods are static:
 * the only state held here is the lazily filled mapRegexs cache, and several helpers cast the
 * given Context to Activity or BaseSherlockActivity, so they need such an activity.
 */
package com.velrono.android.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.velrono.android.activity.CartLayerActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.SendCartDataTask;
import com.velrono.android.asynctask.SendShareFeedBackTask;
import com.velrono.android.bean.SuperfanProductBean;
import com.velrono.android.bean.SuperfanShareBean;
import com.velrono.android.bean.TaobaoCart;
import com.velrono.android.bean.TaobaoCartList;
import com.velrono.android.bean.TaobaoProduct;
import com.velrono.android.bean.TaobaoProductList;
import com.velrono.android.bean.UrlFilterBean;
import com.velrono.android.bean.WebViewBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class WebUtils {

    /**
     * Prefix-to-regex-list cache used by goUrlSuperfanNative; it is built on the first call from a
     * raw resource and then reused, since nothing here resets it.
     */
    public static Map<String, List<String>> mapRegexs;

    /*
     * 检查url是否合法
     */
    public static boolean filterAllUrl(String curentUrl, String targetUrl) {
        boolean result = true;
        if (!TextUtils.isEmpty(curentUrl)) {
            if (TextUtils.isEmpty(targetUrl)) {
                result = false;
            } else {
                Pattern pCur, pTar;
                Matcher mCur, mTar;
                // Rules are tried in list order and the first pair whose two patterns both match
                // returns at once; pairs with an empty side are skipped. find() is used, so
                // unanchored patterns may match anywhere in the URL.
                for (Iterator<UrlFilterBean> iter = VelronoApplication.pageSchemeRege
                        .iterator(); iter.hasNext();) {

                    UrlFilterBean entry = iter.next();
                    String current = entry.getCurrent();
                    String target = entry.getTarget();

                    if (!TextUtils.isEmpty(current) && !TextUtils.isEmpty(target)) {
                        pCur = Pattern.compile(current);
                        mCur = pCur.matcher(curentUrl);
                        if (mCur.find()) {
                            pTar = Pattern.compile(target);
                            mTar = pTar.matcher(targetUrl);
                            if (mTar.find()) {
                                return result;
                            }
                        }
                    }
                }
                // Reached when no pair matched, which also covers an empty rule list.
                result = false;
            }
        }
        return result;
    }

    /*
    * 下载apk
    */
    public static boolean dowloadAPK(Context context, String url) {
        boolean result = false;
        Pattern apkPattern = Pattern.compile("http(?:s)?[\\w:\\/.%]*\\.apk(?:\\?|$)");
        Matcher apkMatcher = apkPattern.matcher(url);
        if (apkMatcher.find()) {
            // The URL goes to whatever activity handles ACTION_VIEW; startActivity throws
            // ActivityNotFoundException if none exists, and nothing here catches it.
            Uri uri = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            context.startActivity(intent);
            result = true;
        }
        return result;
    }

    /*
     * 判断是否已经进入购物车页
     */
    public static boolean isCartPage(String url) {
        String[] cartRege;
        // A non-null server array fully replaces the built-in patterns; resourceData itself must
        // be non-null here.
        if (VelronoApplication.resourceData.tbCartReges != null) {
            cartRege = VelronoApplication.resourceData.tbCartReges;
        } else {
            cartRege = new String[] {"^(http:\\/\\/h5\\.m\\.taobao\\.com\\/awp\\/base\\/cart\\.htm[^^]*?)",
                    "^(http:\\/\\/h5\\.m\\.taobao\\.com\\/cart\\/index\\.htm.*)"};
        }

        // Null entries are skipped and the first pattern found anywhere in the URL decides; no
        // match gives false.
        for (int i = 0; i < cartRege.length; i++) {
            if (cartRege[i] != null) {
                Pattern patten = Pattern.compile(cartRege[i]);
                Matcher matcher = patten.matcher(url);
                if (matcher.find()) {
                    return true;
                }
            }
        }
        return false;
    }

    /*
     * 判断是否已经进入购物车buypage页
     */
    public static boolean isCartBuyPage(String url) {
        String[] cartBuyRege;
        if (VelronoApplication.resourceData.tbCartBuyReges != null) {
            cartBuyRege = VelronoApplication.resourceData.tbCartBuyReges;

        } else {
            // The built-in pattern needs the cart page URL with a "#!" route to the buy page that
            // carries a numeric cartIds value.
            cartBuyRege = new String[] {
                "^(http:\\/\\/h5\\.m\\.taobao\\.com\\/awp\\/base\\/cart\\.htm[^^]*?#!\\/awp\\/core\\/buy\\.htm[^^]*?cartIds=(\\d+).*?)"};
        }

        for (int i = 0; i < cartBuyRege.length; i++) {
            if (cartBuyRege[i] != null) {
                Pattern patten = Pattern.compile(cartBuyRege[i]);
                Matcher matcher = patten.matcher(url);
                if (matcher.find()) {
                    return true;
                }
            }
        }
        return false;
    }

    // 判断是否为fanli的goshop
    public static boolean isGoshop(String url) {
        String rule;
        // Falls back to the built-in rule when resourceData is null or its goshopRule is null or
        // empty; only one rule is checked.
        if (VelronoApplication.resourceData != null
                && !TextUtils.isEmpty(VelronoApplication.resourceData.goshopRule)) {
            rule = VelronoApplication.resourceData.goshopRule;
        } else {
            rule = "http:\\/\\/fun\\.51fanli\\.com\\/goshop\\/go.*";
        }
        Pattern p1 = Pattern.compile(rule);
        Matcher m1 = p1.matcher(url);
        return m1.find();
    }

    public static boolean isInsidePage(String url) {
        String[] reges;
        if (VelronoApplication.resourceData != null
                && VelronoApplication.resourceData.velronoInternalRules != null) {
            reges = VelronoApplication.resourceData.velronoInternalRules;
        } else {
            // Used when resourceData or its internal-rule array is missing; empty entries in
            // either list are skipped below.
            reges = new String[] {"http:\\/\\/(.*)\\.(.*)fanli\\.[com|net](.*)"};
        }
        for (int i = 0; i < reges.length; i++) {
            if (!TextUtils.isEmpty(reges[i])) {
                Pattern p1 = Pattern.compile(reges[i]);
                Matcher m1 = p1.matcher(url);
                if (m1.find()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isImageUrl(String url) {
        String pattern = "http:\\/\\/(.*)?\\.(jpg|png|bmp|gif|jpeg|tiff)(.*)?";
        Pattern p1 = Pattern.compile(pattern);
        Matcher m1 = p1.matcher(url.toLowerCase());
        return m1.find();
    }

    // 判断是否为fanli的sclick
    public static boolean isSclickUrl(String url) {
        String[] reges;
        // Same fallback scheme as isInsidePage: the server array if present, else one built-in
        // pattern.
        if (VelronoApplication.resourceData != null
                && VelronoApplication.resourceData.sclickRules != null) {
            reges = VelronoApplication.resourceData.sclickRules;
        } else {
            reges = new String[] {"http:\\/\\/s\\.click\\.(taobao|tmall)\\.com.*"};
        }
        for (int i = 0; i < reges.length; i++) {
            if (!TextUtils.isEmpty(reges[i])) {
                Pattern p1 = Pattern.compile(reges[i]);
                Matcher m1 = p1.matcher(url);
                if (m1.find()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static long getTaobaoItemId(String url, Map<String, List<String>> mapRegexs) {
        long id = 0;
        for (Map.Entry<String, List<String>> entry : mapRegexs.entrySet()) {
            if (url.startsWith(entry.getKey())) {
                List<String> regs = entry.getValue();
                for (String regex : regs) {
                    if (!TextUtils.isEmpty(regex)) {
                        Pattern pattern = Pattern.compile(regex);
                        Matcher matcher = pattern.matcher(url);
                        if (matcher.find()) {
                            id = Long.parseLong(matcher.group(1));
                            return id;
                        }
                    }
                }
            }
        }
        return id;
    }

    public static void setConvertTc(WebViewBean webBean, String checkData) {
        // When "lc" is absent or empty, the bean's mTc is left as it was. Otherwise a known value,
        // VELRONO_LC plus a fixed suffix, is turned into its web-view variant, e.g. VELRONO_LC +
        // "_home_tttj" becomes VELRONO_LC + "_home_tttj_wv", and any other value is copied
        // unchanged.
        VelronoUrl velronoUrl = new VelronoUrl(checkData);
        if (velronoUrl.containsKey("lc")
                && !TextUtils.isEmpty(velronoUrl.getQueryParameter("lc"))) {

            if ((VelronoConfig.VELRONO_LC + "_home_tttj").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_tttj_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_home_juhuasuan").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_juhuasuan_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_home_tmtm").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_tmtm_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_home_taojinbi").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_taojinbi_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_home_hotmall_wv").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_wv_wv ");
            } else if ((VelronoConfig.VELRONO_LC + "_search_tao").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_search_tao_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_fav_all_tao").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                // The three "all" favourite sources (tao, b2c, url) share one code, and the three
                // price sources that follow share another.
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_all_wv");

            } else if ((VelronoConfig.VELRONO_LC + "_fav_all_b2c").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_all_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_fav_all_url").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_all_wv");

            } else if ((VelronoConfig.VELRONO_LC + "_fav_price_tao").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_price_wv");

            } else if ((VelronoConfig.VELRONO_LC + "_price_all_b2c").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_price_wv");

            } else if ((VelronoConfig.VELRONO_LC + "_fav_price_url").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_fav_price_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_home_hotmall").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_home_hotmall_wv");
            } else if ((VelronoConfig.VELRONO_LC + "_taobao_fav").equals(velronoUrl
                    .getQueryParameter("lc"))) {
                webBean.setmTc(VelronoConfig.VELRONO_LC + "_taobao_fav_wv");
            } else {
                webBean.setmTc(velronoUrl.getQueryParameter("lc"));
            }
        }

    }

    public static void parseTaobaoCartStr(final Context context, String str,
            List<String> allProduct, List<String> selectedProduct) {
        // Returns without touching the lists when either list or the string is null, or when the
        // string starts with "url:". The lists are only added to and never cleared, so callers
        // pass empty lists for a fresh result.
        if (allProduct == null || selectedProduct == null || str == null
                || str.startsWith("url:")) {// 或者已经有下个地址
            return;
        }
        final String json = str;
        try {
            JSONArray array;
            try {
                // Expects a top-level array whose first element is an object holding a "carts"
                // array; any shape error becomes an HttpException so the single catch below
                // reports it.
                array = new JSONArray(json).getJSONObject(0).getJSONArray("carts");

            } catch (JSONException e1) {
                throw new HttpException(HttpException.MSG_DATA_FORMAT_ERROR);
            }

            TaobaoCartList cartList = new TaobaoCartList(array.toString());

            List<TaobaoCart> carts = cartList.getTaobaoCarts();

            // Carts with no product list are skipped. Every product id goes into allProduct, and
            // only those with selected == 1 also go into selectedProduct: products A (1) and B (0)
            // give all [A, B] and selected [A].
            if (carts != null && carts.size() > 0) {
                for (TaobaoCart cart : carts) {
                    TaobaoProductList productList = cart.getTaobaoProducts();
                    if (productList == null) {
                        continue;
                    }
                    List<TaobaoProduct> products = productList.getProducts();
                    if (products != null && products.size() > 0) {
                        for (TaobaoProduct product : products) {
                            allProduct.add(product.getProduct());
                            if (product.getSelected() == 1) {

                                selectedProduct.add(product.getProduct());
                            }
                        }
                    }
                }
            }
        } catch (final HttpException e) {
            // 说明解析错误，发送错误统计
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // The error report carries the exception message and is started through
                    // runOnUiThread, which is why context must be an Activity.
                    new SendCartDataTask(context, e.getMessage()).execute2();
                }
            });
        }
    }

    /**
     * setup webview,for use out side the detail page
     */
    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public static WebView getOutSideWebView(Context context, String userAgent) {
        // Built without a subclass, so unlike getCommonWebView it loads every URL, javascript:
        // ones included, as given.
        WebView webView = new WebView(context);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAppCacheEnabled(true);
        // Catching Exception and Error keeps a missing setDisplayZoomControls (added in API 11) on
        // older devices from ending setup; the remaining settings still apply.
        try {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        } catch (Exception e) {
        } catch (Error e) {
        }

        webSettings.setDomStorageEnabled(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        // An empty user agent leaves the WebView default in place.
        if (!TextUtils.isEmpty(userAgent)) {
            webSettings.setUserAgentString(userAgent);
        }
        return webView;
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    public static WebView getCommonWebView(Context context) {
        // The subclass filters script URLs: when a "javascript:" URL arrives while the last
        // hit-test result is an editable text field, it is loaded only if it contains one of the
        // function names held as values in webPageActionMap, the same names doWebPageAction
        // injects. Other scripts are dropped then so a focused input is left alone; non-script
        // URLs and other focus states load normally.
        WebView webView = new WebView(context) {
            @Override
            public void loadUrl(String url) {
                HitTestResult testResult = getHitTestResult();

                // 输入框获得焦点时只放行页面动作脚本
                if (url.startsWith("javascript:") && testResult != null
                        && testResult.getType() == HitTestResult.EDIT_TEXT_TYPE) {
                    for (String func : VelronoApplication.webPageActionMap.values()) {
                        if (url.contains(func)) {
                            super.loadUrl(url);
                        }
                    }
                } else {
                    super.loadUrl(url);
                }

            }
        };
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        webSettings.setAppCacheEnabled(true);
        try {
            webSettings.setBuiltInZoomControls(true);
            // The API check keeps setDisplayZoomControls off versions that lack it, and the try
            // still covers anything else these calls throw.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                webSettings.setDisplayZoomControls(false);
            }
        } catch (Exception e) {
        } catch (Error e) {
        }

        webSettings.setDomStorageEnabled(true);

        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setLoadsImagesAutomatically(true);
        return webView;
    }

    public static boolean isTaobaoDetail(String url, Map<String, List<String>> mapRegexs) {
        // True only for a positive id, since getTaobaoItemId returns 0 when no rule matches.
        return (getTaobaoItemId(url, mapRegexs) > 0 ? true : false);

    }

    /**
     * 当满足一些条件才显示购物车浮窗
     */
    public static void showCartLayer(Context context) {
        // The layer opens only when the "cart_layer" switch is on (off when unknown), the current
        // layer has a non-empty id, and preferences hold no record for that id. The id is saved
        // right after launch, so each layer id is shown at most once while preferences keep it;
        // context must be an Activity for overridePendingTransition.
        if (VelronoApplication.switchGroup.getSwitch("cart_layer", false)
                && !TextUtils.isEmpty(VelronoApplication.cartLayerInfo.getId())
                && !VelronoPerference.getCartLayerState(context,
                        VelronoApplication.cartLayerInfo.getId())) {
            context.startActivity(new Intent(context, CartLayerActivity.class));

            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_top,
                    R.anim.slide_out_to_top);
            VelronoPerference.saveCartLayerState(context, VelronoApplication.cartLayerInfo.getId());
        }
    }

    /**
     * 处理分享对应的scheme
     */
    public static boolean processShareScheme(final Context context, String url) {
        // Empty optional values are turned into null so the share methods see null rather than "".
        // type and target are used as read and must be present, since both are dereferenced below.
        Parameters parameters = UrlUtils.getParamsFromUrl(url);
        final String type = parameters.getParameter("type");
        final String target = parameters.getParameter("target");
        String c = TextUtils.isEmpty(parameters.getParameter("content")) ? null : parameters
                .getParameter("content");
        String u = TextUtils.isEmpty(parameters.getParameter("url")) ? null : parameters
                .getParameter("url");
        String ti = TextUtils.isEmpty(parameters.getParameter("title")) ? null : parameters
                .getParameter("title");
        String image = TextUtils.isEmpty(parameters.getParameter("imgurl")) ? null : parameters
                .getParameter("imgurl");
        String cd = TextUtils.isEmpty(parameters.getParameter("cd")) ? null : parameters
                .getParameter("cd");
        final String content = c;
        final String contenturl = u;
        final String title = ti;
        final String imgurl = image;
        final String cdData = cd;
        // ShareUtil needs an Activity, so context is cast here.
        final ShareUtil shareInstance = new ShareUtil((Activity) context);

        SocializeListeners.SnsPostListener listener = new SocializeListeners.SnsPostListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
                // 将分享返回码转换为反馈状态
                int status;
                // Codes -101 and 5014 give status 2, 40002 gives 3, 200 gives 0, -2 gives 1, and
                // any other code gives 4.
                switch (eCode) {
                    case -101:
                    case 5014:
                        status = 2;
                        break;
                    case 40002:
                        status = 3;
                        break;
                    case 200:
                        status = 0;
                        break;
                    case -2:
                        status = 1;

                        break;
                    default:
                        status = 4;
                        break;
                }
                // Feedback carries the share type, the computed status, the target and the
                // optional cd value from the URL.
                new SendShareFeedBackTask(context, type, status, target, cdData).execute2();
            }
        };

        // Targets match case-insensitively, and type "2" passes true as the share methods' flag.
        // The result is true only when the chosen share call returns true; an unknown target
        // returns false.
        if (target.equalsIgnoreCase("weibo")) {
            if (shareInstance.share2Weibo(content, contenturl, imgurl, type.equals("2"), listener)) {
                return true;
            }
        } else if (target.equalsIgnoreCase("wx_session")) {
            if (shareInstance.share2Weixin(title, content, contenturl, imgurl,
                    type.equals("2"), listener)) {
                return true;
            }

        } else if (target.equalsIgnoreCase("wx_timeline")) {
            if (shareInstance.share2WeixinCircle(content, contenturl, imgurl,
                    type.equals("2"), listener)) {
                return true;
            }
        } else if (target.equalsIgnoreCase("copy")) {

            // Content and URL are joined with no separator, and no listener is passed, so this
            // path sends no share feedback from here.
            if (shareInstance.share2Copy(content + contenturl)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Order must line up index by index with R.array.sf_share_targets, since a label is picked
     * with the same index as its target.
     */
    private static final String[] SF_SHARE_TARGETS = {"weibo", "wx_session", "wx_timeline", "copy"};

    /**
     * 超返商品分享: the product's share entries are keyed by share target; the one picked is
     * shared as an /app/share link with that entry's text would be.
     */
    public static void processSfShareScheme(final Context context, SuperfanProductBean product) {
        // product must be non-null; with no share map, or no entry for any known target, the
        // method returns without showing anything.
        final Map<String, SuperfanShareBean> shares = product.getShareList();
        if (shares == null) {
            return;
        }
        String[] names = context.getResources().getStringArray(R.array.sf_share_targets);
        final List<String> targets = new ArrayList<String>();
        List<String> labels = new ArrayList<String>();
        // Builds parallel lists of targets and labels: entries for "copy" and "weibo" only give
        // targets [weibo, copy] with labels names[0] and names[3].
        for (int i = 0; i < SF_SHARE_TARGETS.length; i++) {
            if (shares.get(SF_SHARE_TARGETS[i]) != null) {
                targets.add(SF_SHARE_TARGETS[i]);
                labels.add(names[i]);
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        // The tapped row index which picks from targets, and through it the matching share entry,
        // so both lists must stay in step.
        new AlertDialog.Builder(context).setItems(labels.toArray(new String[labels.size()]),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SuperfanShareBean share = shares.get(targets.get(which));
                        // Builds a relative "/app/share" URI with type "1" and the entry's fields
                        // as encoded query values, then runs it through processShareScheme so
                        // parsing and feedback take the same path as a page-sent share.
                        processShareScheme(context, new Uri.Builder().path("/app/share")
                                .appendQueryParameter("type", "1")
                                .appendQueryParameter("target", targets.get(which))
                                .appendQueryParameter("title", share.title)
                                .appendQueryParameter("content", share.content)
                                .appendQueryParameter("url", share.link)
                                .appendQueryParameter("imgurl", share.image).build().toString());
                    }
                }).show();
    }

    // 判断前置页面是否是可跳转的页面
    public static boolean isRedirectUrl(String url) {
        // Fixed prefix checks, unlike isGoshop and isSclickUrl, which use configurable rules.
        return url.startsWith("http://fun.51fanli.com/goshop/")
                || url.startsWith("http://s.click.taobao.com/")
                || url.startsWith("http://s.click.tmall.com/")
                || url.startsWith("itaobao://");
    }

    // 判断前置页是否是跳转中转
    public static boolean isFormerGoshop(WebViewBean webViewBean) {
        // Checks the same three http prefixes as isRedirectUrl plus one more click prefix, but not
        // the custom scheme; a null bean or empty former URL gives false.
        if (webViewBean != null && !TextUtils.isEmpty(webViewBean.getFormerUrl())
                && (webViewBean.getFormerUrl().startsWith("http://fun.51fanli.com/goshop/")
                        || webViewBean.getFormerUrl().startsWith("http://s.click.taobao.com/")
                        || webViewBean.getFormerUrl().startsWith("http://s.click.tmall.com/") || webViewBean
                        .getFormerUrl().startsWith("http://mclick.simba.taobao.com"))) {
            return true;
        } else {
            return false;
        }
    }

    public static void goUrlSuperfanNative(Context context, String orginalUrl, String targetUrl) {
        // The first call reads regex source text with Utils.getFromRaw and parses it with
        // preferRegexs(..., 2); later calls reuse the cached map.
        if (mapRegexs == null) {
            String TAOBAO_REGEX = Utils.getFromRaw(context);
            mapRegexs = VelronoBusiness.getInstance(context).preferRegexs(TAOBAO_REGEX, 2);
        }

        long pid = getTaobaoItemId(orginalUrl, mapRegexs);

        // The target is wrapped by getAlreadyPackedAuthGoshop with the "_nsuper" source suffix
        // before being opened.
        StringBuffer goshopUrlBuf = new StringBuffer(Utils.getAlreadyPackedAuthGoshop(context,
                targetUrl, VelronoConfig.VELRONO_LC + "_nsuper"));
        // Both branches make the same goUrlNew call except for the id, which is 0 when the
        // original URL is not a recognised detail page; context must be a BaseSherlockActivity.
        if (pid > 0) {
            ((BaseSherlockActivity) context).getActivityHelper().goUrlNew(pid,
                    goshopUrlBuf.toString(), orginalUrl, null, null);
        } else {
            ((BaseSherlockActivity) context).getActivityHelper().goUrlNew(0,
                    goshopUrlBuf.toString(), orginalUrl, null, null);
        }
    }

    public static void doWebPageAction(Context context, WebView view, String url) {
        // Returns quietly on a null context or view, an empty URL, or a missing action map.
        if (context == null || view == null || TextUtils.isEmpty(url)) {
            return;
        }

        if (VelronoApplication.webPageActionMap == null) {
            return;
        }

        // Keys are URL patterns and values are script function names. The first key for which
        // getMatchStr2 returns non-null wins: value "onPage" yields "javascript:(function()
        // {onPage(src,device,version,user,market)})()", with the version passed through
        // generateJsParamStr and the user id replaced by 0 when not positive.
        for (String pattern : VelronoApplication.webPageActionMap.keySet()) {
            String[] reg = Utils.getMatchStr2(url, pattern);
            if (reg != null) {

                StringBuilder sb = new StringBuilder();
                sb.append("javascript:(function() {").append(VelronoApplication.webPageActionMap.get(pattern))
                        .append("(").append(VelronoConfig.FLAG_SRC_ANDROID).append(",")
                        .append(VelronoApplication.apiContext.getDeviceId()).append(",")
                        .append(Utils.generateJsParamStr(VelronoConfig.APP_VERSION_CODE)).append(",")
                        .append(VelronoApplication.userAuthdata.id > 0 ? VelronoApplication.userAuthdata.id : 0)
                        .append(",").append(Utils.getMarketId(context)).append(")})()");

                view.loadUrl(sb.toString());

                // Only one action is injected per call, even if later patterns would also match.
                return;
            }
        }
    }
}
