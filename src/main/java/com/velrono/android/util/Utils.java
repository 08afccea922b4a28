package com.velrono.android.util;

import java.text.ParseException;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.CustomUrlBridgeActivity;
import com.velrono.android.activity.NoAnimationDialogActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.base.BaseFragmentWebview;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.InterstitialBean;
import com.velrono.android.bean.MappingRule;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.SuperfanActionBean;
import com.velrono.android.bean.SuperfanChoice;
import com.velrono.android.bean.TaobaoKey;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.dynamic.MD5;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.implement.VelronoBitmapHandler;
import com.velrono.android.manager.CustomUrlBridgeController;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.util.downloader.ConnectionUtil;
import com.velrono.android.view.SuperfanBaseView;
import com.velrono.android.view.SuperfanCircleImageView;
import com.taobao.top.android.TopAndroidClient;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.json.JSONObject;

/**
 * App-wide static helpers: login state, device and package info, validators, preferences, app-scheme
 * links, go-shop tracking urls and small dialogs.
 */
public class Utils {

    /** The go-shop redirect on the fun host; it takes the target as "go". */
    private static final String GOSHOP_URL = "http://fun.shopdemo.example/goshop/go";

    private static final String TAOBAO_PACKAGE = "com.taobao.taobao";
    private static final String TOP_REDIRECT_URI = "fanliapp://";
    private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?%?");

    private static long sLastClickTime;

    // ---- login ----

    public static boolean isUserOAuthValid() {
        return isUserOAuthValid(VelronoApplication.userAuthdata);
    }

    public static boolean isUserOAuthValid(UserOAuthData data) {
        return data != null && data.id > 0 && !TextUtils.isEmpty(data.verifyCode);
    }

    // ---- validators ----

    public static boolean validateMail(String s) {
        return s != null && s.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    }

    /** A mainland mobile number: 11 digits starting with 1. */
    public static boolean validatePhone(String s) {
        return s != null && s.matches("^1\\d{10}$");
    }

    /** Visible ASCII only, no blanks; callers check the 8 to 25 length. */
    public static boolean validatePwd(String s) {
        return s != null && s.matches("^[\\x21-\\x7e]+$");
    }

    /** 4 to 20 letters, digits, underscores or Chinese characters. */
    public static boolean validateUserName(String s) {
        return s != null && s.matches("^[a-zA-Z0-9_\\u4e00-\\u9fa5]{4,20}$");
    }

    public static boolean validateNumber(String s) {
        return s != null && s.matches("^\\d+$");
    }

    // ---- strings ----

    public static String getMD5Str(String s) {
        return MD5.hexdigest(s == null ? "" : s);
    }

    public static String nullToBlank(String s) {
        return DatabaseUtil.null2Blank(s);
    }

    public static String replaceBlank(String s) {
        return s == null ? "" : s.replaceAll("\\s", "");
    }

    /** The string as a quoted JavaScript literal. */
    public static String generateJsParamStr(String s) {
        return JSONObject.quote(s == null ? "" : s);
    }

    /** Gzips the UTF-8 text and gives it back as one line of Base64. */
    public static String gzipText(String s) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            GZIPOutputStream gzip = new GZIPOutputStream(bytes);
            gzip.write((s == null ? "" : s).getBytes("UTF-8"));
            gzip.close();
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    public static InputStream String2InputStream(String s) {
        try {
            return new ByteArrayInputStream((s == null ? "" : s).getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            return new ByteArrayInputStream(new byte[0]);
        }
    }

    /** Whole match and groups of the first match of regex in s, or null when none. */
    public static String[] getMatchStr2(String s, String regex) {
        if (TextUtils.isEmpty(s) || TextUtils.isEmpty(regex)) {
            return null;
        }
        try {
            Matcher m = Pattern.compile(regex).matcher(s);
            if (m.find()) {
                String[] result = new String[m.groupCount() + 1];
                for (int i = 0; i <= m.groupCount(); i++) {
                    result[i] = m.group(i);
                }
                return result;
            }
        } catch (RuntimeException e) {
            VelronoLog.w("Utils", "bad regex " + regex);
        }
        return null;
    }

    /** Sorted key=value pairs joined by '&'. */
    public static String buildSmg(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(nullToBlank(e.getValue()));
        }
        return sb.toString();
    }

    public static String buildSmgMd5(Map<String, String> params) {
        return getMD5Str(buildSmg(params));
    }

    /** Numbers in text get numSize (dp) and numColor, the rest textSize. */
    public static SpannableString getTextStyle(String text, int numSize, int textSize, int numColor) {
        String s = text == null ? "" : text;
        SpannableString sp = new SpannableString(s);
        sp.setSpan(new AbsoluteSizeSpan(textSize, true), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        Matcher m = NUMBER.matcher(s);
        while (m.find()) {
            sp.setSpan(new AbsoluteSizeSpan(numSize, true), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(numColor), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sp;
    }

    /** "ff0000" or "#ff0000" with the alpha in front; throws IllegalArgumentException when bad. */
    public static int parseColor(String color, String alpha) {
        String c = color.trim();
        if (c.startsWith("#")) {
            c = c.substring(1);
        }
        return Color.parseColor("#" + (c.length() == 6 ? alpha : "") + c);
    }

    /** Seconds as HHmmss digits. */
    public static String secToTime(int sec) {
        if (sec < 0) {
            sec = 0;
        }
        return String.format(Locale.US, "%02d%02d%02d", sec / 3600, sec % 3600 / 60, sec % 60);
    }

    /** True when installed is at least required, comparing dotted numbers. */
    public static boolean compare(String installed, String required) {
        if (TextUtils.isEmpty(installed) || TextUtils.isEmpty(required)) {
            return false;
        }
        String[] a = installed.split("\\.");
        String[] b = required.split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int x = i < a.length ? toInt(a[i]) : 0;
            int y = i < b.length ? toInt(b[i]) : 0;
            if (x != y) {
                return x > y;
            }
        }
        return true;
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ---- time ----

    public static String getUnixTimestamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /** The time of day as HHmmss, e.g. 083000. */
    public static long getNowTime() {
        return Long.parseLong(new SimpleDateFormat("HHmmss", Locale.US).format(new Date()));
    }

    /** Whether the server time (seconds) lies in [start, end]. */
    public static boolean validSplashTime(Activity activity, String start, String end)
            throws IllegalAccessException, ParseException {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            throw new IllegalAccessException("splash time missing");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        long now = System.currentTimeMillis() + VelronoApplication.getServerNativeTimeDiff(activity) * 1000L;
        return format.parse(start).getTime() <= now && now <= format.parse(end).getTime();
    }

    public static boolean isFastDoubleClick() {
        return isFastDoubleClick(500);
    }

    public static synchronized boolean isFastDoubleClick(int interval) {
        long now = System.currentTimeMillis();
        if (now - sLastClickTime < interval) {
            return true;
        }
        sLastClickTime = now;
        return false;
    }

    public static void executeDelayTaskOnUIThread(Runnable task, long delay) {
        new Handler(Looper.getMainLooper()).postDelayed(task, delay);
    }

    public static void cancelTask(FLAsyncTask<?> task) {
        if (task != null && task.getStatus() != android.os.AsyncTask.Status.FINISHED) {
            task.cancel(true);
        }
    }

    // ---- package and app ----

    public static boolean isDebug(Context context) {
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /** Manifest meta-data REMOVE_ADWALL. */
    public static boolean isRemoveAdwall(Context context) {
        Bundle meta = getMetaData(context);
        return meta != null && meta.getBoolean("REMOVE_ADWALL", false);
    }

    /** The market channel, manifest meta-data UMENG_CHANNEL. */
    public static String getMarketId(Context context) {
        Bundle meta = getMetaData(context);
        Object v = meta == null ? null : meta.get("UMENG_CHANNEL");
        return v == null ? "" : String.valueOf(v);
    }

    private static Bundle getMetaData(Context context) {
        try {
            return context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersion(Context context) {
        return getVersion(context, context.getPackageName());
    }

    public static int getVersion(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context, String packageName) {
        PackageInfo info = getPackageInfo(context, packageName);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static String getVersionStr(Context context) {
        return getVersionName(context, context.getPackageName());
    }

    public static String getVersionStrDebug(Context context) {
        return getVersionStr(context);
    }

    private static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isAppInstalled(Activity activity, String packageName) {
        return getPackageInfo(activity, packageName) != null;
    }

    /** The launcher entries of all installed apps. */
    public static List<ResolveInfo> getAllApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        return context.getPackageManager().queryIntentActivities(intent, 0);
    }

    /** The installed Taobao app, if any; never null. */
    public static List<AppModel> queryAppInfo(Context context) {
        List<AppModel> list = new ArrayList<AppModel>();
        PackageInfo info = getPackageInfo(context, TAOBAO_PACKAGE);
        if (info != null) {
            AppModel app = new AppModel();
            app.setPkgName(TAOBAO_PACKAGE);
            app.setVersionCode(info.versionCode);
            app.setVersionName(info.versionName);
            list.add(app);
        }
        return list;
    }

    /** The shared list of installed packages, filled from the saved list when empty. */
    public static List<String> getIntalledAppList(Context context) {
        List<String> apps = VelronoApplication.installedApps;
        if (apps.isEmpty()) {
            List<String> saved = VelronoBusiness.getInstance(context).getInstalledAppList();
            if (saved != null) {
                apps.addAll(saved);
            }
        }
        return apps;
    }

    /**
     * Activity or activity-alias class name to the scheme name in its "scheme" meta-data (read by
     * loadSchemeName as class name plus variant).
     */
    public static Map<String, String> initSchemeActivityMap(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES | PackageManager.GET_META_DATA);
            if (info.activities != null) {
                for (ActivityInfo ai : info.activities) {
                    String scheme = ai.metaData == null ? null : ai.metaData.getString("scheme");
                    if (!TextUtils.isEmpty(scheme)) {
                        map.put(ai.name, scheme);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            VelronoLog.e("Utils", "no package info");
        }
        return map;
    }

    /** Puts a launcher shortcut to the activity on the home screen. */
    public static void addShortcut(Activity activity) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(activity, activity.getClass());
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, activity.getString(R.string.app_name));
        shortcut.putExtra("duplicate", false);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
        int icon = activity.getApplicationInfo().icon;
        if (icon != 0) {
            shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, icon));
        }
        activity.sendBroadcast(shortcut);
    }

    public static boolean isRunningForground(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> procs = am.getRunningAppProcesses();
        if (procs != null) {
            for (ActivityManager.RunningAppProcessInfo p : procs) {
                if (p.processName.equals(activity.getPackageName())) {
                    return p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo s : services) {
                if (s.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Available memory in KB. */
    public static int getAvailMemory(Activity activity) {
        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return (int) (info.availMem / 1024);
    }

    public static boolean isScreenOn(Context context) {
        return ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isInteractive();
    }

    /** Closes the app: the main screen, a last splash told to exit, then the process. */
    public static void quitApp(Context context) {
        if (AbstractMainTabActivity.getInstance() != null) {
            AbstractMainTabActivity.getInstance().finish();
        }
        Intent intent = new Intent(context, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("EXIT", true);
        context.startActivity(intent);
        MobclickAgent.onKillProcess(context);
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /** Reports an event to the access log on the server. */
    public static void recordAccessLog(Application app, int type, int code, String msg) {
        new AccessLogTask(app, type, code, msg).execute2();
    }

    // ---- screen ----

    public static int dip2px(Context context, float dp) {
        return SuperfanCircleImageView.dip2px(context, dp);
    }

    public static int getScreenWidth(Activity activity) {
        return UIUtils.getScreenWidth(activity);
    }

    public static boolean needChangeTheme() {
        return SkinSettingManager.getInstance(VelronoApplication.instance).getSkinType() != SkinSettingManager.NORMAL;
    }

    // ---- device ----

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @SuppressWarnings("deprecation")
    public static String getIMEI(Context context) {
        try {
            return nullToBlank(telephony(context).getDeviceId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIMSI(Context context) {
        try {
            return nullToBlank(telephony(context).getSubscriberId());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getIccid(Context context) {
        try {
            return nullToBlank(telephony(context).getSimSerialNumber());
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
            return info == null ? "" : nullToBlank(info.getMacAddress());
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMacAddress(Context context) {
        return getLocalMacAddress(context);
    }

    public static String getMac() {
        return getLocalMacAddress(VelronoApplication.instance);
    }

    /** Settings.Secure.ANDROID_ID. */
    public static String getSrcureId(Context context) {
        return nullToBlank(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /** A random id made once per install and kept. */
    public static synchronized String getUUID(Context context) {
        String uuid = VelronoPerference.getString(context, "fl_uuid", "");
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            VelronoPerference.saveString(context, "fl_uuid", uuid);
        }
        return uuid;
    }

    public static String getMobileInfo() {
        return Build.MANUFACTURER + " " + Build.MODEL + ",Android " + Build.VERSION.RELEASE + ",SDK "
                + Build.VERSION.SDK_INT;
    }

    public static String getSDPath() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStorageDirectory().getAbsolutePath() : null;
    }

    // ---- network ----

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnection(Context context) {
        return new ConnectionUtil(null).isWifiConnect(context);
    }

    /** "wifi", "2g", "3g", "4g", "mobile", or "" when offline. */
    public static String getMobileConnectionStr(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            default:
                return "mobile";
        }
    }

    // ---- preferences, assets and raw data ----

    public static void spSave(String key, String value, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static String spCheck(String key, Context context) {
        return spCheck(key, context, "");
    }

    public static String spCheck(String key, Context context, String defValue) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        return sp.getString(key, defValue);
    }

    /** An asset file as text, or null when it cannot be read. */
    public static String getJS(ContextWrapper context, String name) {
        return readFully(FileUtil.getStreamFromAssest(context, name));
    }

    /** The Taobao item-id rules (raw taobao_item_rules). */
    public static String getFromRaw(Context context) {
        return getFromRaw(context, 2);
    }

    /** Bundled rule lists: 1 hijack_rules, 2 taobao_item_rules, 3 shop_rules; "" when missing. */
    public static String getFromRaw(Context context, int type) {
        int[] ids = {R.raw.hijack_rules, R.raw.taobao_item_rules, R.raw.shop_rules};
        if (type < 1 || type > ids.length) {
            return "";
        }
        String s;
        try {
            s = readFully(context.getResources().openRawResource(ids[type - 1]));
        } catch (RuntimeException e) {
            s = null;
        }
        return s == null ? "" : s;
    }

    private static String readFully(InputStream in) {
        if (in == null) {
            return null;
        }
        try {
            return FileUtil.InputStreamToString(in, "UTF-8", 4096);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    public static boolean isImageExsitOnDiskCache(Context context, String url) {
        return !TextUtils.isEmpty(url) && new VelronoBitmapHandler(context).isOnDisk(url);
    }

    /** Fills VelronoApplication.mInterstitialMap, by page name, with the saved ones now on show. */
    public static void loadInterstitialData(Context context) {
        List<InterstitialBean> list = VelronoBusiness.getInstance(context).getInterstitials();
        long now = System.currentTimeMillis() / 1000 + VelronoApplication.getServerNativeTimeDiff(context);
        VelronoApplication.mInterstitialMap.clear();
        if (list != null) {
            for (InterstitialBean bean : list) {
                if (!bean.isHasShow() && bean.getTimeOfBegin() <= now && now <= bean.getTimeOfEnd()) {
                    VelronoApplication.mInterstitialMap.put(bean.getPageName(), bean);
                }
            }
        }
    }

    // ---- Taobao TOP client ----

    private static TaobaoKey getTaobaoKey(Context context, String prefix) {
        TaobaoKey key = new TaobaoKey();
        key.key = VelronoPerference.getString(context, prefix + "key", null);
        key.secret = VelronoPerference.getString(context, prefix + "secret", null);
        key.uuid = VelronoPerference.getString(context, prefix + "uuid", null);
        return key;
    }

    /** Registers the client of the saved primary app key. */
    public static void initTopClientPrimary(Context context) {
        TaobaoKey key = getTaobaoKey(context, "taobao_primary_");
        if (!TextUtils.isEmpty(key.key) && !TextUtils.isEmpty(key.secret)) {
            TopAndroidClient.registerAndroidClient(context.getApplicationContext(), key.key, key.secret,
                    TOP_REDIRECT_URI);
        }
    }

    /** The client of the primary app key (the placeholder key PullService registers if none is saved). */
    public static TopAndroidClient getTopAndroidClientPrimary(Context context) {
        TaobaoKey key = getTaobaoKey(context, "taobao_primary_");
        String appKey = TextUtils.isEmpty(key.key) ? "YOUR_APP_KEY" : key.key;
        TopAndroidClient client = TopAndroidClient.getAndroidClientByAppKey(appKey);
        if (client == null) {
            TopAndroidClient.registerAndroidClient(context.getApplicationContext(), appKey,
                    TextUtils.isEmpty(key.secret) ? "YOUR_APP_SECRET" : key.secret, TOP_REDIRECT_URI);
            client = TopAndroidClient.getAndroidClientByAppKey(appKey);
        }
        return client;
    }

    /** Makes the secondary app key the primary one and the other way round. */
    public static void swapTwoKeys(Context context) {
        TaobaoKey primary = getTaobaoKey(context, "taobao_primary_");
        TaobaoKey secondary = getTaobaoKey(context, "taobao_secondary_");
        if (TextUtils.isEmpty(secondary.key)) {
            return;
        }
        VelronoPerference.saveTaobaoPrimaryKey(context, secondary);
        VelronoPerference.saveTaobaoSecondaryKey(context, primary);
        initTopClientPrimary(context);
    }

    /** Nothing to clear: no pid list is kept. */
    public static void clearPidList() {
    }

    // ---- tracking urls ----

    /** Sets the lc parameter of an http url; other urls and an empty lc are left as they are. */
    public static String urlToLc(String url, String lc) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(lc)) {
            return url;
        }
        VelronoUrl u = new VelronoUrl(url);
        u.addOrReplaceQuery("lc", lc);
        String s = u.build();
        return TextUtils.isEmpty(s) ? url : s;
    }

    /** The url without the login parameters, plus the app's source and version. */
    public static String buildUrlNoLogin(Context context, String url) {
        VelronoUrl u = new VelronoUrl(url);
        u.removeQuery("uid");
        u.removeQuery("sn");
        u.removeQuery("verify_code");
        u.addOrReplaceQuery("c_src", String.valueOf(VelronoConfig.FLAG_SRC_ANDROID));
        u.addOrReplaceQuery("c_v", VelronoConfig.APP_VERSION_CODE);
        String s = u.build();
        return TextUtils.isEmpty(s) ? url : s;
    }

    public static String getGoShopSn(long uid) {
        return getMD5Str(uid + nullToBlank(VelronoApplication.userAuthdata.verifyCode));
    }

    /** A url already in its final form, with lc (when absent) and the user's uid and sn. */
    public static String getAlreadyPackedAuthGoshop(Context context, String url) {
        return getAlreadyPackedAuthGoshop(context, url, null);
    }

    public static String getAlreadyPackedAuthGoshop(Context context, String url, String lc) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        VelronoUrl u = new VelronoUrl(url);
        if (!TextUtils.isEmpty(lc)) {
            u.addQuery("lc", lc);
        }
        if (isUserOAuthValid()) {
            long uid = VelronoApplication.userAuthdata.id;
            u.addOrReplaceQuery("uid", String.valueOf(uid));
            u.addOrReplaceQuery("sn", getGoShopSn(uid));
        }
        String s = u.build();
        return TextUtils.isEmpty(s) ? url : s;
    }

    /** As above; a go-shop url without a shop id gets defaultId. */
    public static String getAlreadyPackedAuthGoshop(BaseSherlockActivity activity, String url, int defaultId,
            String lc) {
        VelronoUrl u = new VelronoUrl(url);
        u.addQuery("id", String.valueOf(defaultId));
        String s = u.build();
        return getAlreadyPackedAuthGoshop(activity, TextUtils.isEmpty(s) ? url : s, lc);
    }

    /** The go-shop redirect to url, tracked with lc and the user. */
    public static String getAuthPacketGoshop(Context context, String url, String lc) {
        String go = GOSHOP_URL + "?go=" + encode(url) + "&gk=android";
        return getAlreadyPackedAuthGoshop(context, go, TextUtils.isEmpty(lc) ? Const.LC_DEFAULT : lc);
    }

    /** Form data for VelronoConfig.getGoUrl: the user's login and the page (go) to open with it. */
    public static String getPacketGoUrlPostData(Context context, String url) {
        StringBuilder sb = new StringBuilder();
        if (isUserOAuthValid()) {
            UserOAuthData auth = VelronoApplication.userAuthdata;
            sb.append("uid=").append(auth.id).append("&verify_code=").append(encode(auth.verifyCode)).append('&');
        }
        sb.append("c_src=").append(VelronoConfig.FLAG_SRC_ANDROID).append("&c_v=")
                .append(encode(VelronoConfig.APP_VERSION_CODE)).append("&go=").append(encode(url));
        return sb.toString();
    }

    /** Packs the url and makes its go-url form data in one step. */
    public static String getPacketGoUrlPostDataOnce(Activity activity, String url) {
        return getPacketGoUrlPostData(activity, getAlreadyPackedAuthGoshop(activity, url));
    }

    public static boolean isGoshop(String url) {
        return WebUtils.isGoshop(url);
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }

    // ---- app-scheme links ----

    /** Server links in the ifanli:// scheme, in the app's own scheme. */
    private static String toAppScheme(String url) {
        if (url != null && url.startsWith("ifanli://") && !"ifanli".equals(VelronoConfig.VELRONO_SCHEME)) {
            return VelronoConfig.VELRONO_SCHEME + url.substring("ifanli".length());
        }
        return url;
    }

    public static boolean isVelronoScheme(String url) {
        String prefix = VelronoConfig.VELRONO_SCHEME + "://";
        return url != null && url.regionMatches(true, 0, prefix, 0, prefix.length());
    }

    private static Intent schemeIntent(Context context, String url, String lc) {
        Uri uri = Uri.parse(url);
        if (!TextUtils.isEmpty(lc) && uri.isHierarchical() && uri.getQueryParameter("lc") == null) {
            uri = uri.buildUpon().appendQueryParameter("lc", lc).build();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setClass(context, CustomUrlBridgeActivity.class);
        intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        return intent;
    }

    public static boolean openVelronoScheme(Context context, String url) {
        return openVelronoScheme(context, url, -1, null);
    }

    public static void openVelronoScheme(Context context, String url, String lc) {
        openVelronoScheme(context, url, -1, lc);
    }

    /**
     * Opens an app-scheme link through CustomUrlBridgeActivity, for a result when requestCode is
     * not negative; false when the url is no such link.
     */
    public static boolean openVelronoScheme(Context context, String url, int requestCode, String lc) {
        url = toAppScheme(url);
        if (context == null || !isVelronoScheme(url)) {
            return false;
        }
        Intent intent = schemeIntent(context, url, lc);
        try {
            if (context instanceof Activity) {
                if (requestCode >= 0) {
                    ((Activity) context).startActivityForResult(intent, requestCode);
                } else {
                    context.startActivity(intent);
                }
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** As above, the result going to the web page fragment. */
    public static void openVelronoScheme(Context context, BaseFragmentWebview fragment, String url, int requestCode,
            String lc) {
        url = toAppScheme(url);
        if (fragment != null && fragment.isAdded() && requestCode >= 0 && isVelronoScheme(url)) {
            fragment.startActivityForResult(schemeIntent(context, url, lc), requestCode);
        } else {
            openVelronoScheme(context, url, requestCode, lc);
        }
    }

    /** Hands a link of another app's scheme to the system; false for web, file and script urls. */
    public static boolean openCustomScheme(Context context, String url) {
        String scheme = TextUtils.isEmpty(url) ? null : Uri.parse(url).getScheme();
        if (scheme == null || scheme.startsWith("http") || "file".equals(scheme) || "javascript".equals(scheme)
                || "about".equals(scheme) || "data".equals(scheme)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            VelronoLog.w("Utils", "no app for " + url);
        }
        return true;
    }

    /** Opens an app-scheme link, or a web page in the app's browser. */
    public static void openUrl(FragmentActivity activity, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (!openVelronoScheme(activity, url)) {
            if (url.startsWith("http")) {
                IfanliUtils.openWebByIfanli(activity, url);
            } else {
                openCustomScheme(activity, url);
            }
        }
    }

    /**
     * Rewrites a link by the server's mapping rules: a native page whose rule says SHOW_H5 becomes its
     * web page, a web page matched by a SHOW_NATIVE rule becomes the native page.
     */
    public static String convertIfanli(String ifanli, Map<String, MappingRule> mappings, Context context) {
        if (TextUtils.isEmpty(ifanli) || mappings == null || mappings.isEmpty()
                || VelronoPerference.getInt(context, "ifanli_open", 1) != 1) {
            return ifanli;
        }
        Uri uri = Uri.parse(ifanli);
        String result = null;
        if (CustomUrlBridgeController.PATH_NATIVE.equals(uri.getPath())) {
            MappingRule rule = mappings.get(uri.getQueryParameter("name"));
            if (rule != null && rule.getStrategy() == MappingRule.SHOW_H5) {
                result = applyRule(ifanli, rule.getNativetoh5regular(), rule.getNativetoh5fromat());
                if (result != null && result.startsWith("http")) {
                    result = VelronoConfig.VELRONO_SCHEME + "://" + uri.getAuthority()
                            + CustomUrlBridgeController.PATH_WEB + "?url=" + encode(result);
                }
            }
        } else if (CustomUrlBridgeController.PATH_WEB.equals(uri.getPath())) {
            String url = uri.getQueryParameter("url");
            for (MappingRule rule : mappings.values()) {
                if (url != null && result == null && rule.getStrategy() == MappingRule.SHOW_NATIVE) {
                    result = applyRule(url, rule.getH5tonregular(), rule.getH5tonfromat());
                }
            }
        }
        return result == null ? ifanli : toAppScheme(result);
    }

    /** format filled (String.format) with the groups of regular's first match in input. */
    private static String applyRule(String input, String regular, String format) {
        String[] groups = getMatchStr2(input, regular);
        if (groups == null || TextUtils.isEmpty(format)) {
            return null;
        }
        Object[] args = new Object[groups.length - 1];
        System.arraycopy(groups, 1, args, 0, args.length);
        try {
            return String.format(format, args);
        } catch (RuntimeException e) {
            return null;
        }
    }

    // ---- actions, promotions and dialogs ----

    /** A product click: the go-shop flow of NineUtils. */
    public static void doGenDan(BaseSherlockActivity activity, String shopid, long pid, String url, String sclick,
            String lc, boolean isThs) {
        NineUtils.doGenDan(activity, shopid, pid, url, sclick, lc, isThs);
    }

    public static void doAction(BaseSherlockActivity activity, SuperfanActionBean action, String lc) {
        doAction(activity, action, lc, 0);
    }

    public static void doAction(BaseSherlockActivity activity, SuperfanActionBean action, String lc, int style) {
        doAction(activity, action, lc, style, -1);
    }

    /**
     * Action type 2 opens its link; any other type shows its info in a dialog whose one button
     * follows the first choice (as NewTHSListItemFragment does); no choice, nothing.
     */
    public static void doAction(final BaseSherlockActivity activity, SuperfanActionBean action, final String lc,
            final int style, final int requestCode) {
        if (activity == null || action == null) {
            return;
        }
        if (action.getType() == 2) {
            SuperfanBaseView.onViewClicked(action.getLink(), activity, lc, style, requestCode);
            return;
        }
        List<SuperfanChoice> choices = action.getChoiceList();
        if (choices == null || choices.isEmpty()) {
            return;
        }
        final String link = choices.get(0).getLink();
        View layout = LayoutInflater.from(activity).inflate(R.layout.activity_dialog_with_one_button, null);
        setText(layout, R.id.tv_superfan_presell_hint, action.getInfo());
        setText(layout, R.id.tv_bottom_button, choices.get(0).getName());
        NoAnimationDialogActivity.initDialog(layout, new int[] {R.id.rl_bottom_button},
                new NoAnimationDialogActivity.OnClickDialogListener() {
                    @Override
                    public void onClickDialog(View view, Activity dialog) {
                        SuperfanBaseView.onViewClicked(link, activity, lc, style, requestCode);
                        dialog.finish();
                    }
                });
        activity.startActivity(new Intent(activity, NoAnimationDialogActivity.class));
    }

    private static void setText(View layout, int id, String text) {
        if (!TextUtils.isEmpty(text)) {
            ((TextView) layout.findViewById(id)).setText(text);
        }
    }

    /** The two-button dialog screen; the listener gets the rl_left_button and rl_right_button clicks. */
    public static void showDialogWithTwoButtons(Context context, String info, String left, String right,
            NoAnimationDialogActivity.OnClickDialogListener listener) {
        View layout = LayoutInflater.from(context).inflate(R.layout.activity_dialog_with_two_buttons, null);
        setText(layout, R.id.tv_superfan_soldout_hint, info);
        setText(layout, R.id.tv_left_button, left);
        setText(layout, R.id.tv_right_button, right);
        NoAnimationDialogActivity.initDialog(layout, new int[] {R.id.rl_left_button, R.id.rl_right_button}, listener);
        Intent intent = new Intent(context, NoAnimationDialogActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Asks before leaving for the Taobao app; "don't ask again" sets VelronoApplication.infoFlag.
     */
    public static void showGoTaobaoDialog(Context context, final IOnClickListener listener) {
        new AlertDialog.Builder(context).setTitle(R.string.tip).setMessage(R.string.go_taobao_tip)
                .setPositiveButton(R.string.button_confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onClick();
                    }
                }).setNeutralButton(R.string.no_more_remind, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        VelronoApplication.infoFlag = true;
                        listener.onClick();
                    }
                }).setNegativeButton(R.string.button_cancel, null).show();
    }

    /** After sign-up or login: the welcome page when the server asks for it. */
    public static void showWelcomPage(Activity activity, RegisterBean result) {
        if (result != null && result.getShowWelcom() == 1 && !TextUtils.isEmpty(result.getWelcomPage())) {
            IfanliUtils.openWebByIfanli(activity, result.getWelcomPage());
        }
    }

    /** Marks a promotion handled and drops it from the saved promotions. */
    public static void handleAfterPromotion(Context context, PromotionBean bean) {
        bean.used = true;
        PromotionStruct data = VelronoApplication.getPromotionData();
        if (data != null && data.map != null && data.map.remove(bean.pos) != null) {
            PromotionStruct.save2File(data);
        }
    }

    /**
     * Shows a promotion: type 1 as the screen's layer, type 2 by opening its link once while it is
     * on.
     */
    public static void doPromotion(Context context, PromotionBean bean) {
        if (bean == null || !PromotionBean.isDataValid(bean)) {
            return;
        }
        if (bean.type == 1) {
            if (context instanceof BaseSherlockActivity && ((BaseSherlockActivity) context).showLayer(bean)) {
                handleAfterPromotion(context, bean);
            }
        } else if (bean.isLayerValid()) {
            handleAfterPromotion(context, bean);
            VelronoLocalEngine.getInstance(context).savePromotionData(bean.id);
            String link = toAppScheme(bean.link);
            if (isVelronoScheme(link)) {
                openVelronoScheme(context, link);
            } else if (link.startsWith("http")) {
                IfanliUtils.openWebByIfanli(context, link);
            }
        }
    }
}
