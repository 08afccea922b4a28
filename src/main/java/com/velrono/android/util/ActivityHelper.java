/*
 * Wraps one host Activity to share key handling, home navigation, in-app browser launches and
 * search dispatch. The goUrl and goUrlSuper overloads fill defaults and build an internal scheme
 * URI. CustomUrlBridgeController turns that URI into a Bundle of web parameters, and the Bundle
 * overloads read it to start a browser activity or show the side browser, depending on "style".
 * The only state that changes after construction is mExitTime, which quit uses to require two back
 * presses before exiting. SearchKwd records history, then either opens a configured search URL or
 * starts a native result screen chosen by the input_kwd label.
 */
package com.velrono.android.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.BrowserThridActivity;
import com.velrono.android.activity.EmbededBrowser;
import com.velrono.android.activity.MerchantSearchResultActivity;
import com.velrono.android.activity.SearchResultActivity;
import com.velrono.android.activity.SimpleBrowserActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.SuperVelronoBrowserActivity;
import com.velrono.android.activity.UnlockPageActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.CustomUrlBridgeController;
import com.velrono.android.manager.UserActLogCenter;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ActivityHelper {

    /**
     * Each call makes a separate helper, so the exit timer used by quit is kept per helper and not
     * shared between activities.
     */
    public static ActivityHelper createInstance(Activity activity) {
        return new ActivityHelper(activity);
    }

    // Host activity
    protected Activity mActivity;

    private ActivityHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * Handles the activity's onKeyDown: swallows the menu key, back key may quit.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true marks the event as consumed, so menu key presses never reach the
        // activity's own handling.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Whether a back press is consumed is decided by quit, which returns false for
            // ordinary screens so the system's back handling still runs there.
            return quit();
        }
        // Any other key returns false so the activity's default key handling runs.
        return false;
    }

    /**
     * Handles the activity's onKeyLongPress.
     */
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        // Consuming the long press leaves the short back press, routed through quit, as the only
        // back behaviour.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 拦截返回键的长按事件
            return true;
        }
        return false;
    }

    /**
     * go to home that is MainTabActivity
     */
    public void goHome() {
        // A main tab activity switches to its home itself; any other host starts the main tab
        // activity at page 0 and tab 0 and then finishes itself.
        if (mActivity instanceof AbstractMainTabActivity) {
            ((AbstractMainTabActivity) mActivity).goHome();
        } else {
            UserActLogCenter.onEvent(mActivity, "FL70");
            Intent intent = new Intent(mActivity,
                    VelronoApplication.mIGetActivityClass.getMainTabActivity());
            intent.putExtra("page", 0);
            intent.putExtra("extra_tab", 0);
            // CLEAR_TOP removes activities stacked above an existing main tab instance instead of
            // opening a second one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);

            mActivity.finish();
        }

        // The custom home transition is applied only when UIUtils.hasHoneycomb is false; otherwise
        // the system default transition is left in place.
        if (!UIUtils.hasHoneycomb()) {
            mActivity.overridePendingTransition(R.anim.home_enter,
                    R.anim.home_exit);
        }
    }
    
    /**
     * These overloads fill defaults for goUrl: null velrono, shop id and title, pid 0, iswap 1,
     * style 0, no extra bundle.
     */
    public void goUrlS8(String url_api, String url_mini, String posts, String keyword){
    	// The keyword is passed in the shop_title position of the full goUrl.
    	goUrl(url_api, url_mini, posts, null, null, keyword, 0, 1);
    }
    
    public void goUrlMallItem(String url_api, String url_mini, String posts,
            String shopId) {
        // The shop id fills the shop_id slot; pid stays 0 and iswap 1.
        goUrl(url_api, url_mini, posts, null, shopId, null, 0, 1);
    }
    
    public void goUrl(String url_api, String url_mini, String posts) {
        goUrl(url_api, url_mini, posts, null, null, null, 0, 1);
    }
    
    public void goUrl(String url_api, String url_mini, String posts, int style){
        // Only the style differs from the three-argument form; it ends up as the "style" query
        // parameter of the built URI.
        goUrl(url_api, url_mini, posts, null, null, null, 0, 1, null, style);
    }

    public void goUrlNew(long pid, String url_api, String url_mini, String posts) {
        // A plain null can only match the Bundle overload, because the int overload cannot take
        // null, so this delegates to the extra-Bundle form with style 0.
        goUrlNew(pid, url_api, url_mini, posts, null);
    }
    
    public void goUrlNew(long pid, String url_api, String url_mini, String posts,int iswap) {
        // Unlike the Bundle forms, this one keeps the caller's iswap and takes style 0 from the
        // nine-argument overload.
        goUrl(url_api, url_mini, posts, null, null, null, pid, iswap, null);
    }

    public void goUrlNew(long pid, String url_api, String url_mini, String posts, Bundle extra) {
        goUrlNew(pid, url_api, url_mini, posts, extra, 0);
    }
    
    public void goUrlNew(long pid, String url_api, String url_mini,
            String posts, Bundle extra, int style) {
        // iswap is fixed at 1 here, whatever the caller's other arguments are.
        goUrl(url_api, url_mini, posts, null, null, null, pid, 1, extra, style);
    }

    public void goUrl(String url_api, String url_mini, String posts,
            int iswap, String velrono, String shop_id, String shop_title) {
        // The arguments are reordered: iswap moves to the last position, after a pid of 0.
        goUrl(url_api, url_mini, posts, velrono, shop_id, shop_title, 0, iswap);
    }

    public void goUrl(String url_api, String url_mini, String posts,
            String velrono, String shop_id, String shop_title, long pid, int iswap){
    	goUrl(url_api, url_mini, posts, velrono, shop_id, shop_title, pid, iswap, null);
    }
    
    public void goUrl(String url_api, String url_mini, String posts,
            String velrono, String shop_id, String shop_title, long pid, int iswap, Bundle extra) {
        goUrl(url_api, url_mini, posts, velrono, shop_id, shop_title, pid, iswap, extra, 0);
    }
    
    /**
     * Builds an internal web scheme URL and opens it through CustomUrlBridgeController.
     * 
     * @param url_api
     *            target url
     * @param velrono
     *            velrono flag
     * @param style
     *            browser style
     */
    public void goUrl(String url_api, String url_mini, String posts,
            String velrono, String shop_id, String shop_title, long pid, int iswap, Bundle extra, int style) {
    	// For style 0, pid 0 and iswap 1, the built URI ends with "&style=0&num_id=0&iswap=1"
    	// after the url, shop and title parameters.
    	Uri.Builder builder = new Uri.Builder();
    	builder.scheme(VelronoConfig.VELRONO_SCHEME)
    	.authority("m.velrono.com")
    	.appendPath("app")
    	.appendPath("show")
    	.appendPath("web")
    	.appendQueryParameter("url", url_api)
    	.appendQueryParameter("shop_id", shop_id)
    	.appendQueryParameter("velrono", velrono)
    	.appendQueryParameter("shop_title", shop_title)
    	.appendQueryParameter("style", String.valueOf(style))
    	.appendQueryParameter("num_id", String.valueOf(pid))
    	.appendQueryParameter("iswap", String.valueOf(iswap));
    	Uri uri = builder.build();
    	String myUrl = uri.toString();
    	// The Intent is never started; it only carries the URI and the "datas" Bundle into
    	// CustomUrlBridgeController, whose resulting Bundle drives goUrl(Bundle).
    	Intent intent = new Intent();
    	intent.setData(Uri.parse(myUrl));
    	intent.putExtra("datas", extra);
    	CustomUrlBridgeController parse = new CustomUrlBridgeController(mActivity, intent);
    	Bundle webParams = parse.getWebParams();
    	goUrl(webParams);
    }

    public void goUrl(Bundle bundle){
    	goUrl(mActivity, bundle);
    }
    
    /**
     * Static, so any Activity can launch the browser from a prepared Bundle. Absent keys fall back
     * to Bundle defaults: num_id 0, style 0, and iswap 1 through the explicit default.
     */
    public static void goUrl(Activity activity, Bundle bundle){
    	String url_api = bundle.getString("url");
        String url_mini = bundle.getString("url_web");
        String posts = bundle.getString("posts");
        String velrono = bundle.getString("velrono");
        String shop_id = bundle.getString("shop_id");
        String shop_title = bundle.getString("shop_title");
        long pid = bundle.getLong("num_id");
        int iswap = bundle.getInt("iswap", 1);
        Bundle extra = bundle.getBundle("datas");
        String scheme_name = bundle.getString("scheme_name");
    	String launchMode = bundle.getString("launch_mode");
    	String lc = bundle.getString("lc");
        // REORDER_TO_FRONT brings an existing EmbededBrowser in this task to the front instead of
        // stacking another instance.
        Intent intent = new Intent(activity, EmbededBrowser.class);
        intent.putExtra("url", url_api).putExtra("url_web", url_mini).putExtra("iswap", iswap)
        .putExtra("velrono", velrono).putExtra("shop_id", shop_id)
        .putExtra("shop_title", shop_title).putExtra("num_id", pid)
        .putExtra("lc", lc).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        // A missing package_name compares unequal to the app's package name, so it also takes the
        // NEW_TASK branch below.
        String packageName = bundle.getString("package_name");
        // A new task is needed when the link came from another package or the requested launch
        // mode is singleInstance.
        if(!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName) || "singleInstance".equalsIgnoreCase(launchMode)){
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        
        intent.putExtra("posts", posts);
        intent.putExtra("scheme_name", scheme_name);
        // "datas" is put on the intent only when the bundle supplies one.
        if (null != extra) {
            intent.putExtra("datas", extra);
        }
        final int style = bundle.getInt("style");
        // For style 1 nothing is started: the extras go to the host's side browser. The cast
        // throws ClassCastException if the host is not a BaseSherlockActivity.
        if (style == 1) {
            ((BaseSherlockActivity) activity).showSideBrowser(intent.getExtras());
        } else if(style == 2){
        	// Style 2 keeps the same extras and flags but retargets the intent to
        	// BrowserThridActivity.
        	intent.setClass(activity, BrowserThridActivity.class);
            // Request code 4 is shared by every browser launch in this helper, so results from any
            // of them come back to onActivityResult with code 4.
            activity.startActivityForResult(intent, 4);
            // need_anim defaults to true; false passes 0 and 0, which suppresses the transition.
            // The override has to follow the start call to apply to it.
            boolean need_anim = bundle.getBoolean("need_anim", true);
            if(need_anim){
                activity.overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
            }else{
            	activity.overridePendingTransition(0, 0);
            }
        }else {
            activity.startActivityForResult(intent, 4);
            boolean need_anim = bundle.getBoolean("need_anim", true);
            if(need_anim){
                activity.overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
            }else{
            	activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * go to SimpleBrowserActivity
     * 
     * @param url_api
     *            target url
     * @param url_mini
     *            web url
     * @param title
     *            是指webActivity的标题
     */
    public void goUrlInternal(String url_api, String url_mini, String title) {
        goUrlInternal(url_api, url_mini, null, title, null);
    }

    public void goUrlInternal(String url_api, String url_mini, String posts,
            String title, String scheme_name) {
        // Both URLs are required; if either is null or empty, nothing is started and the caller
        // gets no signal.
        if (!TextUtils.isEmpty(url_api) && !TextUtils.isEmpty(url_mini)) {
            Intent intent = new Intent(mActivity, SimpleBrowserActivity.class);
            intent.putExtra("url", url_api).putExtra("url_web", url_mini);
            intent.putExtra("posts", posts);
            intent.putExtra("title", title);
            intent.putExtra("scheme_name", scheme_name);
            mActivity.startActivityForResult(intent, 4);
            mActivity.overridePendingTransition(R.anim.push_left_in_search,
                    R.anim.push_left_out_search);
        }
    }

    public void goUrlSuper(String url_api, String url_mini, String posts) {
        goUrlSuper(url_api, url_mini, posts, null);
    }
    
    public void goUrlSuper(String url_api, String url_mini, String posts, Bundle data){
    	goUrlSuper(url_api, url_mini, posts, data, 0);
    }
    
    public void goUrlSuper(String url_api, String url_mini, String posts, Bundle data, int style){
        // Only url and style are put in this URI; the shop fields, num_id and iswap that goUrl
        // adds are left out.
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(VelronoConfig.VELRONO_SCHEME)
        .authority("m.velrono.com")
        .appendPath("app")
        .appendPath("show")
        .appendPath("web")
        .appendQueryParameter("url", url_api)
        .appendQueryParameter("style", String.valueOf(style));
        Uri uri = builder.build();
        String myUrl = uri.toString();
        Intent intent = new Intent();
        intent.setData(Uri.parse(myUrl));
        intent.putExtra("datas", data);
        CustomUrlBridgeController parse = new CustomUrlBridgeController(mActivity, intent);
        Bundle webParams = parse.getWebParams();
        goUrlSuper(webParams);
    }

    public void goUrlSuper(Bundle bundle) {
        String url_api = bundle.getString("url");
        String url_mini = bundle.getString("url_web");
        String posts = bundle.getString("posts");
        Bundle extra = bundle.getBundle("datas");
        String scheme_name = bundle.getString("scheme_name");
        String launchMode = bundle.getString("launch_mode");
    	String lc = bundle.getString("lc");
        // The intent targets SuperVelronoBrowserActivity with BROUGHT_TO_FRONT instead of the
        // REORDER_TO_FRONT flag used by goUrl(Activity, Bundle).
        Intent intent = new Intent(mActivity, SuperVelronoBrowserActivity.class);
        intent.putExtra("url", url_api).putExtra("url_web", url_mini)
        .putExtra("posts", posts)
        .putExtra("datas", extra)
        .putExtra("scheme_name", scheme_name)
        .putExtra("lc", lc)
        .addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        String packageName = bundle.getString("package_name");
        // This follows the same new-task rule as goUrl(Activity, Bundle).
        if(!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName) || "singleInstance".equalsIgnoreCase(launchMode)){
        	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    }
        int style = bundle.getInt("style");
        // This uses the same three-way style dispatch as goUrl(Activity, Bundle), applied to
        // mActivity.
        if (style == 1){
            ((BaseSherlockActivity) mActivity).showSideBrowser(intent.getExtras());
        } else if (style == 2) {
        	intent.setClass(mActivity, BrowserThridActivity.class);
            mActivity.startActivityForResult(intent, 4);
            boolean need_anim = bundle.getBoolean("need_anim", true);
            if(need_anim){
                mActivity.overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
            }else{
            	mActivity.overridePendingTransition(0, 0);
            }
        } else {
            mActivity.startActivityForResult(intent, 4);
            boolean need_anim = bundle.getBoolean("need_anim", true);
            if(need_anim){
            	mActivity.overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);
            }else{
            	mActivity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Packs the target into an auth goshop url and opens it.
     * 
     * @param target
     *            target url
     * @param url
     *            web url
     */
    public void goPackedURL(String target, String url) {
        // The target is first passed through Utils.urlToLc with an empty lc string, then packed;
        // the packed result becomes url_api and url becomes url_mini.
        String temp = Utils.urlToLc(target, "");
        String targetPack = Utils.getAlreadyPackedAuthGoshop(mActivity, temp);
        goUrl(targetPack, url, null);
    }

    /**
     * Holds the time of the last back press that showed the exit toast; 0 means no exit is
     * pending.
     */
    private long mExitTime;
    public boolean quit(){
    	boolean result = false;
	  	if(mActivity instanceof AbstractMainTabActivity){
			  // A second back press within 2000 ms exits. Example: a press at 10000 ms shows the
			  // toast; a press at 11500 ms (difference 1500) exits; a press at 12500 ms
			  // (difference 2500) only shows the toast again. The first press always shows the
			  // toast because the stored time starts at 0.
			  if(System.currentTimeMillis() - mExitTime > 2000){
				  VelronoToast.makeText(mActivity, mActivity.getString(R.string.quit_app, mActivity.getString(R.string.app_name)), Toast.LENGTH_SHORT).show();
				  mExitTime = System.currentTimeMillis();
			  }else{
				  mExitTime = 0;
				  // Logging, finish and the analytics kill notice happen before killProcess,
				  // because nothing in this process runs after that call.
				  UserActLogCenter.onEvent(mActivity.getApplicationContext(), "closeApp");
	              mActivity.finish();
	              MobclickAgent.onKillProcess(mActivity);
	              android.os.Process.killProcess(android.os.Process.myPid());
			  }
	    	  result = true;
			  
		  }else if(mActivity instanceof SplashActivity || mActivity instanceof UnlockPageActivity){
	    	  result = true;
		  }
		return result;
    }

    /**
     * 搜索，包含“普通搜索（默认搜索）”，“商家搜索”，“宝贝收藏搜索”
     * 
     * @param kwd
     */
    public void SearchKwd(String input_kwd, String kwd, boolean needsearchtb, String format) {
        // kwd must not be null, or trim throws NullPointerException. A blank keyword leaves
        // kwd_encoded null.
        String kwdOrg = kwd.trim();
        String kwd_encoded = null;

        if (!TextUtils.isEmpty(kwdOrg)) {
            try {
                // Encoding is form-style UTF-8, so "red shoe" becomes "red+shoe".
                kwd_encoded = URLEncoder.encode(kwdOrg, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        
        // The trimmed keyword is saved to history even when it is blank.
        VelronoPerference.appendSearchHistory(mActivity, input_kwd, kwdOrg);
        
        String url_search_goshop = VelronoPerference.getString(mActivity, "tb_search_url", "");
        if(!TextUtils.isEmpty(url_search_goshop)){
            // "{?}" in the configured search URL is replaced with the encoded keyword. A blank
            // keyword leaves kwd_encoded null, and an empty string is substituted then.
            url_search_goshop = url_search_goshop.replace("{?}", kwd_encoded == null ? "" : kwd_encoded);
            // In s8 format, a URL that WebUtils.isGoshop rejects is packed with
            // LcGroup.SEARCH_TAO. The whole URL is then encoded into the url parameter of a wb=1
            // scheme link and opened.
            if("s8".equals(format)){
            	if(!WebUtils.isGoshop(url_search_goshop)){
            		url_search_goshop = Utils.getAuthPacketGoshop(mActivity, url_search_goshop, LcGroup.SEARCH_TAO);
                }
                String ifanli = VelronoConfig.VELRONO_SCHEME +  "://m.velrono.com/app/show/web?wb=1&url=" + URLEncoder.encode(url_search_goshop);
                Utils.openVelronoScheme(mActivity, ifanli);
            }else if("native".equals(format)){
                // Only the native format passes the filled search URL on as api_url; other
                // formats, or an empty configured URL, pass an empty string.
                SearchKwdNative(input_kwd, kwd_encoded, needsearchtb, format, url_search_goshop);
            }else{
            	SearchKwdNative(input_kwd, kwd_encoded, needsearchtb, format, "");
            }
        }else{
            SearchKwdNative(input_kwd, kwd_encoded, needsearchtb, format, "");
        }
        // The first-search flag is cleared on every path, including when no search screen was
        // started.
        VelronoPerference.setFirstSearch(mActivity, false);
    }

    /**
     * kwd here is the encoded keyword and may be null. An input_kwd that matches none of the three
     * string resources starts nothing.
     */
    private void SearchKwdNative(String input_kwd, String kwd, boolean needsearchtb, String format, String search_goshop) {
        if (VelronoApplication.instance.getString(R.string.baobei).equals(input_kwd)) {
            // 宝贝
            Intent intent = new Intent(mActivity, SearchResultActivity.class)
                            .putExtra("query", kwd)
                            .putExtra("api_url", search_goshop);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        } else if (VelronoApplication.instance.getString(R.string.shop).equals(input_kwd)) {
            // 商家
            Intent intent = new Intent(mActivity, MerchantSearchResultActivity.class).putExtra("query", kwd);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        } else if (VelronoApplication.instance.getString(R.string.merchant_label).equals(input_kwd)) {
            // 宝贝收藏
            Intent intent = new Intent(mActivity, SearchResultActivity.class).putExtra("query", kwd).putExtra("is_merchant", true).putExtra("api_url", search_goshop);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        }
    }

    public void SearchKwd(String input_kwd, String kwd) {
        // This uses no native-search flag and an empty format, so only the native path with an
        // empty api_url can run.
        SearchKwd(input_kwd, kwd, false, "");
    }

    /**
     * This variant skips the configured search URL and encoding: it passes the trimmed raw keyword
     * plus the tag as from_source.
     */
    public void SearchKwd(String input_kwd, String kwd, String tag) {
        String kwdOrg = kwd.trim();

        VelronoPerference.appendSearchHistory(mActivity, input_kwd, kwdOrg);

        if (VelronoApplication.instance.getString(R.string.baobei).equals(input_kwd)) {
            // 宝贝
            Intent intent = new Intent(mActivity, SearchResultActivity.class).putExtra("query",kwdOrg).putExtra("from_source",tag);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        } else if (VelronoApplication.instance.getString(R.string.shop).equals(input_kwd)) {
            // 商家
            Intent intent = new Intent(mActivity, MerchantSearchResultActivity.class).putExtra("query",kwdOrg).putExtra("from_source",tag);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        } else if (VelronoApplication.instance.getString(R.string.merchant_label).equals(input_kwd)) {
            // 宝贝收藏
            Intent intent = new Intent(mActivity, SearchResultActivity.class).putExtra("query",kwdOrg).putExtra("is_merchant", true).putExtra("from_source",tag);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mActivity.startActivity(intent);
        }
        VelronoPerference.setFirstSearch(mActivity, false);
    }
}
