/*
 * Holds only string constants that serve as event identifiers, with no methods and no instance
 * state, so callers read them statically. Every field is public static final and initialized with
 * a string literal, which makes each one a compile-time constant that javac copies into each class
 * that uses it. Changing a value therefore takes effect only in callers that are recompiled.
 * Groups are marked by the section comments, but section boundaries carry no meaning in code.
 * Several fields share the same string, and those fields cannot be told apart once passed on.
 */
package com.velrono.android.util;

/**
 * Declares no constructor, so the default public one exists, but an instance carries nothing.
 * Every member is reached as UMengConfig.NAME.
 */
public class UMengConfig {
	/**
	 * Code that passes one of these constants hands over only the string value, not the Java field
	 * name. Renaming a field is invisible to whatever receives the event, while editing a literal
	 * turns it into a different event key.
	 */
	public static final String COMMON_CHANNEL = "common_channel";
	public static final String UNLOCK = "unlock";
	public static final String UNLOCK_LEFT = "unlock_left";
	public static final String UNLOCK_DOWNLOAD = "unlock_download";
	/**
	 * These two values use camelCase while most neighbours use lower case with underscores. String
	 * comparison is case-sensitive, so the mixed style must be kept exactly as written.
	 */
	public static final String CLOSE_APP = "closeApp";
	public static final String OPEN_APP = "openApp";
	public static final String SERVICE_START = "service_start";
	/**
	 * Holds the same literal "webview_open" as EVENT_WEBVIEW_OPEN further down, so both fields
	 * name one event key.
	 */
	public static final String WEBVIEW_OPEN = "webview_open";
	public static final String WEBVIEW_BACK = "webview_back";
	public static final String WEBVIEW_GO = "webview_go";
	public static final String WEBVIEW_CLOSE = "webview_close";
	/**
	 * The field name says refresh, but the value it supplies is "webview_refreshstop". Only the
	 * value matters to any receiver.
	 */
	public static final String WEBVIEW_REFRESH = "webview_refreshstop";
	public static final String HOT_CHANNEL = "hot_channel";
	public static final String PAGE_VIEW = "pageview";
	public static final String QUCK_CLASS = "quck_class";
	public static final String CLASS_CLICK = "classclick";
	public static final String HOME_TO_END = "home_toend";
	public static final String HOME_ME = "home_me";
	public static final String HOME_NAV = "home_nav";
	public static final String TB_HISTORY = "taobao_history";
	/**
	 * Holds the same value "home" as EVENT_HOME, so events sent through either field are
	 * identical.
	 */
	public static final String THS_HOME = "home";
	public static final String NOTAOBAO = "notaobao_open";
	public static final String NOTAOBAO_CANCEL = "notaobao_cancel";
	public static final String NOTAOBAO_INSTALLATION = "notaobao_Installation";
	public static final String LOWTAOBAO = "lowtaobao_open";
	public static final String LOWTAOBAO_CANCEL = "lowtaobao_cancel";
	public static final String LOWTAOBAO_UP = "lowtaobao_up";
	public static final String GOTAOBAO = "gototaobao_open";
	public static final String GOTAOBAO_NO = "gototaobao_no";
	public static final String GOTAOBAO_OK = "gototaobao_ok";
	public static final String MY_NAV = "me_nav";
	/**
	 * The value "me_seting" is what is sent, whatever the field name suggests. Keep the literal
	 * unchanged unless every consumer of the key changes with it.
	 */
	public static final String MY_HEAD_ICON_CLICK = "me_seting";

	public static final String EVENT_SEARCH = "search";
	
	/**
	 * Values of the form "FL" plus two digits appear throughout the class, out of numeric order.
	 * Checked across the whole file, each FL value is used by exactly one field. Before adding
	 * another FL code, search the entire class, not just this block, to keep that one-to-one
	 * mapping.
	 */
	public static final String EVENT_BROWSER_OPEN = "FL29";
	public static final String EVENT_BROWSER_BACK = "FL33";
	public static final String EVENT_BROWSER_FORWARD = "FL32";
	public static final String EVENT_BROWSER_REFRESH = "FL34";
	public static final String EVENT_LOGIN = "FL35";
	public static final String EVENT_LOGIN_CLICK = "FL36";
	public static final String EVENT_SHARE = "share";
	public static final String EVENT_FAV_ADD = "fav_add";
	public static final String EVENT_FAV_NEW = "fav_new";
	public static final String EVENT_FAV_DEL = "fav_del";
	public static final String EVENT_FAV_ADD_WEBVIEW = "fav_add_webview";
	public static final String EVENT_FAV_DEL_WEBVIEW = "fav_del_webview";
	public static final String EVENT_FAV_DELETE = "FL24";
	public static final String EVENT_AUTO_LAUNCH = "auto_launch";
	public static final String EVENT_THS = "FL03";
	public static final String EVENT_JHS = "FL04";
	public static final String EVENT_TJB = "FL07"; // 同价宝
	public static final String EVENT_TMTM = "FL06";
	public static final String EVENT_TTTJ = "FL05";
	/**
	 * Identical to THS_HOME above.
	 */
	public static final String EVENT_HOME = "home";	
	public static final String EVENT_FAV = "fav";
	public static final String EVENT_ORDERS = "orders";
	/**
	 * Uses a hyphen, while EVENT_VELRONO_NOTES on the next line uses an underscore. The separator
	 * is part of the key, so both forms must stay as written.
	 */
	public static final String EVENT_VELRONO_SEARCH = "velrono-search";
	public static final String EVENT_VELRONO_NOTES = "velrono_notes";
	public static final String EVENT_ME_MENU = "me_menu";
	public static final String EVENT_SHARE_WEBVIEW = "share_webview";
	public static final String EVENT_HELP = "FL67";
	public static final String EVENT_REGISTER = "FL43";
	public static final String EVENT_REGISTER_ENTER = "FL44";
	public static final String EVENT_CONTACT = "FL46";
	public static final String EVENT_COMMON_QUESTION = "FL58";
	public static final String EVENT_ACCOUNT = "FL27";
	public static final String EVENT_MORE = "FL45";
	public static final String EVENT_CLEAR_CACHE = "FL48";
	public static final String EVENT_SOFTWARE_UPDATE = "FL47";
	public static final String EVENT_BROWSER_PC_VIEW = "wv_pcview";
	public static final String EVENT_BROWSER_PC_CLICK = "wv_pcclick";
	public static final String EVENT_MORE_FEEDBACK = "more_feedback";
	public static final String EVENT_MORE_HELP = "more_help";
	public static final String EVENT_MORE_NAV = "more_nav";
	public static final String EVENT_MORE_ABOUT = "more_about";
	public static final String EVENT_TAOBAOFANLI = "tb-taobao";
	public static final String EVENT_QUCK_NAV = "quck_nav";
	/**
	 * Shares the value "quck_nav" with EVENT_QUCK_NAV on the previous line. Either field yields
	 * the same event.
	 */
	public static final String EVENT_QUICK_NAIV = "quck_nav";
	public static final String EVENT_CASH_MONEY_CLICK = "cash_money_click";
	public static final String EVENT_CASH_FB_CLICK = "cash_fb_click";
	public static final String EVENT_PHONE_MONEY_CLICK = "phone_money_click";
	public static final String EVENT_LOGIN_ENTER = "FL65";
	public static final String EVENT_LOGIN_CANCEL = "FL66";
	public static final String EVENT_LOGIN_DIALOG = "FL64";	
	public static final String EVENT_HOME_SEARCH_CLICK = "FL52";
	public static final String EVENT_SHOP_SEARCH_CLICK = "FL54";
	public static final String EVENT_SEARCH_CLICK = "FL53";	
	public static final String EVENT_HOME_CLICK = "FL60";
	public static final String EVENT_SEARCH_B2C = "search_b2c";
	public static final String EVENT_MERCHANT_SEARCH_ENTER = "FL50";
	public static final String EVENT_SEARCH_SWITCH = "FL14";
	public static final String EVENT_SEARCH_ENTER = "FL13";
	public static final String EVENT_SEARCH_HISTORY = "FL12";
	/**
	 * The four search codes FL11 to FL14 are the only run of consecutive FL values in this block,
	 * but nothing in the code ties their order to meaning.
	 */
	public static final String EVENT_SEARCH_HOT = "FL11";

	
	///////////////////////////////////////////////////////分类相关//////////////////////////////////////////////////////////////
	public static final String EVENT_MENU = "FL08";   
	
	///////////////////////////////////////////////////////淘宝相关//////////////////////////////////////////////////////////////
	public static final String EVENT_TAOBAO = "tab-taobao";
	/**
	 * Despite the section heading above, this block mixes FL codes and named keys. The heading
	 * groups fields only visually.
	 */
	public static final String EVENT_THS_PAGE = "FL09";
	public static final String EVENT_SORT_ENTER = "FL51";
	public static final String EVENT_MERCHANT_SEARCH_HINT = "FL49";
	public static final String EVENT_SEARCH_FILTER = "FL63";
	public static final String EVENT_TAOBAO_SEARCH_PAGE = "FL16";
	public static final String EVENT_TAOBAO_SEARCH_SORT = "FL19";
	public static final String EVENT_TAOBAO_SEARCH_FILTER = "FL20";	
	public static final String EVENT_SEARCH_MERCHANT_PAGE = "FL62";

	///////////////////////////////////////////////////////浏览器相关//////////////////////////////////////////////////////////////
	public static final String EVENT_BROWSER_WAP_VIEW = "wv_wapview";
	public static final String EVENT_BROWSER_WAP_CLICK = "wv_wapclick";
	public static final String EVENT_BROWSER_WAP_PC_VIEW = "wv_wappcview";
	/**
	 * Hyphen-separated, unlike the "wv_" keys around it.
	 */
	public static final String EVENT_BROWSER_MULTI = "browser-multi-tags";
	///////////////////////////////////////////////////////首页相关//////////////////////////////////////////////////////////////	
	public static final String EVENT_HOT_MERCHANT = "FL17";
	public static final String EVENT_SEARCH_VOICE = "FL61";
	public static final String EVENT_SEARCH_SHOP = "search_shop";
	
	/**
	 * These three values share the "wv_xlabel" stem. The field names use LABLE, which must be
	 * referenced as spelled.
	 */
	public static final String EVENT_BROWSER_LABLE_BTN = "wv_xlabelbtn";
	public static final String EVENT_BROWSER_LABLE_CLICK = "wv_xlabel_click";
	public static final String EVENT_BROWSER_LABLE_DEL = "wv_xlabel_del";

	public static final String EVENT_BROWSER_PULL_VIEW = "wv_pull";
	public static final String EVENT_BROWSER_PULL_NOTIFY = "wv_pull_notify";
	/**
	 * The ask, yes and no keys form a set of three values with a common "wv_pw" stem. Adding
	 * another outcome would need its own distinct literal.
	 */
	public static final String EVENT_BROWSER_PW_ASK = "wv_pwask";
	public static final String EVENT_BROWSER_PW_YES = "wv_pwyes";
	public static final String EVENT_BROWSER_PW_NO = "wv_pwno";
	
	/**
	 * The "sf-" keys here use hyphens. The superfan block further down uses "sf_" with
	 * underscores, so pairs such as "sf-search" and "sf_search" are different keys.
	 */
	public static final String EVENT_SF_SCREEN = "sf-screen";
	
	public static final String EVENT_THS_OPEN = "ths_open";
	public static final String EVENT_DETAILS_OPEN = "details_open";
	public static final String EVENT_TAOBAO_CART = "tb-cart";
	public static final String EVENT_TAOBAO_EXPRESS = "tb-express";
	public static final String EVENT_TAOBAO_FAV = "tb-fav";
	public static final String EVENT_TAOBAO_CAT = "tbfl-catalog";
	public static final String EVENT_SF_SEARCH = "sf-search";
	public static final String EVENT_SF_DETAIL = "sf-detail";
	/**
	 * The capital H in "sf-Home" is significant for exact string matching.
	 */
	public static final String EVENT_SF_HOME = "sf-Home";
	/**
	 * The value is "sf-band", not "sf-brand"; consumers see only this literal.
	 * EVENT_SF_DETAIL_BRAND follows the same pattern with "sf-detail-band".
	 */
	public static final String EVENT_SF_BRAND = "sf-band";
	public static final String EVENT_SF_GOTOP = "sf-gotop";
	public static final String EVENT_SF_CLOCK_CLICK = "sf-clock-click";
	public static final String EVENT_SF_CLOCK_SHOW = "sf-clock-show";
	public static final String EVENT_SF_COUPONS = "sf-coupons";
	public static final String EVENT_SF_DETAIL_BRAND = "sf-detail-band";
	public static final String EVENT_SF_DETAIL_MALL = "sf-detail-mall";
	public static final String EVENT_FAV_EMPTY_REDIRECTED = "fav_empty_redirect";
	public static final String EVENT_BANNER = "FL02";
	/**
	 * Duplicates WEBVIEW_OPEN; both produce "webview_open".
	 */
	public static final String EVENT_WEBVIEW_OPEN = "webview_open";
	public static final String EVENT_SUPER_WEBVIEW_OPEN = "super_webview_open";
	
	/**
	 * The "search_rslt" and "search_via" keys below share stems, so a receiver can group them by
	 * prefix. The FL15 field in the middle does not follow that pattern.
	 */
	public static final String EVENT_SEARCH_RSLT = "search_rslt";
	public static final String EVENT_SEARCH_VIA_HISTORY = "search_via_history";
	public static final String EVENT_SEARCH_VIA_HOT = "search_via_hot";
	public static final String EVENT_SEARCH_VIA_SUGGESTION = "search_via_suggestion"; 
	public static final String EVENT_TAOBAO_SEARCH = "FL15";
	public static final String EVENT_SEARCH_VIA_VOICE = "search_via_voice";
	public static final String EVENT_SEARCH_RSLT_SORT = "search_rslt_sort";
	public static final String EVENT_SEARCH_RSLT_FILTER = "search_rslt_filter";
	public static final String EVENT_SEARCH_RSLT_MERCHANT = "search_rslt_merchant";
	
	public static final String EVENT_HOME_BUTTON_CLICK = "FL70";
	public static final String EVENT_MALL_LIST_PAGE = "FL71";
	public static final String EVENT_SEARCH_TAOBAO = "search_taobao";
	public static final String EVENT_SEARCH_TAOBAO_DIAN = "search_taobaodian";
	
	/**
	 * The value "nologin_nofanli" does not echo the field name. Look it up by value when tracing
	 * an event back to this field.
	 */
	public static final String EVENT_NO_VELRONO = "nologin_nofanli";
	
	public static final String EVENT_TAOBAO_VELRONO_PAGE = "FL72";
	
	public static final String EVENT_TAOBAO_PAGE_SEARCH = "FL68";
	public static final String EVENT_TAOBAO_PAGE_SEARCH_MERCHANT = "FL69";
	
	// start umeng
	public static final String PUSH_CLICK = "push_click";
	/**
	 * Display and click keys come in pairs, such as popup_show and popup_click, both here and in
	 * later sections.
	 */
	public static final String POPUP_SHOW = "popup_show";
	public static final String POPUP_CLICK = "popup_click";
	public static final String TABBAR_CLICK = "tabbar_click";
	public static final String GLOBAL_NAV = "global_nav";
	public static final String GLOBAL_NAV_CLOSE = "global_nav_close";
	public static final String GLOBAL_NAV_HOME = "global_nav_home";
	public static final String GLOBAL_NAV_ALL_MALL = "global_nav_allmall";
	public static final String GLOBAL_NAV_ALL_MALL_CLICK = "global_nav_allmall_click";
	public static final String GLOBAL_NAV_ALL_MALL_INDEX = "global_nav_allmall_index";
	public static final String GLOBAL_NAV_QUICK_NAV = "global_nav_qucknav";
	public static final String GLOBAL_NAV_QUICK_ENTRY_CLICK = "global_nav_qucknav_click";
	public static final String SLIDE = "slide";
	public static final String TODAY_CLICK = "today_click";
	public static final String TODAY_MORE = "today_more";
	public static final String CHANGE_SEX = "changesex";
	/**
	 * The "force_p1" and "force_p2" prefixes split these seven keys into two groups. The p2 group
	 * alone has back, resend and submit variants.
	 */
	public static final String FORCE_P1_LOGIN = "force_p1_login";
	public static final String FORCE_P1_REG = "force_p1_reg";
	public static final String FORCE_P1_CONTACT = "force_p1_contact";
	public static final String FORCE_P2_BACK = "force_p2_back";
	public static final String FORCE_P2_CONTACT = "force_p2_contact";
	public static final String FORCE_P2_RESEND_CODE = "force_p2_resendcode";
	public static final String FORCE_P2_SUBMIT_LOGIN = "force_p2_submit_login";
	public static final String FORCE_P2_SUBMIT_REG = "force_p2_submit_reg";
	
	// 首页 P1
	public static final String DISCOVER_CLICK = "discover_click";
	/**
	 * The capital A in "Angel_click" is kept as part of the key.
	 */
	public static final String ANGEL_CLICK = "Angel_click";
	public static final String BANNER_DISPLAY = "appbanner_display";
	public static final String BANNER_CLICK = "appbanner_click";
	// 品牌与商城 P1
	public static final String BRANDS_AND_MALL_HOME_PAGE_CATEGORY_DISPLAY = "brandmall";
	public static final String BRANDS_AND_MALL_HOME_PAGE_CATEGORY_CLICK = "brandmall_nav";
	public static final String BRANDS_AND_MALL_HOME_PAGE_LETTER_INDEX_SLIDE = "brandmall_index";
	public static final String BRANDS_AND_MALL_HOME_PAGE_SEARCH_BOX_CLICK = "brandmall_search";
	public static final String BRANDS_AND_MALL_HOME_PAGE_FAV_CLICK = "brandmall_fav";
	public static final String BRANDS_AND_MALL_HOT_MALL = "brandmall_hot";
	public static final String BRANDS_AND_MALL_HOME_PAGE_MALL_CLICK = "brandmall_click";
	public static final String BRANDS_AND_MALL_FAV_BUTTON_CLICK = "brandmall_favit";

	public static final String SUPERFAN_HOME_PAGE_DISPLAY = "sf_home";
	public static final String SUPERFAN_CATEGORY_CLICK = "sf_home_fl";
	/**
	 * The literal "sf_cd_ues" is matched character for character, so it must not be respelled
	 * without updating every consumer of the key.
	 */
	public static final String SUPERFAN_QUEUE_JUMPING_USE = "sf_cd_ues";
	public static final String SUPERFAN_QUEUE_JUMPING_CLICK = "sf_cd_click";
	public static final String SUPERFAN_HOME_PAGE_STAGE_CLICK = "sf_home_time";
	public static final String SUPERFAN_HOME_ACTION_TODAY_DISPLAY = "sf_today_display";
	public static final String SUPERFAN_HOME_ACTION_TODAY_CLICK = "sf_today_click";
	public static final String SUPERFAN_HOME_PAGE_SHARE = "sf_share";
	public static final String SUPERFAN_HOME_ALERT = "sf_alert";
	public static final String SUPERFAN_HOME_CANCEL_ALERT = "sf_noalert";
	// 分类页 P1
	public static final String SUPERFAN_CATEGORY_NAV_DISPLAY = "sf_fl";
	public static final String SUPERFAN_CATEGORY_NAV_CLICK = "sf_fl_click";
	public static final String SUPERFAN_CATEGORY_NAV_SEARCH_CLICK = "sf_fl_search";
	/**
	 * Referenced by its name as spelled, CATEGORT. The value "sf_fl_brand" follows the "sf_fl"
	 * stem of the surrounding fields.
	 */
	public static final String SUPERFAN_CATEGORT_NAV_BRAND_CLICK = "sf_fl_brand";
	public static final String SUPERFAN_CATEGORY_PAGE_DISPLAY = "sf_flhome";
	public static final String SUPERFAN_CATEGORY_PAGE_ITEM_CLICK = "sf_flhome_click";
	// 品牌页 P1
	public static final String SUPERFAN_BRAND_DETAIL_PAGE_DISPLAY = "sf_brand";
	public static final String SUPERFAN_BRAND_FLOOR_CLICK = "sf_brand_flow";
	public static final String SUPERFAN_BRAND_INTERESTED_CLICK = "sf_brand_linked";
	public static final String SUPERFAN_BRAND_INTRO_DISPLAY = "sf_brand_story";
	public static final String SUPERFAN_BRAND_PRODUCT_LOGO_CLICK = "sf_shop_level";
	public static final String SUPERFAN_BRAND_SHOP_CLICK ="sf_brand_shop";
	public static final String SUPERFAN_BRAND_ZC_ENTRANCE_CLICK="sf_brand_fl";
	// 搜索页 P1
	public static final String SUPERFAN_SEARCH_PAGE_DISPLAY = "sf_result";
	public static final String SUPERFAN_SEARCH_PAGE_PRODUCT_CLICK = "sf_result_click"; 
	public static final String SUPERFAN_SEARCH_CHANGE_DISPLAY_MODE = "sf_result_viewmode"; 
	public static final String SUPERFAN_SEARCH_FILTER="sf_result_filter";
	// 99 主页面 P1
	public static final String DOT_NINE_HOME_PAGE_CATEGORY_CLICK = "home99";
	public static final String DOT_NINE_HOME_PAGE_CATEGORY_MORE_CLICK = "home99_more";
	public static final String DOT_NINE_HOME_PAGE_BANNER_DISPLAY = "app_99_banner_display";
	public static final String DOT_NINE_HOME_PAGE_BANNER_CLICK = "app_99_banner_click";
	public static final String DOT_NINE_HOME_PAGE_BANNER_HOME_PAGE_AD_BUTTON_CLICK = "app_99_button_click";
	public static final String DOT_NINE_HOME_PAGE_SEARCH_CLICK = "search_99";
	// 99 搜索页 P1
	public static final String DOT_NINE_SEARCH_PAGE_DISPLAY = "search_99_view";
	public static final String DOT_NINE_SEARCH_PAGE_HOT_WORD_CLICK = "search_99_hot";
	// 99 搜索结果页 P1
	public static final String DOT_NINE_SEARCH_RESULT_PAGE_DISPLAY = "search_99_result";
	public static final String DOT_NINE_SEARCH_RESULT_PAGE_CLICK = "search_99_result_click";
	// 99 搜索无结果页 P1
	public static final String DOT_NINE_SEARCH_NO_RESULT = "search_99_noresult";
	public static final String DOT_NINE_SEARCH_PEOPLE_LIKE_CLICK = "search_99_noresult_click";
	// SuperFan Banner P1
	public static final String SUPERFAN_BANNER_DISPLAY = "app_sf_banner_display";
	public static final String SUPERFAN_BANNER_CLICK = "app_sf_banner_click";
	// 品牌与商城 P2
	public static final String BRANDS_AND_MALL_VELRONO_DOUBLE_CLICK = "brandmall_double";
	public static final String BRANDS_AND_MALL_SEARCH_INPUT_PAGE_DISPLAY = "brandmall_search_input";
	public static final String BRANDS_AND_MALL_SEARCH_RESULT_CLICK = "brandmall_search_result";
	// 超返搜索页 P2
	public static final String SF_SEARCH="sf_search";
	// 分享 P2
	public static final String SHARE_ITEM_CLICK = "share_click";
	/**
	 * The value "share_diplay" is sent exactly as written. It pairs with SHARE_ITEM_CLICK, whose
	 * value is "share_click".
	 */
	public static final String SHARE_DISPLAY = "share_diplay";
}
