/*
 * Sets up the main process's Application and keeps a large set of process-wide static fields that
 * other code reads and writes. onCreate records the instance, sets up the dynamic class loader and
 * runs initVelronoConfig in every process. Only when the current process name equals
 * VELRONO_PACKAGE_NAME does it go on to restore the user token, create the shared VelronoApi, load
 * the device certificate, start PullService, clear home caches after a version change and start
 * the Taobao SDK. initVelronoConfig is meant to be overridden, and it must run before the process
 * check because subclasses set the package name there.
 */
package com.velrono.android.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;

import com.velrono.android.bean.Account;
import com.velrono.android.bean.AngelBean;
import com.velrono.android.bean.CartLayerInfoBean;
import com.velrono.android.bean.ConfigVelronoRule;
import com.velrono.android.bean.ConfigResource;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.MappingRule;
import com.velrono.android.bean.PageTitleBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.ResourceApplicationBean;
import com.velrono.android.bean.ShopAccountConfig;
import com.velrono.android.bean.ShopBean;
import com.velrono.android.bean.SuperfanLimitedBean;
import com.velrono.android.bean.SwitchBean;
import com.velrono.android.bean.TaobaoCatalog;
import com.velrono.android.bean.TaobaoHintBean;
import com.velrono.android.bean.TaobaoOrderConfig;
import com.velrono.android.bean.UpdateInfoBean;
import com.velrono.android.bean.UrlFilterBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.dynamic.DynamicClassLoaderManager;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.fragment.SuperfanFragment;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.FileUtil;
import com.velrono.android.util.IGetActivityClass;
import com.velrono.android.util.Utils;
import com.velrono.client.ApiContext;
import com.taobao.tae.sdk.TaeSDK;
import com.taobao.tae.sdk.callback.InitResultCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 属于主进程的Application
 */
public class VelronoApplication extends Application {

    /**
     * 程序是否是新安装 内部参数
     */
    public static boolean isNewDevice = false;

    /**
     * 服务器时间与本地时间的差距
     */
    public static long serverNativeTimeDiff = 0;

    /**
     * Shared holder that starts as an empty bean rather than null, so readers need no null check
     * before it is filled.
     */
    public static UpdateInfoBean updateInfo = new UpdateInfoBean();

    /**
     * Replaced as a whole in initUserData rather than edited in place. Being volatile, each new
     * reference is visible to other threads.
     */
    public static volatile UserOAuthData userAuthdata = new UserOAuthData();

    /**
     * Volatile like userAuthdata, so swapping in a new bean is visible across threads.
     */
    public static volatile ResourceApplicationBean resourceData = new ResourceApplicationBean();

    /**
     * 搜索框key
     */
    public static String SEARCH_HINT;

    public static boolean isWifi = false;

    /**
     * 虚拟设备
     */
    static public boolean isVirtual = false;

    /**
     * 屏幕宽高
     */
    static public int SCREEN_WIDTH = 0;

    static public int SCREEN_HEIGHT = 0;

    /**
     * 推送token
     */
    static public String miPushRegId;

    /**
     * 图片匹配规则
     */

    public static Map<String, MappingRule> ifanliMappings;

    public static PromotionStruct globalPromotion = null;

    public static List<UrlFilterBean> pageSchemeRege = new ArrayList<UrlFilterBean>();

    public static ArrayList<PageTitleBean> pageTitleBeans = new ArrayList<PageTitleBean>();

    public static HashMap<String, ArrayList<ShopBean>> shopbeanCatch = new HashMap<String, ArrayList<ShopBean>>();

    /**
     * 稍后消除的按钮titleid
     */
    public static Map<String, String> webPageActionMap = new HashMap<String, String>();

    /**
     * 插屏广告缓存
     */
    public static HashMap<String, InterstitialBean> mInterstitialMap = new HashMap<String, InterstitialBean>();

    public static CartLayerInfoBean cartLayerInfo = new CartLayerInfoBean();

    public static HashMap<String, String> shoptitleCatch = new HashMap<String, String>();

    public static boolean infoFlag = false;

    public static boolean taobaoFlag = false;

    /**
     * 保存店铺返利搜索ID与分享URL的对应关系
     */
    public static ConcurrentHashMap<String, String> maHashMap = new ConcurrentHashMap<String, String>();

    /**
     * @Deprecated - 已废弃
     */
    @Deprecated
    public static ConcurrentHashMap<String, Account> accJSHashMap = new ConcurrentHashMap<String, Account>();

    public static ShopAccountConfig sShopAccountConfig = new ShopAccountConfig();

    public static ConcurrentHashMap<String, String[]> bannerRemoveJsMap = new ConcurrentHashMap<String, String[]>();

    /**
     * api调用错误语列表
     */
    public static Vector<String> apiErrors = new Vector<String>();

    /**
     * 手机参数
     */
    public static ApiContext apiContext = new ApiContext("2", 1000);

    public static SwitchBean switchGroup = new SwitchBean();

    public static ConcurrentHashMap<String, String> exceptionMap = new ConcurrentHashMap<String, String>();

    public static Map<String, EntryList> entryGroup = new HashMap<String, EntryList>();

    public static AngelBean angelBean;

    /**
     * 检测是否是mainActivity
     */
    public static boolean mainFlag = false;

    public static boolean loadCertFinish = false;

    /**
     * Set at the very start of onCreate, so it is non-null in every process once the application
     * has been created.
     */
    public static Application instance = null;

    public static List<String> tbidBuffer = new ArrayList<>();

    public static TaobaoHintBean taobaoHintBean;

    public static TaobaoOrderConfig taobaoOrderConfig = new TaobaoOrderConfig();

    public static ConfigVelronoRule velronoRuleConfig = new ConfigVelronoRule();

    public static List<TaobaoCatalog> taobaoCatalogs;

    public static List<String> installedApps = new ArrayList<String>();

    public static Activity mTHSActivity = null;

    /**
     * Left unset here. A subclass such as FanlicApplication assigns it in its own onCreate.
     */
    public static IGetActivityClass mIGetActivityClass;

    public static ConfigResource configResource = new ConfigResource();

    //jd order regex list
    public static List<String> jdRegList = new ArrayList<String>();

    /**
     * Created only in the main process, so it stays null in any other process of the app.
     */
    public static VelronoApi mApi;

    //store the scheme and activity/activityalias class name mapping in manifest
    public static Map<String, String> mSchemeActivityMap;

    @Override
    public void onCreate() {
        super.onCreate();
        // This is set before any other setup step, so code reached from the calls below can
        // already use it.
        instance = this;
        // The class loader is set up before initVelronoConfig, in every process, ahead of the
        // main-process check.
        DynamicClassLoaderManager.initVelronoClassLoader(this);
        DynamicClassLoaderManager.setDynamicLoader(getApplicationContext());
//        取缓存的config文件
        initVelronoConfig();

        // Everything in this block runs only in the main process. Other processes finish onCreate
        // with only the config and the class loader initialized.
        if (isMainApplication()) {
            CookieSyncManager.createInstance(getApplicationContext());

            // 获取本地存储的用户oauth信息
            initUserData();
            // 初始化API
            mApi = new VelronoApi(this);

            // The crash handler is installed only in non-debug builds, as decided by
            // initVelronoConfig earlier.
            if (!VelronoConfig.isDebug) {
                CrashException customException = CrashException
                        .getInstance();
                customException.init(getApplicationContext());
            }
            // 加载device证书
            DeviceBiz deviceBiz = new DeviceBiz(this, apiContext);
            // This uses the shared static apiContext, so the certificate state it loads is tied to
            // that one object.
            deviceBiz.loadCertFromLocal();
            startService(new Intent(this, PullService.class));

            String oldVersion = VelronoPerference.getString(this, "version_code", "");
            Const.oldVersion = oldVersion;
            String app_ver = VelronoConfig.APP_VERSION_CODE;

            // The caches are cleared when no version was stored or the stored version differs. For
            // example, a stored "5.0" against a current "5.1" removes entry_cache and home_cache
            // and then saves "5.1". A matching version leaves both caches untouched.
            if (TextUtils.isEmpty(oldVersion) || !oldVersion.equals(app_ver)) {
                // 删除首页缓存入口
                VelronoPerference.remove(this, "entry_cache");
                VelronoPerference.remove(this, "home_cache");
                VelronoPerference.saveString(this, "version_code", app_ver);
            }
            //init the scheme and activity/activityalias class name mapping in manifest
            mSchemeActivityMap = Utils.initSchemeActivityMap(getApplicationContext());

            // Records the launch time under open_app_time on every main-process start.
            Utils.spSave("open_app_time",
                    Utils.getUnixTimestamp(), getApplicationContext());

            // 淘宝SDK初始化
            TaeSDK.setEnvIndex(1);
            // The SDK starts asynchronously and onCreate does not wait for it. Both outcomes are
            // only logged, so nothing here depends on whether it succeeded.
            TaeSDK.asyncInit(this, new InitResultCallback() {
                @Override
                public void onSuccess() {
                    // initialize success
                    VelronoLog.w("czy", "tae init success");
                }

                @Override
                public void onFailure(int code, String msg) {
                    // initialize fail
                    VelronoLog.w("czy", "tae init fail:" + code + " " + msg);
                }
            });
        }
    }

    /**
     * 初始化用户数据
     */
    private void initUserData() {
        // The stored token comes first. The file fallback below runs only when that token fails
        // the validity check.
        userAuthdata = VelronoPerference.getAuthToken(this);
        if (!Utils.isUserOAuthValid()) {
            String data = null;
            StringBuilder sb = new StringBuilder();
            // The first candidate path is the external storage root, then VELRONO_CACHE_DIR, then
            // "d".
            File f1 = new File(sb.append(Environment
                    .getExternalStorageDirectory().getAbsolutePath())
                    .append(VelronoConfig.VELRONO_CACHE_DIR).append("d")
                    .toString());
            if (f1.exists()) {
                data = FileUtil.readJustFromSDcard(getApplicationContext(), f1);
                // The second path, /Android/data/d under the external storage root, is tried when
                // the first file exists but reads back empty. The else branch tries it when the
                // first file is missing.
                if (TextUtils.isEmpty(data)) {
                    sb = new StringBuilder();
                    File f2 = new File(sb.append(Environment
                            .getExternalStorageDirectory()
                            .getAbsolutePath())
                            .append("/Android/data/d").toString());
                    if (f2.exists()) {
                        data = FileUtil.readJustFromSDcard(
                                getApplicationContext(), f2);
                    }
                }
            } else {
                sb = new StringBuilder();
                File f2 = new File(sb.append(Environment
                        .getExternalStorageDirectory().getAbsolutePath())
                        .append("/Android/data/d").toString());
                if (f2.exists()) {
                    data = FileUtil.readJustFromSDcard(
                            getApplicationContext(), f2);
                }
            }
            if (!TextUtils.isEmpty(data)) {
                try {
                    // The limit of 2 splits only at the first "@". For example, "123@ab" gives id
                    // 123 and vc "ab", while "1@a@b" gives vc "a@b". Data with no "@" or a
                    // non-numeric id throws, and the catch below leaves userAuthdata as it came
                    // from preferences.
                    String[] sp = data.split("@", 2);
                    long id = Long.parseLong(sp[0]);
                    String vc = sp[1];
                    userAuthdata = new UserOAuthData(id, vc);
                    userAuthdata.loginType = UserOAuthData.TYPE_VISUAL;
                    // The visual account is saved to preferences only if it passes the validity
                    // check. Otherwise it stays only in the static field.
                    if (Utils.isUserOAuthValid(userAuthdata)) {
                        if (mApi != null) {
                            mApi.setAuthData(userAuthdata);
                        }
                        VelronoPerference.saveAuthToken(getApplicationContext(),
                                userAuthdata);
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * This runs in every process, before the main-process check. Subclasses override it and call
     * super first, so their assignments replace the ones made here.
     */
    protected void initVelronoConfig() {
        VelronoConfig.isDebug = Utils.isDebug(getApplicationContext());
        VelronoConfig.removeAdwall = Utils.isRemoveAdwall(getApplicationContext());
        VelronoConfig.APP_VERSION_CODE = Utils.getVersionStrDebug(getApplicationContext());
        VelronoConfig.APP_VERSION_CODE_SHOW = Utils.getVersionStr(getApplicationContext());
        VelronoConfig.APP_VERSION_CODE_PUSH = String.valueOf(Utils.getVersion(getApplicationContext()));

        try {
            // The bundled defaults load first. If this step throws, entryGroup keeps its initial
            // empty map.
            String localCache = Utils.getJS(this, "entries_default.json");
            EntryGroup entryGroup = new EntryGroup(localCache);
            VelronoApplication.entryGroup = entryGroup.getEntryListMap();
            localCache = VelronoPerference.getString(getApplicationContext(), "entry_cache", "");
            // Both an empty string and the literal text "null" count as having no cache, so the
            // defaults are kept in those cases.
            if (!TextUtils.isEmpty(localCache) && !"null".equals(localCache)) {
                // The cache is parsed before entryGroup is touched. If parsing throws, the
                // defaults loaded above remain in place.
                EntryGroup entryGroupCache = new EntryGroup(localCache);
                Map<String, EntryList> temp = entryGroupCache.getEntryListMap();
                // A fresh HashMap replaces the defaults entirely, so default keys that are missing
                // from the cache are dropped.
                VelronoApplication.entryGroup = new HashMap<String, EntryList>();
                for (String key : temp.keySet()) {
                    VelronoApplication.entryGroup.put(key, temp.get(key));
                }
            }
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        } catch (HttpException e) {
            e.printStackTrace();
        }

        // 从本地缓存中读取每日限量商品数据
        new Thread() {

            @Override
            public void run() {
                SuperfanLimitedBean bean = SuperfanLimitedBean.readFromFile(getApplicationContext());
                SuperfanFragment.LIMITED_DATA = SuperfanLimitedBean
                        .cloneLimitedData(bean);
            }
        }.start();
    }

    // 判断当前进程是否为主进程
    private boolean isMainApplication() {
        // The name starts empty, so if no running process matches this pid the comparison below
        // returns false.
        String currentProcName = "";
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo processInfo : manager.getRunningAppProcesses()) {
            if (processInfo.pid == pid) {
                currentProcName = processInfo.processName;
            }
        }

        // VELRONO_PACKAGE_NAME must already be set by initVelronoConfig, which is why onCreate
        // calls that method first. Any process whose name differs from the package name, such as
        // one with a suffix, counts as not main.
        return VelronoConfig.VELRONO_PACKAGE_NAME.equals(currentProcName);
    }

    /**
     * The promotion data is loaded from file on the first call and cached. If the read returns
     * null, the next call tries the file again.
     */
    public static PromotionStruct getPromotionData() {
        if (globalPromotion == null)
            globalPromotion = PromotionStruct.readFromFile();
        return globalPromotion;
    }

    /**
     * 获取服务器时间与本地时间的差距
     */
    public static long getServerNativeTimeDiff(Context context) {
        // Returns the stored offset between server and local time, which is 0 until something
        // assigns serverNativeTimeDiff.
        return serverNativeTimeDiff;
    }

}
