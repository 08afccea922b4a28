/*
 * Downloads the app's remote configuration and spreads each named section across static fields of
 * VelronoApplication, preferences, FileCache entries and business-layer rule stores. getContent
 * asks VelronoBusiness for one section when key is non-empty, or for the full fixed list of
 * section names otherwise. onSuccess caches a full result as resource.json, records the pull time
 * and passes the JSON to handleResource. That method rebuilds the shared ConfigResource, then
 * calls one private handler per section in a fixed order. Most handlers parse a section's
 * "content" string as JSON and replace or update the matching shared state, leaving it unchanged
 * when the section is absent or fails to parse.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AngelBean;
import com.velrono.android.bean.AngelContentBean;
import com.velrono.android.bean.ConfigVelronoRule;
import com.velrono.android.bean.ConfigResource;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.MallJS;
import com.velrono.android.bean.PageTitleBean;
import com.velrono.android.bean.ShopAccountConfig;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.bean.TaobaoFavHintContentBean;
import com.velrono.android.bean.TaobaoHintBean;
import com.velrono.android.bean.TaobaoKey;
import com.velrono.android.bean.TaobaoOrderConfig;
import com.velrono.android.bean.UrlFilterBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.Loader;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.FileCache;
import com.velrono.android.push.PushManager;
import com.velrono.android.requestParam.GetResourceParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;
import com.taobao.top.android.TopAndroidClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Task whose JSONObject type parameter is what getContent returns and onSuccess receives;
 * onAnyError and onTaskBegin do nothing, and onTaskFinished only forwards to the optional
 * listener.
 */
public class GetResourceTask extends FLGenericTask<JSONObject> {

    /**
     * FileCache name under which the raw JSON of a full fetch is stored; single-section fetches
     * never write it, so it always holds the last full response.
     */
    public final static String DATA_SOURCE_NAME = "resource.json";

    /**
     * Empty means "fetch every section"; a non-empty value narrows both the request and onSuccess
     * to one section. TextUtils.isEmpty treats null the same as "", so a null key passed to the
     * three-argument constructor also triggers a full fetch.
     */
    private String key = "";

    /**
     * Stays null for the priKey constructor; onTaskFinished checks for null before calling it.
     */
    private ITaskListener mListener;

    /**
     * Full fetch with no listener; priKey is passed straight to the base task and not used here.
     */
    public GetResourceTask(Context ctx, int priKey) {
        super(ctx, priKey);
    }

    /**
     * Full fetch, since key keeps its "" default; the listener hears only that the task finished,
     * not whether it succeeded.
     */
    public GetResourceTask(Context ctx, ITaskListener listener) {
        super(ctx);
        mListener = listener;
    }

    /**
     * Fetch of a single section named by key, such as "switch". The response still goes through
     * handleResource, so ConfigResource is rebuilt from that partial result, and the cart-layer
     * and interstitial handlers still start their image downloads.
     */
    public GetResourceTask(Context ctx, String key, ITaskListener listener) {
        super(ctx);
        this.key = key;
        this.mListener = listener;
    }

    @Override
    protected JSONObject getContent() throws HttpException {
        // A fresh request object is built on every call, with the market channel set before the
        // section keys are added.
        GetResourceParam param = new GetResourceParam(ctx);
        param.setChannel(Utils.getMarketId(ctx));

        // Exactly one branch adds keys. A targeted fetch asks only for key; otherwise every
        // section constant below is requested, and each has a matching handler in handleResource.
        if (!TextUtils.isEmpty(key)) {
            param.addKey(key);
        } else {
            // The order here does not have to follow the order of the handler calls. A new section
            // needs its key added here and a handler call added in handleResource, or its data is
            // neither requested nor applied.
            param.addKey(TAOBAO_RULE_URL);
            param.addKey(TAOBAO_KEY);
            param.addKey(TAOBAO_API_ERROR);
            param.addKey(REMOVE_ADS_URL);
            param.addKey(TAOBAO_CART_RULE);
            param.addKey(CUSTOM_PAGE_TITLE);
            param.addKey(SWITCH);
            param.addKey(SPLASH_INFOS);
            param.addKey(WEBVIEW_EXCEPTION_MONITOR);
            param.addKey(MORE_ITEMS);
            param.addKey(INTERSTITIAL_INFOS);
            param.addKey(CARTLAYER_INFOS);
            param.addKey(GENERAL);
            param.addKey(USER_ITEMS);
            param.addKey(ANGEL);
            param.addKey(TAOBAO_FAV);
            param.addKey(ITEM_ID_RULE);
            param.addKey(GD_ID_RULE);
            param.addKey(TAOBAO_JS_RULE);
            param.addKey(ABTEST);
            param.addKey(JD);
            param.addKey(SHOP_ACCOUNT_RULE);
        }

        // Any HttpException from the business layer propagates out of getContent; nothing is
        // cached or parsed here.
        return VelronoBusiness.getInstance(ctx).getResourceData(param);
    }

    @Override
    protected void onSuccess(JSONObject result) {

        // A null result skips caching and parsing alike, so every piece of previously loaded
        // configuration stays in place.
        if (result != null) {
            // Only a full fetch records the update time and overwrites resource.json, so a
            // one-section reply never replaces the complete cached copy.
            if (TextUtils.isEmpty(key)) {
                PullService.saveUpdateTime(ctx,
                        "TYPE_INTERFACE_RESOURCE");
                // The cache write happens before handleResource, so the raw JSON is saved even if
                // a handler later throws an unchecked exception.
                FileCache.get(ctx).put(DATA_SOURCE_NAME, result.toString());
            }
            // Runs for both full and single-section results; handlers whose sections are missing
            // mostly return without changes.
            handleResource(ctx, result);
        }
    }

    /**
     * Failures are swallowed: no cache write, no state change, and the previous configuration
     * keeps serving.
     */
    @Override
    protected void onAnyError(int errorCode, String message) {

    }

    @Override
    protected void onTaskBegin() {

    }

    /**
     * The listener gets no result and no error code, only the signal that the task has ended.
     */
    @Override
    protected void onTaskFinished() {

        if (mListener != null) {
            mListener.onFinish();
        }
    }

    /**
     * Section names, which must match the server's keys exactly as written. Some values differ
     * from their constant names: GENERAL is "genaral", TAOBAO_FAV is "confirm", TAOBAO_JS_RULE is
     * "taobao" and SHOP_ACCOUNT_RULE is "shop".
     */
    static final String ANGEL = "angel";
    static final String CUSTOM_PAGE_TITLE = "custom_page_title";
    static final String TAOBAO_RULE_URL = "android_taobao_url_rule";
    static final String TAOBAO_KEY = "taobao_app_key";
    static final String TAOBAO_API_ERROR = "taobao_api_error_code";
    static final String REMOVE_ADS_URL = "android_remove_ads_in_pages";
    static final String TAOBAO_CART_RULE = "android_tb_carturl";
    static final String SWITCH = "switch";
    static final String SPLASH_INFOS = "splash_infos";
    static final String WEBVIEW_EXCEPTION_MONITOR = "webview_exception_monitor";
    static final String MORE_ITEMS = "more_items";
    static final String USER_ITEMS = "user_items";
    /**
     * The only public section name, so code outside this package can refer to the interstitial
     * section.
     */
    public static final String INTERSTITIAL_INFOS = "interstitial_infos";
    static final String CARTLAYER_INFOS = "cartlayer_infos";
    static final String GENERAL = "genaral";
    static final String TAOBAO_FAV = "confirm";
    static final String ITEM_ID_RULE = "item_id_rule";
    static final String GD_ID_RULE = "goshop_id_rule";
    static final String TAOBAO_JS_RULE = "taobao";
    static final String ABTEST = "abtest";
    static final String JD = "jd";
    static final String SHOP_ACCOUNT_RULE = "shop";


    /**
     * Static and context-driven, so any JSONObject in the resource shape can be applied, not just
     * a fresh network reply. Handlers run one after another on the calling thread. A handler that
     * lets an unchecked exception escape, because it catches only JSONException or HttpException,
     * stops every handler after it.
     */
    public static void handleResource(Context ctx, JSONObject result) {

        try {
            // If ConfigResource construction throws HttpException, the previous configResource is
            // kept and the section handlers below still run.
            ConfigResource resource = new ConfigResource(result);
            VelronoApplication.configResource = resource;

            // A provider switch is attempted only when the new resource has a general block naming
            // a push provider; nothing is attempted when either is missing.
            if (VelronoApplication.configResource.getGenaral() != null && VelronoApplication.configResource.getGenaral().getPush_prodiver() != null)
                PushManager.getInstance(ctx).tryToSwitchProvider();
        } catch (HttpException e) {
            e.printStackTrace();
        }

        // Order matters where handlers share state. handleSplashResource is the only one that
        // starts its own threads, and the cart-layer and interstitial handlers act on already-held
        // state even when their sections are absent.
        handleSplashResource(ctx, result);
        handleCustomPageTitleResource(result);
        handleTaobaoRuleResource(result);
        handleTaobaoKeyResource(ctx, result);
        handleTaobaoApiErrorResource(result);
        handleRemoveAdsResource(result);
        handleTaobaoCartRuleResource(ctx, result);
        handleSwitchResource(ctx, result);
        handleWebviewExceptionMonitorResource(result);
        handleMoreItemsResource(ctx, result);
        handleInterstitialResource(ctx, result);
        handleCartLayerResource(ctx, result);
        handleGeneralReource(ctx, result);
        handleUserItemsResource(ctx, result);
        handleAngel(ctx, result);
        handleTaobaoFav(ctx, result);
        handleTbIdRulesResource(ctx, result);
        handleGdIdRulesResource(ctx, result);
        handleTaobaoJsRule(ctx, result);
        handleVelronoRule(ctx, result);
        handleJDRule(ctx, result);
        handleShopAccountConfig(ctx, result);
    }

    /**
     * 加载淘宝兜底页的配置信息
     */
    private static void handleTaobaoFav(Context ctx, JSONObject result) {
        // "content" is expected to be a JSON array written as a string. A missing field gives
        // optString "", which new JSONArray rejects, leaving contentArray null and the current
        // hint bean untouched.
        JSONObject taobaoFav = result.optJSONObject(TAOBAO_FAV);
        if (taobaoFav != null) {
            String confirm = taobaoFav.optString("content");

            JSONArray contentArray = null;
            try {
                contentArray = new JSONArray(confirm);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // An empty array also keeps the existing taobaoHintBean; only a non-empty array can
            // replace it.
            if (contentArray != null && contentArray.length() != 0) {
                List<TaobaoFavHintContentBean> contentList = new ArrayList<TaobaoFavHintContentBean>();

                for (int i = 0; i < contentArray.length(); i++) {
                    TaobaoFavHintContentBean taobaoContentBean = new TaobaoFavHintContentBean();
                    JSONObject contentObj = contentArray.optJSONObject(i);
                    // A non-object entry returns from the whole method. Entries built so far are
                    // dropped and the old taobaoHintBean remains; for example, [{...}, "x"]
                    // changes nothing.
                    if (contentObj == null) {
                        return;
                    }
                    // Missing fields fall back to optString's "" and optInt's 0, so a sparse entry
                    // still produces a bean.
                    taobaoContentBean.setButtonText(contentObj
                            .optString("buttonText"));
                    taobaoContentBean
                            .setClickTimes(contentObj.optInt("clickTimes"));
                    taobaoContentBean.setContent(contentObj.optString("content"));
                    taobaoContentBean.setDayClickTimes(contentObj
                            .optInt("dayClickTimes"));
                    taobaoContentBean.setId(contentObj.optInt("id"));
                    taobaoContentBean
                            .setPageName(contentObj.optString("pageName"));
                    taobaoContentBean.setTitle(contentObj.optString("title"));

                    contentList.add(taobaoContentBean);
                }

                // The shared bean is swapped only after every entry parsed, so readers never see a
                // half-filled list.
                TaobaoHintBean taobaoHintBean = new TaobaoHintBean();
                taobaoHintBean.setContentList(contentList);
                VelronoApplication.taobaoHintBean = taobaoHintBean;
            }
        }
    }

    /**
     * 加载angel的配置信息
     */
    private static void handleAngel(Context ctx, JSONObject result) {
        // The section has the same layout as the fav-hint section: an "updatetime" field beside a
        // "content" string holding a JSON array.
        JSONObject angel = result.optJSONObject(ANGEL);
        if (angel != null) {
            // updatetime is read as text and parsed. Absent gives "", which, like any non-numeric
            // text, makes Long.valueOf throw; the empty catch then leaves 0. A numeric JSON value
            // such as 1700 becomes "1700" and parses.
            long updateTime = 0;
            try {
                updateTime = Long.valueOf(angel.optString("updatetime"));
            } catch (Exception e) {
            }
            String contentTemp = angel.optString("content");

            JSONArray contentArray = null;
            try {
                contentArray = new JSONArray(contentTemp);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (contentArray != null && contentArray.length() != 0) {
                List<AngelContentBean> contentList = new ArrayList<AngelContentBean>();

                for (int i = 0; i < contentArray.length(); i++) {
                    AngelContentBean content = new AngelContentBean();
                    JSONObject contentObj = contentArray.optJSONObject(i);
                    // As in handleTaobaoFav, one non-object entry abandons the whole update and
                    // keeps the previous angelBean.
                    if (contentObj == null) {
                        return;
                    }
                    content.setId(contentObj.optInt("id"));
                    // The server's keys differ from the bean's names here: "click_times" feeds
                    // clickTimes, and "wd" and "hg" feed width and height.
                    content.setClickTimes(contentObj.optInt("click_times"));
                    content.setPageName(contentObj.optString("pageName"));
                    content.setImgMd5(contentObj.optString("imgMd5"));
                    content.setImgUrl(contentObj.optString("imgUrl"));
                    content.setLinkUrl(contentObj.optString("linkUrl"));
                    content.setWidth(contentObj.optInt("wd"));
                    content.setHeight(contentObj.optInt("hg"));
                    contentList.add(content);
                }

                // The new bean, with its parsed or defaulted update time, replaces the shared one
                // only when at least one entry was read.
                AngelBean angelBean = new AngelBean();
                angelBean.setContentList(contentList);
                angelBean.setUpdateTime(updateTime);
                VelronoApplication.angelBean = angelBean;
            }
        }
    }

    /**
     * 加载通用配置
     */
    private static void handleGeneralReource(Context ctx, JSONObject result) {
        // "content" must hold a JSON object as text. Empty content does nothing, and unparsable
        // content returns before any shared field is touched.
        JSONObject jsonGeneral = result.optJSONObject(GENERAL);
        if (jsonGeneral != null) {
            String content = jsonGeneral.optString("content");

            if (!TextUtils.isEmpty(content)) {

                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(content);
                } catch (JSONException e) {
                    return;
                }

                JSONArray internalPageArray = jsonObject.optJSONArray("internalPage");
                // Each array slot becomes a string through optString, which turns null slots into
                // "". A missing array leaves the existing internal rules in place.
                if (internalPageArray != null) {

                    String[] rules = new String[internalPageArray.length()];

                    for (int i = 0; i < internalPageArray.length(); i++) {
                        rules[i] = internalPageArray.optString(i);
                    }

                    VelronoApplication.resourceData.velronoInternalRules = rules;
                }

                // g购本地规则
                JSONArray jsonArray = jsonObject.optJSONArray("goshop");
                // Only the first element is used. An empty array yields optString(0) = "", which
                // replaces goshopRule with an empty string.
                if (jsonArray != null) {
                    String goshopObject = jsonArray.optString(0);
                    VelronoApplication.resourceData.goshopRule = goshopObject;
                }

                // Cleared unconditionally once content parses, so a response without
                // "web_page_action" leaves the map empty.
                VelronoApplication.webPageActionMap.clear();
                // 网页执行方法
                JSONArray webPageActionArray = jsonObject
                        .optJSONArray("web_page_action");
                if (webPageActionArray != null) {
                    for (int i = 0; i < webPageActionArray.length(); i++) {
                        JSONObject item = webPageActionArray.optJSONObject(i);
                        if (item != null) {
                            String regex = item.optString("regex");
                            String func = item.optString("func");
                            // Entries missing either regex or func are skipped rather than stored
                            // with empty values.
                            if (!TextUtils.isEmpty(regex)
                                    && !TextUtils.isEmpty(func)) {
                                VelronoApplication.webPageActionMap.put(regex,
                                        func);
                            }
                        }
                    }
                }

                // sclick相关规则
                JSONArray sclickPageArray = jsonObject.optJSONArray("sclick_rule");
                // Built the same way as the internal-page rules: the whole array replaces
                // sclickRules, and an absent array keeps the old rules.
                if (sclickPageArray != null) {

                    String[] rules = new String[sclickPageArray.length()];

                    for (int i = 0; i < sclickPageArray.length(); i++) {
                        rules[i] = sclickPageArray.optString(i);
                    }

                    VelronoApplication.resourceData.sclickRules = rules;
                }


                // 淘宝搜索入口
                // type表示入口类型 url表示入口地址 placeholder表示显示的文字
                JSONObject tbSearchObj = jsonObject.optJSONObject("tb_search");
                // Missing type, url or placeholder are saved as "", overwriting earlier values.
                // "show" defaults to 1 when absent, so the entry point stays shown unless the
                // server sends another number.
                if (tbSearchObj != null) {
                    String type = tbSearchObj.optString("type");
                    String url = tbSearchObj.optString("url");
                    String text = tbSearchObj.optString("placeholder");
                    VelronoPerference.saveString(ctx, "tb_search_type", type);
                    VelronoPerference.saveString(ctx, "tb_search_url", url);
                    VelronoPerference.saveString(ctx, "tb_search_hint", text);
                    VelronoPerference.saveInt(ctx, "tb_search_show", tbSearchObj.optInt("show", 1));
                    // The placeholder is read a second time into the static SEARCH_HINT, so both
                    // the preference and the in-memory hint carry the same text.
                    String searchHint = tbSearchObj.optString("placeholder");
                    VelronoApplication.SEARCH_HINT = searchHint;
                }

                // 是否绑定邮箱
                int bindmail;
                // The value is read as text and parsed, so both 1 and "1" give true and any other
                // number gives false. Absent or non-numeric text throws NumberFormatException,
                // which is caught, leaving nobindMail as it was.
                try {
                    bindmail = Integer.parseInt(jsonObject
                            .optString("unionreg_bindemail"));
                    VelronoApplication.resourceData.nobindMail = (bindmail == 1);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // 资源与推送的更新间隔
                int updateInterval = jsonObject.optInt("update_resource_interval");

                // Absent keys give optInt's 0, so only a positive value overrides the current
                // resource interval.
                if (updateInterval > 0) {
                    PullService.UPDATE_RESOURCE_INTERVAL = updateInterval;
                }

                long updatePushInterval = jsonObject.optLong("update_push_interval");

                // The push interval is stored as a string preference, and only when positive;
                // otherwise the previously saved value stays.
                if (updatePushInterval > 0) {
                    VelronoPerference.saveString(ctx, "update_push_interval", String.valueOf(updatePushInterval));
                }

            }

        }
    }

    /**
     * Unlike most handlers, the shared cartLayerInfo object is updated in place instead of being
     * replaced.
     */
    private static void handleCartLayerResource(Context ctx, JSONObject result) {
        JSONObject jsonCartLayer = result.optJSONObject(CARTLAYER_INFOS);

        if (jsonCartLayer != null) {
            String content = jsonCartLayer.optString("content");

            if (!TextUtils.isEmpty(content)) {

                try {
                    // new JSONObject throws before any setter runs, so bad content leaves every
                    // field unchanged. Good content overwrites all six fields, with missing ones
                    // becoming "".
                    JSONObject jsonObject = new JSONObject(content);

                    VelronoApplication.cartLayerInfo.setId(jsonObject.optString("id"));
                    VelronoApplication.cartLayerInfo.setUpImg(jsonObject.optString("upImg"));
                    VelronoApplication.cartLayerInfo.setBottomImg(jsonObject.optString("bottomImg"));
                    VelronoApplication.cartLayerInfo.setCloseTag(jsonObject.optString("closeTag"));
                    VelronoApplication.cartLayerInfo.setUpImgMd5(jsonObject.optString("upImgMd5"));
                    VelronoApplication.cartLayerInfo.setBottomImgMd5(jsonObject.optString("bottomImgMd5"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // Runs even when the section is absent or failed to parse, using whatever cartLayerInfo
        // already holds. Images are requested only while the stored cart-layer state for the
        // current id is false.
        if (!VelronoPerference.getCartLayerState(ctx, VelronoApplication.cartLayerInfo.getId())) {

            if (!TextUtils.isEmpty(VelronoApplication.cartLayerInfo.getBottomImg())) {
                // All three callbacks are empty, so nothing here waits for or reacts to the
                // download's outcome.
                VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(
                        ctx, new Loader.ILoaderEvent<Bitmap>() {

                    @Override
                    public void loadStart(String url, Bitmap file) {

                    }

                    @Override
                    public void loadFinish(String url, Bitmap file) {

                    }

                    @Override
                    public void loadFail(String url,
                                         Bitmap defaultFile) {

                    }
                });
                String url = VelronoApplication.cartLayerInfo.getBottomImg();
                bitmapHandler.downloadImage(url, 3);
            }

            // Same request as for the bottom image, made independently; either image may be
            // fetched without the other.
            if (!TextUtils.isEmpty(VelronoApplication.cartLayerInfo.getUpImg())) {
                VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(
                        ctx, new Loader.ILoaderEvent<Bitmap>() {

                    @Override
                    public void loadStart(String url, Bitmap file) {

                    }

                    @Override
                    public void loadFinish(String url, Bitmap file) {

                    }

                    @Override
                    public void loadFail(String url,
                                         Bitmap defaultFile) {

                    }
                });
                String url = VelronoApplication.cartLayerInfo.getUpImg();
                bitmapHandler.downloadImage(url, 3);
            }

        }
    }

    private static void handleInterstitialResource(Context ctx, JSONObject result) {
        JSONObject jsonInterstitial = result.optJSONObject(INTERSTITIAL_INFOS);

        if (jsonInterstitial != null) {
            String content = jsonInterstitial.optString("content");

            if (!TextUtils.isEmpty(content)) {

                try {
                    // Any JSONException or HttpException from an element abandons the whole list,
                    // because the catch sits outside the loop; addInterstitialList then receives
                    // nothing.
                    JSONArray array = new JSONArray(content);
                    List<InterstitialBean> list = new ArrayList<InterstitialBean>();

                    for (int i = 0; i < array.length(); i++) {
                        InterstitialBean bean = new InterstitialBean(array.optJSONObject(i));
                        list.add(bean);
                    }

                    // An empty array adds nothing, so existing interstitial data is kept.
                    if (list.size() > 0) {
                        VelronoBusiness.getInstance(ctx).addInterstitialList(list);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }

        // Runs whether or not the section was present. The map is read right after this call, so
        // downloads cover whatever entries it holds then, not only the ones parsed from this
        // response.
        Utils.loadInterstitialData(ctx);

        if (VelronoApplication.mInterstitialMap.size() > 0) {
            for (InterstitialBean data : VelronoApplication.mInterstitialMap.values()) {
                VelronoBitmapHandler bitmapHandler = new VelronoBitmapHandler(
                        ctx, new Loader.ILoaderEvent<Bitmap>() {

                    @Override
                    public void loadStart(String url, Bitmap file) {

                    }

                    @Override
                    public void loadFinish(String url, Bitmap file) {
                        // Each finished image sends its own broadcast, so three interstitials can
                        // send up to three "interstitial_ready" broadcasts.
                        ctx.sendBroadcast(new Intent(
                                "com.velrono.android.apps.interstitial_ready"));
                    }

                    @Override
                    public void loadFail(String url, Bitmap defaultFile) {

                    }
                });
                String url = data.getImgUrl();
                bitmapHandler.downloadImage(url, 3);
            }
        }
    }

    /**
     * Everything sits inside a catch-all that swallows any exception. A missing section, which
     * makes json_splash_infos null, or content that is not an array ends the method silently.
     */
    private static void handleSplashResource(final Context ctx, JSONObject result) {
        try {
            JSONObject json_splash_infos = result.optJSONObject(SPLASH_INFOS);
            String content = json_splash_infos.optString("content");
            final JSONArray contentArray = (JSONArray) new JSONTokener(content)
                    .nextValue();
            List<SplashBean> sBeanList = SplashBean
                    .extractFromJsonArray(contentArray);

            for (final SplashBean splashBean : sBeanList) {

                // A splash entry is refreshed when no data has been saved for its id, or when
                // checkFile rejects its stored images.
                if (!VelronoPerference.hasSplashData(ctx, splashBean.getId())
                        || !ImageUtil.getInstance(ctx).checkFile(splashBean)) {

                    // clear() runs once for each entry needing refresh, just before that entry's
                    // thread starts.
                    ImageUtil.getInstance(ctx).clear();

                    // One plain thread per stale entry fetches the ad image and then the
                    // background image. Each image is written to a file as soon as it arrives.
                    Thread thread = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            Bitmap adBitmap = ImageUtil.getInstance(ctx)
                                    .getBitmapResponse(splashBean.getAdUrl());

                            if (adBitmap != null) {
                                ImageUtil.getInstance(ctx).putBitmapFile(
                                        splashBean.getAdUrl(), adBitmap);
                            }

                            Bitmap bgBitmap = ImageUtil.getInstance(ctx)
                                    .getBitmapResponse(splashBean.getBgUrl());

                            if (bgBitmap != null) {
                                ImageUtil.getInstance(ctx).putBitmapFile(
                                        splashBean.getBgUrl(), bgBitmap);
                            }
                            // The whole parsed list, not only this entry, is saved, and only when
                            // both of this entry's images arrived. One failed image therefore
                            // leaves the saved splash data unchanged.
                            if (adBitmap != null && bgBitmap != null) {
                                VelronoPerference.saveSplashData(ctx,
                                        sBeanList);
                            }

                        }
                    });
                    thread.start();
                }
            }
        } catch (Exception e) {
        }
    }

    private static void handleCustomPageTitleResource(JSONObject result) {
        try {
            // The titles are cleared only when the section is present. If a later section is
            // missing or malformed, the list is left with only the sections parsed so far.
            if (VelronoApplication.pageTitleBeans != null && result.has(CUSTOM_PAGE_TITLE))
                VelronoApplication.pageTitleBeans.clear();

            // getJSONObject and getString throw when the section or its "content" is missing; the
            // outer catch then ends the method with nothing added.
            JSONObject custom_page_title = result
                    .getJSONObject(CUSTOM_PAGE_TITLE);
            String content = custom_page_title.getString("content");
            JSONObject contentObj = new JSONObject(content);

            String exceStr = contentObj.getString("exception");
            JSONArray exceArray = (JSONArray) new JSONTokener(exceStr)
                    .nextValue();

            // A malformed single entry is skipped without dropping the others. The four groups are
            // tagged exception, taobao, shops and velrono in that order.
            for (int i = 0; i < exceArray.length(); i++) {
                try {
                    // All of rule, state and title are read with getString, so an entry missing
                    // any of them is skipped through the inner catch.
                    JSONObject obj = exceArray.getJSONObject(i);
                    PageTitleBean ptb = new PageTitleBean();
                    ptb.setRule(obj.getString("rule"));
                    ptb.setState(obj.getString("state"));
                    ptb.setTitle(obj.getString("title"));
                    // The name tags each bean with its group, so titles from the four groups can
                    // be told apart in one shared list.
                    ptb.setName("exception");
                    VelronoApplication.pageTitleBeans.add(ptb);
                } catch (Exception e) {
                    continue;
                }
            }

            String tbStr = contentObj.getString("taobao");
            JSONArray taobaoArray = (JSONArray) new JSONTokener(tbStr)
                    .nextValue();

            for (int i = 0; i < taobaoArray.length(); i++) {
                try {
                    JSONObject obj = taobaoArray.getJSONObject(i);
                    PageTitleBean ptb = new PageTitleBean();
                    ptb.setRule(obj.getString("rule"));
                    ptb.setState(obj.getString("state"));
                    ptb.setTitle(obj.getString("title"));
                    ptb.setName("taobao");
                    VelronoApplication.pageTitleBeans.add(ptb);
                } catch (Exception e) {
                    continue;
                }
            }

            String shopStr = contentObj.getString("shops");
            JSONArray shopArray = (JSONArray) new JSONTokener(shopStr)
                    .nextValue();

            for (int i = 0; i < shopArray.length(); i++) {
                try {
                    JSONObject obj = shopArray.getJSONObject(i);
                    PageTitleBean ptb = new PageTitleBean();
                    ptb.setRule(obj.getString("rule"));
                    ptb.setState(obj.getString("state"));
                    ptb.setTitle(obj.getString("title"));
                    ptb.setName("shops");
                    VelronoApplication.pageTitleBeans.add(ptb);
                } catch (Exception e) {
                    continue;
                }
            }

            String velronoStr = contentObj.getString("velrono");
            JSONArray velronoArray = (JSONArray) new JSONTokener(velronoStr)
                    .nextValue();

            for (int i = 0; i < velronoArray.length(); i++) {
                try {
                    JSONObject obj = velronoArray.getJSONObject(i);
                    PageTitleBean ptb = new PageTitleBean();
                    ptb.setRule(obj.getString("rule"));
                    ptb.setState(obj.getString("state"));
                    ptb.setTitle(obj.getString("title"));
                    ptb.setName("velrono");
                    VelronoApplication.pageTitleBeans.add(ptb);
                } catch (Exception e) {
                    continue;
                }
            }
        } catch (Exception e) {
        }
    }

    private static void handleTaobaoRuleResource(JSONObject result) {
        try {
            // A missing section or a "content" that is not valid JSON throws JSONException and
            // leaves pageSchemeRege as it was.
            JSONObject json_taobao_url_rule1 = result
                    .getJSONObject(TAOBAO_RULE_URL);
            String content = json_taobao_url_rule1.getString("content");
            final JSONArray contentArray = (JSONArray) new JSONTokener(content)
                    .nextValue();
            // Clearing happens only after content has parsed as an array, so a bad response never
            // empties the rule list.
            VelronoApplication.pageSchemeRege.clear();

            for (int i = 0; i < contentArray.length(); i++) {
                try {
                    // An entry without both "current" and "target" is silently skipped; the
                    // remaining entries are still added.
                    JSONObject obj = contentArray.getJSONObject(i);
                    String current = obj.getString("current");
                    String target = obj.getString("target");
                    UrlFilterBean filter = new UrlFilterBean();
                    filter.setCurrent(current);
                    filter.setTarget(target);
                    VelronoApplication.pageSchemeRege.add(filter);
                } catch (Exception e) {
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private static void handleTaobaoKeyResource(Context ctx, JSONObject result) {
        try {
            // A missing section throws JSONException, which is caught, so no key is saved or
            // registered.
            JSONObject json_taobao_key = result.getJSONObject(TAOBAO_KEY);
            // Index 0 is treated as the primary key and index 1 as the secondary.
            TaobaoKey[] keys = TaobaoKey.extractFromJson(json_taobao_key);

            // 保存主key信息
            if (keys[0] != null && !TextUtils.isEmpty(keys[0].key) && !TextUtils.isEmpty(keys[0].secret)) {
                VelronoPerference.saveTaobaoPrimaryKey(ctx, keys[0]);
                // Both registrations pass the same callback scheme string.
                TopAndroidClient.registerAndroidClient(ctx, keys[0].key, keys[0].secret, "fanliapp://");
            }
            // 保存副key信息
            if (keys[1] != null && !TextUtils.isEmpty(keys[1].key) && !TextUtils.isEmpty(keys[1].secret)) {
                VelronoPerference.saveTaobaoSecondaryKey(ctx, keys[1]);
                TopAndroidClient.registerAndroidClient(ctx, keys[1].key, keys[1].secret, "fanliapp://");
            }

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    private static void handleTaobaoApiErrorResource(JSONObject result) {
        try {
            JSONObject json_taobao_api_error_code = result
                    .getJSONObject(TAOBAO_API_ERROR);
            String content = json_taobao_api_error_code.getString("content");
            final JSONArray errors = (JSONArray) new JSONTokener(content)
                    .nextValue();
            // apiErrors is emptied only once content parses as an array. An element that getString
            // rejects stops the loop, leaving the codes added before it.
            VelronoApplication.apiErrors.removeAllElements();

            for (int i = 0; i < errors.length(); i++) {
                VelronoApplication.apiErrors.add(errors.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static void handleRemoveAdsResource(JSONObject result) {
        try {
            JSONObject json_remove_ads = result.getJSONObject(REMOVE_ADS_URL);
            String content = json_remove_ads.getString("content");
            // Each MallJS yields one script per element to remove, stored under the MallJS name.
            // The map is not cleared here, so names missing from a new response keep their earlier
            // scripts.
            List<MallJS> list = MallJS.extractMallJSArrayFromJSON(content);
            for (int i = 0; i < list.size(); i++) {
                MallJS mallJS = list.get(i);
                String[] removeJS = new String[mallJS.getM_elemetsTORemove().length];
                for (int j = 0; j < removeJS.length; j++) {
                    // replaceAll reads the placeholder as a regular expression and the element as
                    // a replacement string, so characters such as "$" or "\\" in either are not
                    // taken literally. Example: template hide('#E#'), placeholder #E#, elements
                    // [".ad", ".top"] give hide('.ad') and hide('.top').
                    removeJS[j] = mallJS.getM_js().replaceAll(
                            mallJS.getM_placeHolderINJS(),
                            mallJS.getM_elemetsTORemove()[j]);
                }
                VelronoApplication.bannerRemoveJsMap.put(mallJS.getM_name(),
                        removeJS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleTaobaoCartRuleResource(Context ctx, JSONObject result) {
        try {
            JSONObject json_tb_carturl = result
                    .getJSONObject(TAOBAO_CART_RULE);
            String content = json_tb_carturl.getString("content");
            final JSONArray contentArray = (JSONArray) new JSONTokener(content)
                    .nextValue();
            // Only the first element of the content array is used. getString throws when js,
            // cart_buybtn_height or cart_click_handler is missing; the catch-all then skips the
            // rest, including the regex update.
            JSONObject contentJson = (JSONObject) contentArray.get(0);
            String js = contentJson.getString("js");
            FileCache.get(ctx).put(
                    "new_new_taobao.js", js);

            String cartheight = contentJson.getString("cart_buybtn_height");
            FileCache.get(ctx).put(
                    "tbcartFootH.js", cartheight);

            String cartCheckBox = contentJson.getString("cart_click_handler");
            FileCache.get(ctx).put(
                    "tbcartfanlitips.js", cartCheckBox);

            String cartBuyArray = null;
            String[] cartCommonReges = null;
            JSONArray ruleArray = contentJson.optJSONArray("taobaocarturl");
            if (ruleArray != null) {

                // Slot 0 must carry "rule" and slot 1 must carry a "cart_rule" array; fewer than
                // two slots throws and leaves both regex fields unchanged.
                JSONObject ruleObject = ruleArray.getJSONObject(0);
                cartBuyArray = ruleObject.getString("rule");

                ruleObject = ruleArray.getJSONObject(1);
                JSONArray cartCommonArray = ruleObject
                        .getJSONArray("cart_rule");
                cartCommonReges = new String[cartCommonArray.length()];

                for (int j = 0; j < cartCommonArray.length(); j++) {
                    cartCommonReges[j] = cartCommonArray.getString(j);
                }
            }
            // When "taobaocarturl" is absent, tbCartBuyReges becomes a one-element array holding
            // null and tbCartReges becomes null.
            VelronoApplication.resourceData.tbCartBuyReges = new String[]{cartBuyArray};
            VelronoApplication.resourceData.tbCartReges = cartCommonReges;

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void handleSwitchResource(Context ctx, JSONObject result) {
        try {
            // A missing section or unparsable content throws JSONException, which is caught,
            // leaving every switch as it was.
            JSONObject json_switch = result.getJSONObject(SWITCH);
            String content = json_switch.getString("content");
            JSONObject contentObj = (JSONObject) new JSONTokener(content).nextValue();
            // Each flag is true only when its value is exactly 1. An absent key gives optInt's 0
            // and turns the switch off.
            VelronoApplication.switchGroup.getMap().put("fl_cart", contentObj.optInt("fl_cart") == 1);
            VelronoApplication.switchGroup.getMap().put("adwall", contentObj.optInt("adwall") == 1);
            VelronoApplication.switchGroup.getMap().put("ordertrack",
                    contentObj.optInt("ordertrack") == 1);
            VelronoApplication.switchGroup.getMap().put("wb_exception",
                    contentObj.optInt("wb_exception") == 1);
            VelronoApplication.switchGroup.getMap().put("tbcart_tips", contentObj.optInt("tbcart_tips") == 1);
            VelronoApplication.switchGroup.getMap().put("cart_buybtn_height", contentObj.optInt("cart_buybtn_height") == 1);
            VelronoApplication.switchGroup.getMap().put("cart_click_handler", contentObj.optInt("cart_click_handler") == 1);
            VelronoApplication.switchGroup.getMap().put("cart_layer", contentObj.optInt("cart_layer") == 1);

            int ordertrack_keepduration = contentObj
                    .optInt("ordertrack_keepduration");
            // Only a positive duration replaces the current keep-duration; 0 or an absent key
            // keeps it.
            if (ordertrack_keepduration > 0) {
                VelronoApplication.switchGroup
                        .setOrdertrackKeepduration(contentObj
                                .optInt("ordertrack_keepduration"));
            }

            // tb_tracking is a bitmask defaulting to 1 when absent or non-numeric. Bit 0 is
            // gendan_inside and bit 1 is gendan_outside; for example 3 turns both on, 2 only
            // outside, and the default 1 only inside.
            int gendanIdx = 1;
            try {
                gendanIdx = contentObj.getInt("tb_tracking");
            } catch (JSONException e) {
            }

            VelronoApplication.switchGroup.getMap().put("gendan_outside", ((gendanIdx & 0x02) >> 1) == 1);
            VelronoApplication.switchGroup.getMap().put("gendan_inside", (gendanIdx & 0x01) == 1);

            long launch_time = contentObj.optLong("launch_time");
            String launch_url = contentObj.optString("launch_url");
            int auto_launch = contentObj.optInt("auto_launch");

            // Launch info is saved on every successful parse, so absent fields overwrite earlier
            // values with 0 or "".
            VelronoPerference.saveLaunchInfo(ctx, auto_launch, launch_time, launch_url);


            // union_login is a bitmask defaulting to 15, binary 1111, which enables all four login
            // switches. Bits 0 to 3 map to login_qq, login_weixin, login_taobao and login_weibo;
            // for example 5, binary 0101, enables only login_qq and login_taobao.
            int unionLoginKey = 15;
            try {
                unionLoginKey = contentObj.getInt("union_login");
            } catch (JSONException e) {
            }

            VelronoApplication.switchGroup.getMap().put("login_qq", (unionLoginKey & 0x01) == 1);
            VelronoApplication.switchGroup.getMap().put("login_weixin", ((unionLoginKey & 0x02) >> 1) == 1);
            VelronoApplication.switchGroup.getMap().put("login_taobao", ((unionLoginKey & 0x04) >> 2) == 1);
            VelronoApplication.switchGroup.getMap().put("login_weibo", ((unionLoginKey & 0x08) >> 3) == 1);

            // duixian defaults to 0, turning both flags off. Bit 0 sets draw_cash_h5 and bit 1
            // sets draw_fb_h5, since the shift binds tighter than the mask; for example 2 enables
            // only draw_fb_h5.
            int drawH5Native = 0;

            try {
                drawH5Native = contentObj.getInt("duixian");
            } catch (JSONException e) {
            }

            VelronoApplication.switchGroup.getMap().put("draw_cash_h5", (drawH5Native & 0x01) == 1);
            VelronoApplication.switchGroup.getMap().put("draw_fb_h5", (drawH5Native >> 1 & 0x01) == 1);

            // unlock_screen defaults to on when the key is absent. A present but non-numeric value
            // gives optInt's 0 and turns it off.
            int unlockInt = 1;

            if (contentObj.has("unlock_screen"))
                unlockInt = contentObj.optInt("unlock_screen");

            VelronoApplication.switchGroup.getMap().put("unlock_screen", unlockInt == 1);

        } catch (JSONException je) {
        }
    }

    private static void handleWebviewExceptionMonitorResource(JSONObject result) {
        try {
            // Every key/value pair from each array object is merged into exceptionMap. The map is
            // not cleared, and any failure stops the merge silently with the pairs put so far
            // kept.
            JSONObject json_webview_monitor = result
                    .getJSONObject(WEBVIEW_EXCEPTION_MONITOR);
            String content = json_webview_monitor.getString("content");
            final JSONArray errors = (JSONArray) new JSONTokener(content)
                    .nextValue();
            for (int i = 0; i < errors.length(); i++) {
                JSONObject obj = errors.getJSONObject(i);
                Iterator<String> it = obj.keys();
                while (it.hasNext()) {
                    String key = it.next();
                    String value = obj.getString(key);
                    VelronoApplication.exceptionMap.put(key, value);
                }
            }
        } catch (Exception e) {
        }
    }

    private static void handleMoreItemsResource(Context ctx, JSONObject result) {
        JSONObject jsonItems = result.optJSONObject(MORE_ITEMS);
        if (jsonItems != null) {
            String content = jsonItems.optString("content");
            if (!TextUtils.isEmpty(content)) {
                // The raw content string is stored unparsed under the section name; empty content
                // keeps whatever was saved before.
                Utils.spSave(MORE_ITEMS, content, ctx);
            }
        }
    }

    private static void handleUserItemsResource(Context ctx, JSONObject result) {
        JSONObject jsonItems = result.optJSONObject(USER_ITEMS);
        if (jsonItems != null) {
            String content = jsonItems.optString("content");
            if (!TextUtils.isEmpty(content)) {
                // Stored like more_items, but through VelronoPerference rather than Utils.spSave.
                VelronoPerference.saveString(ctx, USER_ITEMS, content);
            }
        }
    }

    private static void handleTbIdRulesResource(Context ctx, JSONObject result) {
        JSONObject jsonItems = result.optJSONObject(ITEM_ID_RULE);
        if (jsonItems != null) {
            String content = jsonItems.optString("content");
            if (!TextUtils.isEmpty(content)) {
                try {
                    // Content must parse to a JSON object of item-id regexes, which is handed
                    // whole to the business layer; a parse failure skips the update.
                    JSONObject regexs = (JSONObject) new JSONTokener(content).nextValue();
                    VelronoBusiness.getInstance(ctx).updateTaobaoItemRegex(regexs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void handleGdIdRulesResource(Context ctx, JSONObject result) {
        JSONObject jsonItems = result.optJSONObject(GD_ID_RULE);
        if (jsonItems != null) {
            String content = jsonItems.optString("content");
            if (!TextUtils.isEmpty(content)) {
                try {
                    // Same handling as the item-id rules, applied to the business layer's other
                    // regex store.
                    JSONObject regexs = (JSONObject) new JSONTokener(content).nextValue();
                    VelronoBusiness.getInstance(ctx).updateGenDanRegex(regexs);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void handleTaobaoJsRule(Context ctx, JSONObject result) {
        JSONObject jsonItems = result.optJSONObject(TAOBAO_JS_RULE);
        if (jsonItems != null) {
            String content = jsonItems.optString("content");
            if (!TextUtils.isEmpty(content)) {
                try {
                    // The shared order config is replaced only when construction succeeds; an
                    // HttpException keeps the old one.
                    TaobaoOrderConfig config = new TaobaoOrderConfig(content);
                    VelronoApplication.taobaoOrderConfig = config;
                } catch (HttpException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private static void handleVelronoRule(Context ctx, JSONObject result) {
        JSONObject jsonItems = result.optJSONObject(ABTEST);
        if (jsonItems != null) {
            String content = jsonItems.optString("content");
            if (!TextUtils.isEmpty(content)) {

                JSONObject jsonContent = null;

                try {
                    // The abtest content is parsed into an object, but only its "velrono_rule"
                    // field is used below; a parse failure leaves jsonContent null and changes
                    // nothing.
                    jsonContent = new JSONObject(new JSONTokener(content));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (jsonContent != null) {
                    String velronoRule = jsonContent.optString("velrono_rule");
                    if (!TextUtils.isEmpty(velronoRule)) {
                        try {
                            // A rule config is built only from a non-empty "velrono_rule"; the
                            // previous config remains if construction throws.
                            ConfigVelronoRule config = new ConfigVelronoRule(velronoRule);
                            VelronoApplication.velronoRuleConfig = config;
                        } catch (HttpException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        }
    }

    private static void handleJDRule(Context ctx, JSONObject result) {
        JSONObject jsonItems = result.optJSONObject(JD);
        if (jsonItems != null) {
            String content = jsonItems.optString("content");
            if (!TextUtils.isEmpty(content)) {

                JSONObject jsonContent = null;

                try {
                    jsonContent = new JSONObject(new JSONTokener(content));
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (jsonContent != null) {
                    // jdRegList is cleared only when "item_id_rule" is present as an array. An
                    // absent array keeps the old patterns, while an empty one empties the list.
                    JSONArray array = jsonContent.optJSONArray("item_id_rule");
                    if (array != null) {
                        VelronoApplication.jdRegList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            try {
                                // A slot that getString rejects, such as a null, is skipped with
                                // its exception printed; the other patterns are still added.
                                VelronoApplication.jdRegList.add(array.getString(i));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
    }

    private static void handleShopAccountConfig(Context ctx, JSONObject result) {
        JSONObject jsonItems = result.optJSONObject(SHOP_ACCOUNT_RULE);
        if (jsonItems != null) {
            String content = jsonItems.optString("content");
            if (!TextUtils.isEmpty(content)) {

                try {
                    // The shop account config is replaced only when parsing succeeds; on
                    // HttpException the previous one stays in use.
                    ShopAccountConfig config = new ShopAccountConfig(content);
                    VelronoApplication.sShopAccountConfig = config;
                } catch (HttpException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
