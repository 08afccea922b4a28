/*
 * Turns an app-scheme URI carried by an Intent into a navigation action. The constructor captures
 * the Intent's package, data URI and "datas" bundle, then initData parses the query parameters,
 * may rewrite the URI through a mapping table, and prebuilds a web-view Bundle when the path is
 * the web path. getIntentTarget then dispatches on the path: share, native screens chosen by the
 * "name" parameter, web pages through goWebview, login, and an order-info browser. Native intents
 * are launched through JumpActivity or handed to an IntentCallback. getTargetFragment exposes the
 * same web setup as a fragment class and arguments, so getIntentTarget and getTargetFragment both
 * depend on state left by initData.
 */
package com.velrono.android.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.velrono.android.activity.AboutActivity;
import com.velrono.android.activity.ActivitySuperfanCategory;
import com.velrono.android.activity.BindingPhoneActivity;
import com.velrono.android.activity.BrandMallActivity;
import com.velrono.android.activity.DrawActivity;
import com.velrono.android.activity.DrawRecordActivity;
import com.velrono.android.activity.FBHelpActivity;
import com.velrono.android.activity.VelronoConversationActivity;
import com.velrono.android.activity.ForceRegisterMainActivity;
import com.velrono.android.activity.FragmentWebView;
import com.velrono.android.activity.HelpActivity;
import com.velrono.android.activity.LoginActivity;
import com.velrono.android.activity.MallListActivity;
import com.velrono.android.activity.MerchantSearchResultActivity;
import com.velrono.android.activity.MsgSettingActivity;
import com.velrono.android.activity.NineSearchActivity;
import com.velrono.android.activity.NineSearchResultActivity;
import com.velrono.android.activity.OrdersActivity;
import com.velrono.android.activity.PhoneFeeActivity;
import com.velrono.android.activity.PlayWithVelronoActivity;
import com.velrono.android.activity.RegActivity;
import com.velrono.android.activity.RetrievePasswordActivity;
import com.velrono.android.activity.SearchActivity;
import com.velrono.android.activity.SearchResultActivity;
import com.velrono.android.activity.SearchShopActivity;
import com.velrono.android.activity.SimpleBrowserActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.SuperFanActivity;
import com.velrono.android.activity.SuperVelronoFragmentWebview;
import com.velrono.android.activity.SuperfanBrandDetailActivity;
import com.velrono.android.activity.SuperfanSearchActivity;
import com.velrono.android.activity.SuperfanSearchResultActivity;
import com.velrono.android.activity.THSActivity;
import com.velrono.android.activity.THSChannelActivity;
import com.velrono.android.activity.TbVisitHistoryActivity;
import com.velrono.android.activity.UnlockVelronoSettingActivity;
import com.velrono.android.activity.UserVelronoActivity;
import com.velrono.android.activity.ZhuanChangActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Banner;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.lib.R;
import com.velrono.android.util.ActivityHelper;
import com.velrono.android.util.AdWallUtils;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoUrl;
import com.velrono.android.util.Parameters;
import com.velrono.android.util.UrlUtils;
import com.velrono.android.util.Utils;
import com.velrono.android.util.WebUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds the parsed state of a single incoming URI; a new instance is built for each Intent.
 */
public class CustomUrlBridgeController {
	/**
	 * Path that selects a native screen by the "name" query parameter; getIntentTarget compares
	 * the path exactly.
	 */
	public final static String PATH_NATIVE = "/app/show/native";
	/**
	 * Path that opens a web page; only for this path does initData build webParams.
	 */
	public final static String PATH_WEB = "/app/show/web";
	/**
	 * Values of the "name" parameter under PATH_NATIVE, each matched by one branch of
	 * getIntentTarget; not every constant here is added to sSchemeList.
	 */
	public final static String SCHEME_TIANTIANTEJIA = "tiantiantejia";
	public final static String SCHEME_JUHUASUAN = "juhuasuan";
	public final static String SCHEME_TIANMAOTEMAI = "tianmaotemai";
	public final static String SCHEME_TAOJINBI = "taojinbi";
	public final static String SCHEME_THS = "ths";
	public final static String SCHEME_THSCHANNEL = "ths_channel";
	public final static String SCHEME_ACCOUNT = "account";
	public final static String SCHEME_TASKFANLI = "taskfanli";
	public final static String SCHEME_MYCASH = "mycash";
	public final static String SCHEME_MYFB = "myfb";
	public final static String SCHEME_HELP = "help";
	public final static String SCHEME_FEEDBACK = "feedback";
	public final static String SCHEME_HOTMAILL = "hotmall";
	public final static String SCHEME_TUANMAILL = "tuanmall";
	public final static String SCHEME_TRAVELMALL = "travelmall";
	public final static String SCHEME_BRANDLMALL = "brandmall";
	public final static String SCHEME_ABOUT = "about";
	public final static String SCHEME_MORE = "more";
	public final static String SCHEME_ORDER = "order";
	public final static String SCHEME_SPLASH = "splash";
	public final static String SCHEME_LOGIN = "login";
	public final static String SCHEME_REG = "reg";
	public final static String SCHEME_UPGRADEUSER = "upgradevuser";
	public final static String SCHEME_FBHELP = "fbhelp";
	public final static String SCHEME_RETPWD = "retpwd";
	public final static String SCHEME_DRAWRECORD = "drawrecord";
	public final static String SCHEME_SEARCH = "search";
	public final static String SCHEME_GUIDE = "guide";
	public final static String SCHEME_SEARCHSHOP = "searchshop";
	public final static String SCHEME_JPRECORD = "jprecord";
	public final static String SCHEME_MSGSET = "msgset";
	public final static String SCHEME_DRAW = "draw";
	public final static String SCHEME_DRAWFB = "drawfb";
	public final static String SCHEME_TAOBAO = "taobao";
	public final static String SCHEME_PHONEFEE = "phonefee";
	public final static String SCHEME_FAV = "fav";
	public final static String SCHEME_SEARCHRESULT = "searchresult";
	public final static String SCHEME_MERCHANTSEARCHRESULT = "merchantsearchresult";
	public final static String SCHEME_ADWALL_DIANLE = "adwall_dianle";
	public final static String SCHEME_ADWALL_DOMOB = "adwall_dow";
	public final static String SCHEME_ZHUAN_CHANG = "album99";
	public final static String SCHEME_SFBRAND = "sfbrand";
	public final static String SCHEME_SFMAIN = "sfmain";
    public final static String SCHEME_WAN_ZHUAN_VELRONO = "wzfanli";
    public final static String SCHEME_DISCOVER = "discover";
    public final static String SCHEME_TB_VISITED_HISTORY = "product_browser_history";
    public final static String SCHEME_SCREEN_LOCK = "lockscreen";
    public final static String SCHEME_SUPERFAN_SUB_CAT_SEARCH = "sfsearch";
	public final static String SCHEME_SUPERFAN_CATEGORY = "sfCategoty";
	public final static String SCHEME_SUPERFAN_CATEGORY2 = "sfcat";
	public final static String SCHEME_NINE_SEARCH = "sasearch";
	public final static String SCHEME_NINE_SEARCH_RESULT = "sasearchresult";
	public final static String SCHEME_SUPERFAN_ALL_CATS = "sfallcats";
	public final static String SCHEME_MAIN = "main";
	public final static String SCHEME_MICRO_FEEDBACK = "microCustomerService";
	public final static String SCHEME_MENU = "menu";
	public final static String SCHEME_FORCE_REG = "mreg";

	public final static String SCHEME_BINDING_BY_PWD = "bind_by_pwd";
	public final static String SCHEME_BINDING_BY_PHONE = "bind_by_phone";
	public final static String SCHEME_BINDING_PHONE = "bind_phone";

	/**
	 * Read as a URL parameter holding the animation type and reused as a boolean key in the web
	 * Bundle.
	 */
	public final static String EXTRA_ANIM = "need_anim";

	/**
	 * Values shared by needAnimType and wb; initWebParams also gives wb a third value, 3.
	 */
	public final static int ANIM_TYPE_SLIDE = 1;
    public final static int ANIM_TYPE_SCALE = 2;

	/**
	 * When set, native intents are passed to it instead of being launched, so lc, flags and
	 * transitions from JumpActivity are not applied.
	 */
	private IntentCallback intentListener;
	/**
	 * Web opening mode: 2 selects goUrlSuper and SuperVelronoFragmentWebview, anything else
	 * selects goUrl and FragmentWebView. initWebParams overwrites it, so it stays 2 on non-web
	 * paths.
	 */
	private int wb = ANIM_TYPE_SCALE;
	/**
	 * Set true by initWebParams unless nologin is "1"; it stays false for every non-web path.
	 */
	private boolean needLogin = false;
	private Context context;
	private Uri mUri;
	private Bundle webParams;
	/**
	 * Public and mutable; this class fills it once in the static block and never reads it.
	 */
	public static List<String> sSchemeList = new ArrayList<String>();
	private String path;
	private Bundle extraParams;
	/**
	 * Full URI string, possibly rewritten by convertIfanli; getScheme returns it and the share and
	 * order-info paths pass it on.
	 */
	private String ifanli;
	/**
	 * Copied from the "lc" parameter into every intent that JumpActivity launches and into the web
	 * Bundle.
	 */
	private String lc;
	/**
	 * Package set on the incoming Intent; JumpActivity compares it with the app's own package to
	 * decide on FLAG_ACTIVITY_NEW_TASK.
	 */
	private String packageName;
	private Parameters mParameters;
	/**
	 * Parsed from need_anim; login branches set it to 0 so that JumpActivity skips the slide
	 * transition.
	 */
	private int needAnimType = ANIM_TYPE_SLIDE;
	private ActivityHelper mActivityHelper;

	static {
		// Runs once when the class loads; the order of entries follows these calls, and appending
		// thsChannel last does not affect dispatch.
		sSchemeList.add(SCHEME_TIANTIANTEJIA);
		sSchemeList.add(SCHEME_JUHUASUAN);
		sSchemeList.add(SCHEME_TIANMAOTEMAI);
        sSchemeList.add(SCHEME_TAOJINBI);
		sSchemeList.add(SCHEME_THS);
		sSchemeList.add(SCHEME_ACCOUNT);
		sSchemeList.add(SCHEME_TASKFANLI);
		sSchemeList.add(SCHEME_MYCASH);
		sSchemeList.add(SCHEME_MYFB);
		sSchemeList.add(SCHEME_HELP);
		sSchemeList.add(SCHEME_FEEDBACK);
		sSchemeList.add(SCHEME_HOTMAILL);
		sSchemeList.add(SCHEME_TUANMAILL);
		sSchemeList.add(SCHEME_TRAVELMALL);
		sSchemeList.add(SCHEME_ABOUT);
		sSchemeList.add(SCHEME_MORE);
		sSchemeList.add(SCHEME_ORDER);
		sSchemeList.add(SCHEME_SPLASH);
		sSchemeList.add(SCHEME_LOGIN);
		sSchemeList.add(SCHEME_REG);
		sSchemeList.add(SCHEME_UPGRADEUSER);
		sSchemeList.add(SCHEME_FBHELP);
		sSchemeList.add(SCHEME_RETPWD);
		sSchemeList.add(SCHEME_DRAWRECORD);
		sSchemeList.add(SCHEME_SEARCH);
		sSchemeList.add(SCHEME_GUIDE);
		sSchemeList.add(SCHEME_SEARCHSHOP);
		sSchemeList.add(SCHEME_JPRECORD);
		sSchemeList.add(SCHEME_MSGSET);
		sSchemeList.add(SCHEME_DRAW);
		sSchemeList.add(SCHEME_DRAWFB);
		sSchemeList.add(SCHEME_TAOBAO);
		sSchemeList.add(SCHEME_PHONEFEE);
		sSchemeList.add(SCHEME_FAV);
		sSchemeList.add(SCHEME_SEARCHRESULT);
		sSchemeList.add(SCHEME_MERCHANTSEARCHRESULT);
		sSchemeList.add(SCHEME_ADWALL_DIANLE);
		sSchemeList.add(SCHEME_ADWALL_DOMOB);
		sSchemeList.add(SCHEME_ZHUAN_CHANG);
		sSchemeList.add(SCHEME_SFBRAND);
		sSchemeList.add(SCHEME_SFMAIN);
        sSchemeList.add(SCHEME_WAN_ZHUAN_VELRONO);
        sSchemeList.add(SCHEME_TB_VISITED_HISTORY);
        sSchemeList.add(SCHEME_SCREEN_LOCK);
        sSchemeList.add(SCHEME_SUPERFAN_SUB_CAT_SEARCH);
		sSchemeList.add(SCHEME_SUPERFAN_CATEGORY);
		sSchemeList.add(SCHEME_SUPERFAN_CATEGORY2);
		sSchemeList.add(SCHEME_NINE_SEARCH);
		sSchemeList.add(SCHEME_NINE_SEARCH_RESULT);
		sSchemeList.add(SCHEME_SUPERFAN_ALL_CATS);
		sSchemeList.add(SCHEME_MICRO_FEEDBACK);
		sSchemeList.add(SCHEME_MENU);
		sSchemeList.add(SCHEME_FORCE_REG);

		sSchemeList.add(SCHEME_BINDING_BY_PWD);
		sSchemeList.add(SCHEME_BINDING_BY_PHONE);
		sSchemeList.add(SCHEME_BINDING_PHONE);

		sSchemeList.add(SCHEME_THSCHANNEL);
	}

	/**
	 * Fields are assigned before initData because initData and initWebParams read context,
	 * packageName and extraParams. The context must be an Activity, since it is cast for the
	 * ActivityHelper.
	 */
	public CustomUrlBridgeController(Context context, Intent intent) {
		this.context = context;
		packageName = intent.getPackage();
		mUri = intent.getData();
		// Optional extras; when present they are copied into each "datas" bundle that
		// initWebParams builds.
		extraParams = intent.getBundleExtra("datas");
		mActivityHelper = ActivityHelper.createInstance((Activity) context);
		initData();
	}

	public IntentCallback getIntentListener() {
		return intentListener;
	}

	/**
	 * Must be set before getIntentTarget to take effect.
	 */
	public void setIntentListener(IntentCallback intentListener) {
		this.intentListener = intentListener;
	}

	/**
	 * 根据不同scheme 放到各自逻辑中集中管理
	 */
	public void initData() {
		// A null data URI leaves path null, so getIntentTarget returns false immediately.
		if (mUri != null) {
			ifanli = mUri.toString();

			// A URI that fails the app-scheme check stops parsing here, leaving path and
			// mParameters unset.
			if (!Utils.isVelronoScheme(ifanli))
				return;

			mParameters = UrlUtils.getParamsFromUrl(ifanli);

			// A missing need_anim makes Integer.parseInt throw NumberFormatException, which keeps
			// the default slide type; a value such as "0" disables the transition.
			try {
				// 转场动画类型 0:没有 1:向左滑动 2:向上弹出
				String strNeedAnim = mParameters
						.getParameter(CustomUrlBridgeController.EXTRA_ANIM);
				needAnimType = Integer.parseInt(strNeedAnim);
			} catch (NumberFormatException e) {

			}

			// Release builds rewrite the URI through the application's mapping table unless
			// nomapping is "1", then re-parse so that later reads see the rewritten query. Debug
			// builds use the URI as received.
			if (!VelronoConfig.isDebug) {
				if (mParameters == null) {
					return;
				}
				String nomapping = mParameters.getParameter("nomapping");
				if (!"1".equals(nomapping)) {
					// ifanli
					// convert
					ifanli = Utils.convertIfanli(ifanli,
							VelronoApplication.ifanliMappings, context);
					mParameters = UrlUtils.getParamsFromUrl(ifanli);
				}

			}

			// lc, mUri and path are taken after any rewrite, so dispatch and the data set on
			// outgoing intents follow the mapped URI.
			lc = mParameters.getParameter("lc");
			mUri = Uri.parse(ifanli);
			path = mUri.getPath();
			// webParams is built once here; goWebview, getTargetFragment and getWebParams reuse it
			// without rebuilding.
			if (PATH_WEB.equals(path)) {
				webParams = initWebParams();
			}
		}
	}
	/**
	 * getIntentTarget:(处理scheme,唤醒对应的Activity或Fragment). <br/>
	 */
	public Boolean getIntentTarget() {
		Intent intent = null;

		// Nothing to dispatch when initData rejected or lacked a URI.
		if (TextUtils.isEmpty(path)) {
			return false;
		}
		// 主页面未启动时先启动主页面
		if (!VelronoApplication.mainFlag) {
			intent = new Intent(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
			intent.setData(mUri);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((Activity) context).startActivity(intent);
			return false;
		}


		// Any exception raised during dispatch, such as a non-numeric bid, is printed and ends at
		// the final return false.
		try {
			// share is handled before the other paths
			if (path.equals("/app/share")) {
				// The share result is returned directly, without the nologin or login checks that
				// apply below.
				return WebUtils.processShareScheme(context, ifanli);
			}

			// A value of "1" lets the web and order-info paths skip the OAuth check.
			String nologin = mParameters.getParameter("nologin");
			// Each branch either builds an intent for the shared launch at the end, or launches or
			// returns on its own; a null or unknown name leaves intent null and the method returns
			// false.
			if (path.equals(PATH_NATIVE)) {
				String name = mParameters.getParameter("name");
				intent = null;
				// The THS-style names select THSActivity with a type: tiantiantejia 1, juhuasuan
				// 2, tianmaotemai 3, ths 4, taojinbi 5.
				if (name != null && name.equals(SCHEME_TIANTIANTEJIA)) {
					intent = new Intent(context, THSActivity.class);
					intent.putExtra("type", 1);
				} else if (name != null && name.equals(SCHEME_JUHUASUAN)) {
					intent = new Intent(context, THSActivity.class);
					intent.putExtra("type", 2);
				} else if (name != null && name.equals(SCHEME_TIANMAOTEMAI)) {
					intent = new Intent(context, THSActivity.class);
					intent.putExtra("type", 3);
				} else if (name != null && name.equals(SCHEME_TAOJINBI)) {
					intent = new Intent(context, THSActivity.class);
					intent.putExtra("type", 5);
				} else if (name != null && name.equals(SCHEME_THS)) {
					intent = new Intent(context, THSActivity.class);
					intent.putExtra("type", 4);
				} else if (name != null && name.equals(SCHEME_THSCHANNEL)) {
					intent = new Intent(context, THSChannelActivity.class);
					String title = mParameters.getParameter("title");
					String channel = mParameters.getParameter("channel");
					intent.putExtra(THSChannelActivity.TITLE_EXTRA, title);
					intent.putExtra(THSChannelActivity.CHANNEL_EXTRA, channel);
				} else if (name != null && name.equals(SCHEME_ACCOUNT)) {
					// account and taskfanli open the same container activity, and fgmFlag chooses
					// the fragment shown in it.
					intent = new Intent(context,
                            VelronoApplication.mIGetActivityClass.getNewContainerActivity());
					intent.putExtra("needlogin", true);
					intent.putExtra("fgmFlag", "account");
				} else if (name != null && name.equals(SCHEME_TASKFANLI)) {
					intent = new Intent(context,
							VelronoApplication.mIGetActivityClass.getNewContainerActivity());
					intent.putExtra("needlogin", true);
					intent.putExtra("fgmFlag", "task");
				} else if (name != null && name.equals(SCHEME_MYCASH)) {
					// mycash and myfb share UserVelronoActivity and differ only in velrono_type, 1
					// or 2.
					intent = new Intent(context, UserVelronoActivity.class);
					intent.putExtra("BridgeFlag", true);
					intent.putExtra("needlogin", true);
					intent.putExtra("velrono_type", 1);
				} else if (name != null && name.equals(SCHEME_MYFB)) {
					intent = new Intent(context, UserVelronoActivity.class);
					intent.putExtra("BridgeFlag", true);
					intent.putExtra("needlogin", true);
					intent.putExtra("velrono_type", 2);
				} else if (name != null && name.equals(SCHEME_HELP)) {
					intent = new Intent(context, HelpActivity.class);
				} else if (name != null && name.equals(SCHEME_FEEDBACK)) {
                    intent = new Intent(context, VelronoConversationActivity.class);
				} else if (name != null && name.equals(SCHEME_HOTMAILL)) {
					// The three mall names select a MallListActivity category: hotmall 0, tuanmall
					// 1, travelmall 2.
					intent = new Intent(context, MallListActivity.class);
					intent.putExtra("category", 0);
				} else if (name != null && name.equals(SCHEME_TUANMAILL)) {
					intent = new Intent(context, MallListActivity.class);
					intent.putExtra("category", 1);
				} else if (name != null && name.equals(SCHEME_TRAVELMALL)) {
					intent = new Intent(context, MallListActivity.class);
					intent.putExtra("category", 2);
				} else if (SCHEME_BRANDLMALL.equals(name)) {
					intent = new Intent(context, BrandMallActivity.class);
				} else if (name != null && name.equals(SCHEME_ABOUT)) {
					intent = new Intent(context, AboutActivity.class);
				} else if (name != null && name.equals(SCHEME_MORE)) {
                    intent = new Intent(context,
                            VelronoApplication.mIGetActivityClass.getOptionActivity());
				} else if (name != null && name.equals(SCHEME_ORDER)) {
					intent = new Intent(context, OrdersActivity.class);
					intent.putExtra("needlogin", true);
				} else if (name != null && name.equals(SCHEME_SPLASH)) {
					intent = new Intent(context, SplashActivity.class);
				} else if (name != null && name.equals(SCHEME_LOGIN)) {
					// Login launches at once with request code 37 and the URI as data, and
					// bypasses the intentListener.
					intent = new Intent(context, LoginActivity.class);
					intent.setData(mUri);
					// Login页面不使用过渡动画
					needAnimType = 0;
					JumpActivity(intent, 37);
					return true;
				} else if (name != null && name.equals(SCHEME_REG)) {
					// reg and upgradevuser both open RegActivity with request code 1, differing
					// only in visual_bind.
					intent = new Intent(context, RegActivity.class);
					intent.putExtra("visual_bind", false);
					JumpActivity(intent, 1);
					return true;
				} else if (name != null && name.equals(SCHEME_UPGRADEUSER)) {
					intent = new Intent(context, RegActivity.class);
					// 设置”不使用后缀“的标记位
					intent.putExtra("visual_bind", true);
					JumpActivity(intent, 1);
					return true;
				} else if (name != null && name.equals(SCHEME_FBHELP)) {
					intent = new Intent(context, FBHelpActivity.class);
				} else if (name != null && name.equals(SCHEME_RETPWD)) {
					intent = new Intent(context, RetrievePasswordActivity.class);
				} else if (name != null && name.equals(SCHEME_DRAWRECORD)) {
					intent = new Intent(context, DrawRecordActivity.class);
					intent.putExtra("needlogin", true);
				} else if (name != null && name.equals(SCHEME_SEARCH)) {
					intent = new Intent(context, SearchActivity.class);
				} else if (name != null && name.equals(SCHEME_GUIDE)) {
					// 弹出新用户指南
					String guideUrl = "http://m.rebate.example/app/help";
					guideUrl = Utils.buildUrlNoLogin(context, guideUrl);
					String s1 = context.getResources().getString(
							R.string.new_user_help);
					mActivityHelper.goUrlInternal(guideUrl, guideUrl,
							"HelpActivity", s1, "guide");
					intent = new Intent(context,
							VelronoApplication.mIGetActivityClass.getViewUserGuide());
					UserActLogCenter.onEvent(context,
							"more_help");

				} else if (name != null && name.equals(SCHEME_SEARCHSHOP)) {
					intent = new Intent(context, SearchShopActivity.class);
				} else if (name != null && name.equals(SCHEME_JPRECORD)) {
					// no page is opened for this scheme
				} else if (name != null && name.equals(SCHEME_MSGSET)) {
					intent = new Intent(context, MsgSettingActivity.class);
				} else if (name != null && name.equals(SCHEME_DRAW)) {
					intent = new Intent(context, DrawActivity.class);
					intent.putExtra("cash_type", 1);
					intent.putExtra("BridgeFlag", true);
					intent.putExtra("needlogin", true);
					intent.putExtra("needvirtua", true);
				} else if (name != null && name.equals(SCHEME_DRAWFB)) {
					intent = new Intent(context, DrawActivity.class);
					intent.putExtra("cash_type", 2);
					intent.putExtra("BridgeFlag", true);
					intent.putExtra("needlogin", true);
					intent.putExtra("needvirtua", true);
				} else if (name != null && name.equals(SCHEME_TAOBAO)) {
					// no page is opened for this scheme
				} else if (name != null && name.equals(SCHEME_PHONEFEE)) {
					intent = new Intent(context, PhoneFeeActivity.class);
					intent.putExtra("needlogin", true);
					intent.putExtra("needvirtua", true);
				} else if (name != null && name.equals(SCHEME_SEARCHRESULT)) {
					String keyword = mParameters.getParameter("keyword");
					// A missing or empty keyword is reported as handled (true) although nothing
					// opens.
					if (keyword == null || TextUtils.isEmpty(keyword)) {
						return true;
					}
					// handed on URL-encoded, as the search screen hands it
					intent = new Intent(context, SearchResultActivity.class)
							.putExtra("query", Uri.encode(keyword));
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if (name != null
						&& name.equals(SCHEME_MERCHANTSEARCHRESULT)) {
					String keyword = mParameters.getParameter("keyword");
					if (keyword == null || TextUtils.isEmpty(keyword)) {
						return true;
					}
					intent = new Intent(context,
							MerchantSearchResultActivity.class).putExtra(
							"query", keyword);
					// 如果存在相同的Page则移除之
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				} else if (name != null && name.equals(SCHEME_ADWALL_DIANLE)) {
					// The ad wall is shown unless removeAdwall is set, and false is returned in
					// both cases.
					if (!VelronoConfig.removeAdwall)
						AdWallUtils.showDianle(context);
					return false;
				} else if (name != null && name.equals(SCHEME_ADWALL_DOMOB)) {
					if (!VelronoConfig.removeAdwall)
						AdWallUtils.showDomob(context);
					return false;
				} else if (SCHEME_ZHUAN_CHANG.equals(name)) {
					// A missing or non-numeric aid leaves the banner id unset while the title is
					// still applied.
					String cid = mParameters.getParameter("aid");
					String zc_name = mParameters.getParameter("title");
					Banner banner = new Banner();
					try {
						banner.setZcId(Integer.parseInt(cid));
					} catch (Exception ignore) {
					}
					banner.setZcName(zc_name);
					intent = new Intent(context, ZhuanChangActivity.class);
					intent.putExtra("extra_banner_event", banner);
				} else if (SCHEME_SFBRAND.equals(name)) {
					String bid = mParameters.getParameter("bid");
					String mtc = mParameters.getParameter("mtc");
					intent = new Intent(context,
							SuperfanBrandDetailActivity.class);
					if (!TextUtils.isEmpty(bid)){
						// A non-numeric bid throws NumberFormatException here, which the outer
						// catch turns into false with no screen opened.
						intent.putExtra("bid", Long.parseLong(bid));
					}
					if (!TextUtils.isEmpty(mtc)){
						intent.putExtra("mtc", mtc);
					}

					if (!TextUtils.isEmpty(lc)){
						intent.putExtra("lc", lc);
					}

				}else if (SCHEME_SUPERFAN_SUB_CAT_SEARCH.equals(name)){
					String keyword = mParameters.getParameter("keyword");
					intent = new Intent(context, SuperfanSearchResultActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					if (!TextUtils.isEmpty(keyword)){
						intent.putExtra("keyword", keyword);
					}

				}
				else if (SCHEME_SUPERFAN_CATEGORY.equals(name) || SCHEME_SUPERFAN_CATEGORY2.equals(name)){
					// sfCategoty and sfcat open the same screen; a non-integer cid is dropped and
					// the screen opens without it.
					String cid = mParameters.getParameter("cid");
					intent = new Intent(context, ActivitySuperfanCategory.class);
					if (!TextUtils.isEmpty(cid)){
						try{
							intent.putExtra("cid", Integer.parseInt(cid));
						}catch (Exception e){

						}
					}
				}else if(SCHEME_MICRO_FEEDBACK.equals(name)){
					// Reported as handled without opening anything.
					return true;
				} else if (SCHEME_SFMAIN.equals(name)) {
					String cid = mParameters.getParameter("cid");
					intent = new Intent(context, SuperFanActivity.class);
					if (!TextUtils.isEmpty(cid)){
						try{
							intent.putExtra("cid", Integer.parseInt(cid));
						}catch (Exception e){

						}
					}
				}else if (SCHEME_WAN_ZHUAN_VELRONO.equals(name)){
                    // Started directly with startActivity, so no lc extra, URI data or transition
                    // is added, and the result is false even though a screen opens.
                    Intent i = new Intent(context, PlayWithVelronoActivity.class);
					((Activity)context).startActivity(i);
                    return false;
                } else if (SCHEME_DISCOVER.equals(name)) {
                    // extra_tab 1 selects a tab on the main activity, and NEW_TASK is added before
                    // the shared launch.
                    intent = new Intent(context, VelronoApplication.mIGetActivityClass.getMainTabActivity());
                    intent.putExtra("extra_tab", 1); // for directly open discover page
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else if (SCHEME_TB_VISITED_HISTORY.equals(name)) {
                    intent = new Intent(context, TbVisitHistoryActivity.class);
                } else if (SCHEME_SCREEN_LOCK.equals(name)){
                    intent = new Intent(context, UnlockVelronoSettingActivity.class);
                    intent.putExtra("needlogin", true);
                }
				else if (SCHEME_NINE_SEARCH.equals(name)){
					intent = new Intent(context, NineSearchActivity.class);
				}
				else if (SCHEME_NINE_SEARCH_RESULT.equals(name)){
					// The keyword is passed even when null.
					intent = new Intent(context, NineSearchResultActivity.class);
					String key = mParameters.getParameter("keyword");
					intent.putExtra("extra_keyword", key);
				}
				else if (SCHEME_SUPERFAN_ALL_CATS.equals(name)){
					intent = new Intent(context, SuperfanSearchActivity.class);
				}else if (SCHEME_FORCE_REG.equals(name)){
					String type = mParameters.getParameter("type");
					intent = new Intent(context, ForceRegisterMainActivity.class);
					intent.putExtra("type", type);
				} else if(SCHEME_BINDING_BY_PWD.equals(name)){
					// no longer handled
				} else if(SCHEME_BINDING_BY_PHONE.equals(name)){
					// no longer handled
				} else if(SCHEME_BINDING_PHONE.equals(name)){
					//跳转到手机绑定界面
					intent = new Intent(context, BindingPhoneActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}

				// Shared launch: the possibly rewritten URI becomes the intent data; without a
				// listener the intent is started with request code 9999, otherwise it is handed to
				// the listener unchanged.
				if (intent != null) {
					intent.setData(mUri);
					if (intentListener == null) {
						JumpActivity(intent, 9999);
					} else {
						intentListener.onIntentReceive(intent);
					}
					return true;
				}
			} else if (path.equals(PATH_WEB)) {
				// A logged-in user, or nologin=1, opens the prebuilt page; goWebview returns false
				// when webParams was not built.
				if ((!TextUtils.isEmpty(nologin) && nologin.equals("1"))
						|| Utils.isUserOAuthValid()) {
					return goWebview();
				} else {
					/* 需要登录提示 */
					Intent login = new Intent(context, LoginActivity.class);
					login.setData(mUri);
					// Login页面不使用过渡动画
					needAnimType = 0;
					// Request code 36 marks a login shown in place of a web page or order-info
					// page.
					JumpActivity(login, 36);
					return true;
				}

			} else if (path.equals("/app/login")) {
				// An already logged-in user falls out of this branch, and the method returns
				// false.
				if (!Utils.isUserOAuthValid()) {
					intent = new Intent(context, LoginActivity.class);
					intent.setData(mUri);
					// Login页面不使用过渡动画
					needAnimType = 0;
					JumpActivity(intent, 37);
					return true;
				}
			} else if (path.equals("/app/action/getTbOrderInfo")) {
				// Uses the same login gate as the web path.
				if ((!TextUtils.isEmpty(nologin) && nologin.equals("1"))
						|| Utils.isUserOAuthValid()) {
					intent = new Intent(context, SimpleBrowserActivity.class);
					String id = mParameters.getParameter("id");
					String archive = mParameters.getParameter("archive");
					String type = mParameters.getParameter("type");
					String url = null;
					// type "list" uses the configured list URL; any other type formats the detail
					// URL with id then archive. An empty configured URL returns false without
					// launching.
					if ("list".equals(type)) {
						if (TextUtils
								.isEmpty(VelronoApplication.taobaoOrderConfig
										.getOrderinfolisturl())) {
							return false;
						}
						url = VelronoApplication.taobaoOrderConfig
								.getOrderinfolisturl();
					} else {
						if (TextUtils
								.isEmpty(VelronoApplication.taobaoOrderConfig
										.getOrderinfourl())) {
							return false;
						}
						// String.format fills the configured pattern's placeholders with id and
						// archive in that order; either may be null if absent from the URI.
						url = String.format(
								VelronoApplication.taobaoOrderConfig
										.getOrderinfourl(), id, archive);
					}
					// The same URL is stored under url and url_web, and ifanli_data carries the
					// whole URI to the browser.
					intent.putExtra("url", url);
					intent.putExtra("url_web", url);
					intent.putExtra("title",
							context.getString(R.string.taobao_order_title));
					intent.putExtra("ifanli_data", ifanli);
					JumpActivity(intent, 38);
					return true;
				} else {
					Intent login = new Intent(context, LoginActivity.class);
					login.setData(mUri);
					// Login页面不使用过渡动画
					needAnimType = 0;
					JumpActivity(login, 36);
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached for unknown paths, native names that produce no intent, an already logged-in
		// /app/login, and caught exceptions.
		return false;
	}

	/**
	 * Launches an intent with shared extras, flags and transition; sourceId becomes the request
	 * code.
	 */
	private void JumpActivity(Intent intent, int sourceId) {
		if (intent == null) {
			return;
		}
		intent.putExtra("lc", lc);
		// A null or different package also adds NEW_TASK, because equals on the constant returns
		// false for null.
		if (!VelronoConfig.VELRONO_PACKAGE_NAME.equals(packageName)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Non-positive request codes are replaced with 9999; every caller in this class passes a
		// positive one.
		if (sourceId <= 0) {
			sourceId = 9999;
		}
		if (context instanceof Activity) {

			// Only ANIM_TYPE_SLIDE gets the push-left transition; 0, 2 or any other value
			// suppresses the transition with overridePendingTransition(0, 0).
			if (ANIM_TYPE_SLIDE == needAnimType) {
				((Activity) context).startActivityForResult(intent, sourceId);
				((Activity) context)
						.overridePendingTransition(R.anim.push_left_in_search,
								R.anim.push_left_out_search);
			} else {
				((Activity) context).startActivityForResult(intent, sourceId);
				((Activity) context).overridePendingTransition(0, 0);
			}

		} else {
			// Without an Activity there is no result callback, so the request code is unused.
			context.startActivity(intent);
		}

	}

	/**
	 * Opens the prebuilt web page using the mode that initWebParams settled in wb; it returns
	 * false only when webParams was not built.
	 */
	public boolean goWebview() {

		if (webParams == null) {
			return false;
		}
		// wb 2 takes the goUrlSuper route; 1 and 3 both take goUrl.
		if (wb == ANIM_TYPE_SCALE) {
			mActivityHelper.goUrlSuper(webParams);
		} else {
			mActivityHelper.goUrl(webParams);
		}
		return true;
	}

	/**
	 * Builds the Bundle used to open a web page from the URI's query parameters. It also sets wb
	 * and needLogin as side effects, which goWebview, getTargetFragment and needLogin() read
	 * afterward.
	 */
	private Bundle initWebParams() {
		if (mParameters == null) {
			return null;
		}
		String url = mParameters.getParameter("url");
		String wb = mParameters.getParameter("wb");
		String launchMode = mParameters.getParameter("launchMode");
		String noloading = mParameters.getParameter("noloading");
		String nologin = mParameters.getParameter("nologin");
		String shopid = mParameters.getParameter("shop_id");
		String velrono = mParameters.getParameter("velrono");
		String title = mParameters.getParameter("shop_title");

		if (TextUtils.isEmpty(nologin) || !nologin.equals("1")) {
			// if nologin not set or not 1, necessary to check oauth
			needLogin = true;
		}

		// Missing or non-numeric values keep these defaults because the parse exceptions are
		// swallowed.
		int isWapOnly = 0;
		int isNo = 0;
		try {
			isWapOnly = Integer.parseInt(mParameters.getParameter("nonav"));
			// With nonav=1 and no noback, isNo stays 1, so the result is nonav 1, noback 1; with
			// nonav=0, noback is never read and stays 0.
			if (isWapOnly == 1) {
				isNo = 1;
				isNo = Integer.parseInt(mParameters.getParameter("noback"));
			}
		} catch (Exception ignored) {

		}

		// tracking
		int tsc = 0;
		try {
			// tsc becomes tracking_sclick in datas, defaulting to 0.
			tsc = Integer.parseInt(mParameters.getParameter("tsc"));
		} catch (Exception e) {

		}

		// Rule页样式
		int style = 0;
		try {
			style = Integer.parseInt(mParameters.getParameter("style"));
		} catch (Exception e) {

		}

		// 不确定是否为wap的标记位
		int iswap = 1;

		try {
			// iswap defaults to 1 when the parameter is missing or unparsable.
			iswap = Integer.parseInt(mParameters.getParameter("iswap"));
		} catch (Exception e) {

		}

		// taobao item id for show tip of rebate money and bonus for original
		// url
		long num_id = 0;
		try {
			num_id = Long.parseLong(mParameters.getParameter("num_id"));
		} catch (Exception e) {

		}

		// Without an explicit num_id, and only when the gendan_inside switch is on, the item id is
		// extracted from the page URL using regexes loaded from raw resource 2.
		if (num_id == 0) {
			// read switch
			Boolean is_gendan = VelronoApplication.switchGroup.getMap()
					.get("gendan_inside");
			if (is_gendan != null && is_gendan) {
				Map<String, List<String>> expectRegexs = VelronoBusiness.getInstance(context)
						.preferRegexs(Utils.getFromRaw(context, 2), 2);
				num_id = WebUtils.getTaobaoItemId(url, expectRegexs);
			}
		}

		// The URL is kept before c_nt is added, because the goshop check below must see the URL as
		// received.
		String originalUrl = url;
		VelronoUrl velronoUrl = new VelronoUrl(url);

		// A non-numeric wb keeps the previous value, which is 2 on a fresh instance.
		if (!TextUtils.isEmpty(wb)) {
			try {
				this.wb = Integer.parseInt(wb);
			} catch (Exception e) {

			}
		}

		/**
		 * wb为3时保持不变，否则按页面是否为内部页面选择打开方式。
		 */
		if (this.wb != 3) {
			// Unless wb is 3, the URL parameter is overridden: an inside page that is not goshop
			// gets 2, and anything else gets 1. For example, wb=1 on an inside non-goshop page
			// becomes 2.
			if (WebUtils.isInsidePage(url) && !WebUtils.isGoshop(url)) {
				this.wb = ANIM_TYPE_SCALE;
			} else {
				this.wb = ANIM_TYPE_SLIDE;
			}
		}

		// Adds the connection type as c_nt, or replaces an existing c_nt value, before the URL is
		// rebuilt.
		velronoUrl.addOrReplaceQuery("c_nt", Utils.getMobileConnectionStr(context));// c_nt=3g
        url = velronoUrl.build();

		String schemeName = null;

		// Only URLs with the taskfanli page prefix get a scheme_name; otherwise the key holds
		// null.
		if (url.startsWith("http://huodong.rebate.example/taskfanli")) {
			schemeName = SCHEME_TASKFANLI;
		}

		Bundle webParams = new Bundle();
		webParams.putString("scheme_name", schemeName);
		webParams.putString("package_name", packageName);
		webParams.putString("launch_mode", launchMode);
		webParams.putString("shop_id", shopid);
		webParams.putString("velrono", velrono);
		webParams.putString("shop_title", title);
		webParams.putLong("num_id", num_id);
		webParams.putInt("iswap", iswap);
		// Stored as a boolean: true only when the parsed animation type is slide.
		webParams.putBoolean(CustomUrlBridgeController.EXTRA_ANIM,
				needAnimType == ANIM_TYPE_SLIDE ? true : false);

		// Modes 1 and 3 share this branch, but the rule switch forces style 2 only in mode 1;
		// debug builds force style 2 for both modes.
		if (this.wb == ANIM_TYPE_SLIDE || this.wb == 3) {
			if (VelronoConfig.isDebug) {
				style = 2;
			} else if (VelronoApplication.velronoRuleConfig.getRuleSwitch() == 1
					&& this.wb != 3) {
				style = 2;
			}
			webParams.putInt("style", style);

			// 加入重定向链接
			if (WebUtils.isGoshop(originalUrl)) {
				url = Utils.getAlreadyPackedAuthGoshop(context, url);
				webParams.putString("url_web", url);

				Bundle data = new Bundle();

				if (extraParams != null)
					data.putAll(extraParams);

				data.putInt("nonav", isWapOnly);
				data.putInt("noback", isNo);
				data.putInt("tracking_sclick", tsc);
				data.putInt("wb", this.wb);

				webParams.putBundle("datas", data);

				webParams.putString("url", url);
			} else {
				webParams.putString("url_web", url);

				Bundle data = new Bundle();

				if (extraParams != null)
					data.putAll(extraParams);

				data.putInt("nonav", isWapOnly);
				data.putInt("noback", isNo);
				data.putInt("tracking_sclick", tsc);
				data.putInt("wb", this.wb);

				webParams.putBundle("datas", data);

				// For other pages, url_web stays unpacked and url is auth-packed with lc only when
				// the user is logged in and the page is inside.
				if (Utils.isUserOAuthValid() && WebUtils.isInsidePage(url)) {
					url = Utils.getAuthPacketGoshop(context, url, lc);
					webParams.putString("url", url);
				} else {
					webParams.putString("url", url);
				}
			}

		} else if (this.wb == ANIM_TYPE_SCALE) {

			// The scale mode always builds the no-login URL first, and only this mode passes
			// noloading in datas.
			url = Utils.buildUrlNoLogin(context, url);

			webParams.putString("url_web", url);

			Bundle data = new Bundle();

			if (extraParams != null)
				data.putAll(extraParams);

			data.putString("noloading", noloading);
			data.putInt("nonav", isWapOnly);
			data.putInt("noback", isNo);
			data.putInt("tracking_sclick", tsc);
			data.putInt("wb", this.wb);

			webParams.putBundle("datas", data);

			// When logged in, url becomes the go endpoint with the page sent as POST data under
			// "posts", while url_web keeps the direct page URL.
			if (Utils.isUserOAuthValid()) {
				String targetUrl = VelronoConfig.getGoUrl(url);
				String postData = Utils.getPacketGoUrlPostData(context, url);
				webParams.putString("posts", postData);
				webParams.putString("url", targetUrl);
			} else {
				webParams.putString("url", url);
			}
		}

		webParams.putString("lc", lc);

		return webParams;
	}

	/**
	 * Returns {fragment class, arguments} for embedding the web page instead of launching an
	 * activity. Off the web path, the result is {null, empty Bundle}; on it, wb 2 picks
	 * SuperVelronoFragmentWebview and any other value picks FragmentWebView, and the arguments are
	 * webParams, which may be null.
	 */
	public Object[] getTargetFragment() {
		Object[] objects = new Object[2];
		Class<?> cls = null;
		Bundle bundle = new Bundle();

		if (PATH_WEB.equals(path)) {
			if (wb == ANIM_TYPE_SCALE) {
				cls = SuperVelronoFragmentWebview.class;
			} else {
				cls = FragmentWebView.class;
			}
			bundle = webParams;
		}

		objects[0] = cls;
		objects[1] = bundle;
		return objects;
	}

	public String getPath() {
		return path;
	}

	public String getScheme() {
		return ifanli;
	}

	/**
	 * Meaningful only for the web path, since initWebParams is the only place that sets it.
	 */
	public boolean needLogin() {
		return needLogin;
	}

	public Bundle getWebParams() {
		return webParams;
	}

	/**
	 * Receives the fully built native intent, with the URI set as its data, in place of
	 * JumpActivity launching it.
	 */
	public interface IntentCallback {
		void onIntentReceive(Intent intent);
	}
}
