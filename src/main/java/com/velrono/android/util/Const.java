/*
 * Holds app-wide constants together with mutable static fields. The constants are broadcast action
 * names, intent extra keys, preference keys, verification code types, shop IDs and promotion
 * position names. The mutable fields carry runtime state such as order counters, new-user flags,
 * the last-visit keys and the gender value. The non-final public static fields act as process-wide
 * shared state that other classes read and write directly.
 */
package com.velrono.android.util;

public class Const
{

    /**
     * This is a fixed literal, so unlike the login and logout actions below it does not change
     * with the configured package name.
     */
    public static final String ACTION_INTERSTITIAL_READY = "com.velrono.android.apps.interstitial_ready";

    // 标记是否完成，true完成
    public static boolean isFinished = false;

    /**
     * Both counters start at zero and, being plain static ints, hold one value for the whole
     * process.
     */
    public static int superOrders = 0;
    public static int tbOrders = 0;

    // get code type

    public static final int VCODE_VOICE = 1;
    public static final int VCODE_MESSAGE = 2;

    public static final String CENTER_SETTING = "http://m.shop.example/center/vip";

    public static String oldVersion;

    public static String SUPER_INFO_FLAG = "super_info_flag";
    public static String LAST_VISIT_SUPER_API_TIME = "last_visit_super_api_time";
    public static String LAST_VISIT_ZHIDE_API_TIME = "last_visit_zhide_api_time";
    public static String LAST_VISIT_CHANNEL_API_TIME = "last_visit_channel_api_time";

    // 第一次进赚钱组的时间
    public static long timeEntryGroup = 0L;

    /**
     * This has the same value as the platform's Build.VERSION_CODES.HONEYCOMB API level, kept here
     * as a plain int.
     */
    public static final int VERSION_CODES_HONEYCOMB = 11;

    /**
     * The lc query value is built by appending VelronoConfig.VELRONO_LC and the suffix _super, so
     * it is fixed once this class initializes.
     */
    public static final String IFANLI_SUPER = "ifanli://m.shop.example/app/show/web?url=http%3a%2f%2fm.shop.example%2fsuper%3flc%3d"
            + VelronoConfig.VELRONO_LC + "_super&wb=2&nologin=1";

    public static boolean isNewUser = false;

    public static boolean hasShownNewUserFlip = false;

    // 登陆成功的广播
    public static final String ACTION_LOGIN_SUCCESS = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".login_success";
    public static final String ACTION_LOGOUT_SUCCESS = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".logout_success";
    // 定义action
    public static final String ACTION_ALARM_SHOW = VelronoConfig.VELRONO_PACKAGE_NAME
            + "show_alarm";
    public static final String ACTION_ALARM_SF_SHOW = VelronoConfig.VELRONO_PACKAGE_NAME
            + "show_sf_alarm";

    // extras
    public static final String EXTRA_LC = "lc";
    public static final String EXTRA_STYLE = "style";
    public static final String EXTRA_URL_SUPER = "url_super";
    public static final String EXTRA_URL_BANNER = "url_banner";
    public static final String EXTRA_URL_NINE = "url_nine";
    public static final String EXTRA_DISCOVER = "discover";
    public static final String EXTRA_USER_PHONE = "user_phone";
    public static final String EXTRA_NEW_USER = "is_new_user";
    /**
     * Unlike the other extra keys, this one is not final and can be reassigned at runtime.
     */
    public static String EXTRA_SHOW_PROGRESSBAR = "show_progress_bar";

    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_GO_LOGIN = "goLogin";
    
    public static final String EXTRA_TASK = "task";
    public static final String EXTRA_ISVIRTUAL = "isVirtual";
    public static final String EXTRA_FGMFlAG="fgmFlag";
    
    public static final String EXTRA_ALARM_ID = "extra_alarm_id";
    public static final String EXTRA_ALARM_SF_KEY = "extra_alarm_sf_key";

    public static final String BIND_PHONE_DATA = "data";

    public static final String WEIXIN_REG_TRACK = "fanliappwechatregistertrack";

    public static final String WEIXIN_LOGIN_TRACK = "fanliappwechatlogintrack";

    public static final String WEIXIN_NOPAGE_TRACK = "fanliappwechatloginnopagetrack";
    // SharePreference
    public static String SP_USER_NAME = "user_name";
    public static boolean goOutApp = false;

    // params
    public static final String KEY_MORE_ITEMS = "more_items";
    public static final String PARAMS_TARGET_URL = "targeturl";
    public static final String PARAMS_TARGET_MSG = "targetmsg";
    public static final String PARAMS_TARGET_ID = "targetid";

    public static final String LC_DEFAULT = "and_default_lc";
    public static final String OPEN_ID_FORCE_REF = "native_force_reg";
    public static final String OPEN_ID_REF = "native_openid";

    public static final int SHOP_ID_TB = 712;
    public static final int SHOP_ID_JD = 544;
    
 // actions
    public static final String ACTION_FINISH_ACTIVITY = "com.velrono.android.action.finish_activity";
    public static final String ACTION_UPDATE_SEND = "app_update_send";
    public static final String ACTION_NEWS_SEND = "app_news_send";
 // GENDER
    public static int GENDER = 2;
    
    //promotion
    public static final String PROMOTION_PLASH = "launch";
    public static final String PROMOTION_REGISTER="register";
    public static final String PROMOTION_LOGIN="login";
    
    public static final String PROMOTION_ACCOUNT = "account";
    
    
    /**
     * This action name has no package prefix, so senders and receivers must use exactly this
     * string.
     */
    public static final String ACTION_LOAD_CERT_FINISH = "load_cert_finish";
}
