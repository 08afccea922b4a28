/*
 * Background Android service that turns system and in-app broadcasts into scheduled data
 * refreshes, promotion delivery and monitoring of the app in use. onCreate registers the
 * receivers. onStartCommand schedules the pull loop, the screen-lock policy check and the app-list
 * broadcast, then loads the device certificate unless EXTRA_PULLSERVICE_ONLY is set. Finishing a
 * start-up certificate load runs first-launch setup in notifySplash; finishing a foreground load
 * runs doBackToForground, whose refreshers mostly consult needUpdate against per-key timestamps in
 * seconds written by saveUpdateTime. A worker thread watches the top task and hands matching
 * packages to a main-thread Handler that uploads a money value.
 */
package com.velrono.android.service;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.activity.AbstractMainTabActivity;
import com.velrono.android.activity.SplashActivity;
import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.DynamicTask;
import com.velrono.android.asynctask.GetMappingRulesTask;
import com.velrono.android.asynctask.GetResourceTask;
import com.velrono.android.asynctask.GetServerTimeTask;
import com.velrono.android.asynctask.GetUpdateInfoTask;
import com.velrono.android.asynctask.GetXMLTask;
import com.velrono.android.asynctask.PromotionTask;
import com.velrono.android.asynctask.RenewTask;
import com.velrono.android.asynctask.ScreenLockPolicyTask;
import com.velrono.android.bean.AppModel;
import com.velrono.android.bean.HelpBean;
import com.velrono.android.bean.HotWordBean;
import com.velrono.android.bean.MappingRuleList;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.UnlockVelronoUploadBean;
import com.velrono.android.bean.UpdateInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.manager.AppMarketManager;
import com.velrono.android.manager.FileCache;
import com.velrono.android.manager.ScreenLockManager;
import com.velrono.android.manager.UpdateManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.push.PullHandler;
import com.velrono.android.receiver.AppActionReceiver;
import com.velrono.android.receiver.ConnectivityReceiver;
import com.velrono.android.receiver.DownloadCompleteReceiver;
import com.velrono.android.receiver.FrogroundBackgroundReceiver;
import com.velrono.android.receiver.HomeKeyReceiver;
import com.velrono.android.receiver.PromotionReceiver;
import com.velrono.android.receiver.PushShowReceiver;
import com.velrono.android.receiver.ReceiverCallback;
import com.velrono.android.receiver.ScreenIssueReceiver;
import com.velrono.android.receiver.UiReceiver;
import com.velrono.android.requestParam.GetNewsInfoParam;
import com.velrono.android.requestParam.UpdateDeviceParam;
import com.velrono.android.util.AppConfig;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.FileUtil;
import com.velrono.android.util.Utils;
import com.velrono.client.Consumer;
import com.velrono.client.ErrorCallback;
import com.taobao.top.android.TopAndroidClient;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class PullService extends Service {
    /**
     * TASK_DELAY_15 is read as seconds by the news scheduler, and TASK_DELAY_10 is the delay
     * handed to the UI-thread helper that starts the app-data loop.
     */
    private static final int TASK_DELAY_20 = 20;
    private static final int TASK_DELAY_15 = 15;
    private static final int TASK_DELAY_10 = 10;
    public static final String ACTION_PULL_FORBIDEEN_START_TIME = "pull_forbidden_start_time";
    public static final String ACTION_PULL_FORBIDEEN_END_TIME = "pull_forbidden_end_time";
    /**
     * Boolean extra read in onStartCommand; when true the service still schedules its pull, policy
     * and app-list work but skips the certificate load and the foreground-app monitor.
     */
    public static final String EXTRA_PULLSERVICE_ONLY = "pull_service_only";

    /**
     * Set outside this class and cleared when the app goes to the background; while it is true,
     * needUpdate treats every interface as stale, so a foreground return refreshes everything
     * regardless of saved timestamps, except the mapping rules, which skip their refresh in that
     * state.
     */
    public static boolean OPEN_FROM_SPLASH = false;

    /**
     * ACTION_PULL_TYPE_ALARM_SHOW goes to the timed-show receiver filter and
     * ACTION_PULL_TYPE_MESSGAE_ALARM to the UI receiver filter, both registered in onCreate.
     */
    public static final String ACTION_PULL_TYPE_ALARM_SHOW = "pull_type_alarm_show";
    public static final String ACTION_PULL_TYPE_MESSGAE_ALARM = "pull_type_msg_alarm";
    /**
     * Millisecond delays whose debug value is a tenth of the release one, e.g. 60 000 ms in
     * release against 6 000 ms in debug before a pull that follows a connectivity change.
     */
    public static final long TIME_DELAY_NETWORK_CONNECT = VelronoConfig.isDebug ? 6 * 1000 : 60 * 1000;
    private static final long DELAY_START_SERVICE = VelronoConfig.isDebug ? 6 * 1000 : 1 * 60 * 1000;

    private static final long DELAY_START_CONFIG = VelronoConfig.isDebug ? 6 * 1000 : 1 * 60 * 1000;
    private static final long DELAY_START_HALF_MIN = VelronoConfig.isDebug ? 3 * 1000 : 1 * 30 * 1000;

    // 默认30分钟
    public static final long TIME_MESSGAE_INTERVAL = VelronoConfig.isDebug ? 1 * 60 * 1000
            : 30 * 60 * 1000;

    /**
     * Long sleep of the foreground-app monitor, in milliseconds: one hour in release, 30 seconds
     * in debug.
     */
    public static final long TIME_UNLOCK_DATA_REQUEST_INTERVAL = VelronoConfig.isDebug ? 30 * 1000
            : 60 * 60 * 1000;

    public static final long TIME_UPDATE_APP_INFO = VelronoConfig.isDebug ? 1 * 60 * 1000
            : 24 * 60 * 60 * 1000;
    // 2个小时的间隔，用于判断接口数据是否需要更新
    public static int UPDATE_RESOURCE_INTERVAL = 2 * 60 * 60;
    // 1天的间隔，用于询问服务器 锁频控制策略
    public static int UPDATE_POLICY_INTERVAL = VelronoConfig.isDebug ? 1 : 24 * 60 * 60;

    /**
     * Action strings built on the package name; most are added to the UI filter in onCreate, while
     * the network-connect, wifi-connect and disconnect actions are not registered by this class.
     */
    public static final String ACTION_PULL_OPEN = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.open";
    public static final String ACTION_PULL_LOGIN = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.login";
    public static final String ACTION_PULL_CLOSE = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.close";
    /**
     * Two-thread pool shared by the installed-app scan and shop-id import in notifySplash and by
     * the delayed news fetch.
     */
    private ScheduledExecutorService mExecutorService = Executors.newScheduledThreadPool(2);
    public static final String ACTION_START_APP_INFO_LOOP = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.app.upload.loop";
    public static final String ACTION_START_APP_TRACK_LOOP = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.app.track.loop";
    public static final String ACTION_NETWORK_CONNECT = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".net_connect";
    public static final String ACTION_WIFI_CONNECT = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".wifi_connect";
    public static final String ACTION_NETWORK_DISCONNECT = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".net_disconnect";
    public static final String ACTION_START_MSG_PULL = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.msg.start";
    public static final String ACTION_START_NTC_PULL = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.pull.ntc.start";
    public static final String ACTION_START_US_GET = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.unlock.data.start";
    public static final String ACTION_START_APP_INFO_IMMEDITAE = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".ui.action.app.upload.start";

    /**
     * Handled by promotionReceiver, which reads a "pos" string extra and a "block" int extra that
     * defaults to 0.
     */
    public static final String ACTION_DO_PROMOTION = VelronoConfig.VELRONO_PACKAGE_NAME
            + "action.do.promotion";

    /**
     * Static foreground flag, set true and false by the foreground/background receiver and
     * readable from other classes.
     */
    public static boolean mBeForGround = false;

    /**
     * Both switch actions are registered in registUIReceiver, not in onCreate's own filters.
     */
    public static final String BACK_TO_FORGROUND = VelronoConfig.VELRONO_PACKAGE_NAME
            + "back_to_forground";

    public static final String BACK_TO_BACKGROUND = VelronoConfig.VELRONO_PACKAGE_NAME
            + "back_to_background";

    /**
     * Preference keys for per-interface timestamps: saveUpdateTime stores Unix seconds under each
     * key and needUpdate reads them back; the screen-lock policy and action-log keys are also read
     * directly.
     */
    public static final String TYPE_INTERFACE_APP_ALL = "TYPE_INTERFACE_APP_ALL";
    public static final String TYPE_INTERFACE_APP_UPDATE = "TYPE_INTERFACE_APP_UPDATE";
    public static final String TYPE_INTERFACE_REFRESH_LOGIN = "TYPE_INTERFACE_REFRESH_LOGIN";
    public static final String TYPE_INTERFACE_UPDATE_DEVICE = "TYPE_INTERFACE_UPDATE_DEVICE";
    public static final String TYPE_INTERFACE_NEWS_INFO = "TYPE_INTERFACE_NEWS_INFO";
    public static final String TYPE_INTERFACE_MAPPING_RULES = "TYPE_INTERFACE_MAPPING_RULES";
    public static final String TYPE_INTERFACE_RESOURCE = "TYPE_INTERFACE_RESOURCE";
    public static final String TYPE_INTERFACE_DYNAMIC_UPDATE = "TYPE_INTERFACE_DYNAMIC_UPDATE";
    public static final String TYPE_INTERFACE_XML = "TYPE_INTERFACE_XML";
    public static final String TYPE_INTERFACE_ACTLOG = "TYPE_INTERFACE_ACTLOG";
    public static final String TYPE_INTERFACE_SCREEN_LOCK_POLICY = "TYPE_INTERFACE_SCREEN_LOCK_POLICY";

    // 初始化加载证书
    public static final int TYPE_LOAD_CERT_START = 0;
    // 前后台切换重新加载证书
    public static final int TYPE_LOAD_CERT_FORGROUND = 1;

    // 更新类型
    public final static int TYPE_DOWNLOAD_FORCE_UPDATE = 1;// 强制更新
    public final static int TYPE_DOWNLOAD_NORMAL_UPDATE = 2;// 普通更新
    public final static int TYPE_DOWNLOAD_PROGRESS = 3;// 更新中
    public final static int TYPE_DOWNLOAD_INSTALL = 4;// 安装
    public final static int TYPE_NEWS_ALERT = 5;// 消息警告

    private static final int FAV_INFO_UPDATE_ID = 1;

    // 定义静态变量
    private static final String PULLTAG = "PullService";

    /**
     * Task handles kept so the background branch of the foreground/background receiver can cancel
     * them through Utils.cancelTask.
     */
    private RenewTask mRenewTask;

    private GetMappingRulesTask mGetMappingRulesTask;

    private GetXMLTask mUpdateXMLTask;

    private GetResourceTask getResourceTask;

    private GetUpdateInfoTask updateInfoTask;

    private BroadcastReceiver mDynamicReceiver;

    /**
     * Receivers created with the service and registered in onCreate; the download and home-key
     * receivers get empty callbacks, so this service adds no handling of its own to them.
     */
    private PushShowReceiver timeShowReceiver = new PushShowReceiver();

    private ScreenIssueReceiver screenReceiver = new ScreenIssueReceiver();

    /**
     * Every connectivity change schedules the pull loop again after TIME_DELAY_NETWORK_CONNECT.
     */
    private ConnectivityReceiver connectionReceiver = new ConnectivityReceiver(
            new ReceiverCallback() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    sendPullDelay(TIME_DELAY_NETWORK_CONNECT);
                }
            });

    /**
     * Open and login both restart the pull loop after DELAY_START_CONFIG, close cancels it through
     * PullHandler, and the two loop actions start the app-data loop or restart the foreground-app
     * monitor; this callback ignores the other actions in its filter.
     */
    private UiReceiver uiReceiver = new UiReceiver(new ReceiverCallback() {

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();

            if (action.equals(ACTION_PULL_OPEN)) {
                sendPullDelay(DELAY_START_CONFIG);
            } else if (action.equals(ACTION_PULL_CLOSE)) {
                cancel();
            } else if (action.equals(ACTION_PULL_LOGIN)) {
                sendPullDelay(DELAY_START_CONFIG);
            } else if (action.equals(ACTION_START_APP_INFO_LOOP)) {
                startLoopByUserCalled();
            } else if (action.equals(ACTION_START_APP_TRACK_LOOP)) {
                startMonitorApp();
            }
        }
    });
    private FrogroundBackgroundReceiver forbackReceiver = new FrogroundBackgroundReceiver(
            new ReceiverCallback() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if (BACK_TO_FORGROUND.equals(action)) {
                        mBeForGround = true;
                        // Without a device id the certificate is loaded first, and loadCertFinish
                        // with TYPE_LOAD_CERT_FORGROUND then calls doBackToForground, so the
                        // refresh follows the load whether it succeeded or failed.
                        if (TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
                            loadCert(TYPE_LOAD_CERT_FORGROUND);
                        } else {
                            doBackToForground();
                        }
                        // The openApp event is logged right after either foreground path has been
                        // started, without waiting for it.
                        UserActLogCenter.onEvent(getApplicationContext(), "openApp");
                    } else if (BACK_TO_BACKGROUND.equals(action)) {
                        UserActLogCenter.onEvent(getApplicationContext(), "closeApp");
                        mBeForGround = false;
                        // Clearing the splash flag returns needUpdate to its timestamp checks for
                        // the next foreground return.
                        OPEN_FROM_SPLASH = false;
                        // Leaving the foreground cancels the in-flight refresh tasks and drops the
                        // update manager's connection.
                        Utils.cancelTask(getResourceTask);
                        Utils.cancelTask(mUpdateXMLTask);
                        Utils.cancelTask(updateInfoTask);
                        Utils.cancelTask(mRenewTask);
                        Utils.cancelTask(mGetMappingRulesTask);
                        UpdateManager.getInstance(getApplicationContext()).unregisterConnection();

                        // When DYNAMIC_EXE_TYPE is non-zero, going to the background ends the
                        // whole process: the service stops, the main tab activity finishes,
                        // SplashActivity is started with clear-top and new-task flags and an EXIT
                        // extra, the analytics agent is told the process is ending, and
                        // System.exit follows.
                        if (VelronoConfig.DYNAMIC_EXE_TYPE != 0) {
                            stopSelf();
                            if (AbstractMainTabActivity.getInstance() != null) {
                                AbstractMainTabActivity.getInstance().finish();
                            }
                            Intent intentKill = new Intent(getApplicationContext(),
                                    SplashActivity.class);
                            // 清除已有的activity并在新任务中启动
                            intentKill
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intentKill.putExtra("EXIT", true);
                            startActivity(intentKill);
                            MobclickAgent.onKillProcess(getApplicationContext());
                            System.exit(0);
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }
                }
            });

    private DownloadCompleteReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(
            new ReceiverCallback() {

                @Override
                public void onReceive(Context context, Intent intent) {

                }
            });

    /**
     * Anonymous subclass with no overrides, so package added and removed events are handled
     * entirely by AppActionReceiver itself.
     */
    private AppActionReceiver appActionReceiver = new AppActionReceiver() {
    };

    private HomeKeyReceiver homeKeyReceiver = new HomeKeyReceiver(new ReceiverCallback() {

        @Override
        public void onReceive(Context context, Intent intent) {

        }
    });

    /**
     * Serves a promotion for a requested position, using a cached bean when possible and asking
     * the server otherwise.
     */
    private PromotionReceiver promotionReceiver = new PromotionReceiver(new ReceiverCallback() {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String pos = intent.getStringExtra("pos");
            final int block = intent.getIntExtra("block", 0);
            PromotionStruct promotionStruct = VelronoApplication.getPromotionData();
            // Nothing happens when no promotion data is loaded, the stored flag says none exist,
            // or the broadcast carried no position.
            if (promotionStruct == null || promotionStruct.exsit == 0 || pos == null) {
                return;
            }
            PromotionBean globleBean = promotionStruct.map.get(pos);
            // Once a cached bean is marked used, later broadcasts for the same position go to the
            // server instead of the cache.
            if (PromotionBean.isDataValid(globleBean) && !globleBean.used) {
                // 直接通知刷新
                notifyUi(globleBean, block);
            } else {
                requestPromotion(pos, new AbstractController.IAdapter<PromotionStruct>() {

                    // On error a bean carrying only the position is still passed on, so a listener
                    // for that position gets a broadcast when block is non-zero.
                    @Override
                    public void requestError(int errNo, String errMsg) {
                        PromotionBean temp = new PromotionBean();
                        temp.pos = pos;
                        notifyUi(temp, block);
                    }

                    @Override
                    public void requestEnd() {

                    }

                    @Override
                    public void requestStart() {

                    }

                    @Override
                    public void requestSuccess(PromotionStruct data) {
                        // An empty map or a not-existing result is answered the same way as an
                        // error, with a position-only bean.
                        if (data.map.isEmpty() || data.exsit == 0) {
                            PromotionBean temp = new PromotionBean();
                            temp.pos = pos;
                            notifyUi(temp, block);
                            return;
                        }
                        // A returned bean for this position is put in the shared promotion map and
                        // the whole structure written to file before notifying; a result without
                        // this position yields a position-only bean and leaves the cache as it
                        // was.
                        PromotionBean dataBean = data.map.get(pos);
                        if (dataBean != null) {
                            VelronoApplication.getPromotionData().map.put(pos, dataBean);
                            PromotionStruct.save2File(VelronoApplication.globalPromotion);
                        } else {
                            dataBean = new PromotionBean();
                            dataBean.pos = pos;
                        }
                        notifyUi(dataBean, block);
                    }

                });
            }
        }

        // With block 0 the promotion is acted on through Utils.doPromotion one second later on the
        // main thread; otherwise the bean goes out as the "data" extra under the action for its
        // position, matched without case, and any position other than launch, register, login and
        // account sends nothing.
        private void notifyUi(final PromotionBean bean, int block) {
            Intent i = new Intent();
            i.putExtra("data", bean);
            if (block == 0) {
                mainThreadHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Utils.doPromotion(getApplicationContext(), bean);
                    }
                }, 1000);
            } else {
                if (bean.pos.equalsIgnoreCase("launch")) {
                    i.setAction(BaseSherlockActivity.ACTION_PROMOTION_SPLASH);
                    sendBroadcast(i);
                } else if (bean.pos.equalsIgnoreCase("register")) {
                    i.setAction(BaseSherlockActivity.ACTION_PROMOTION_REG);
                    sendBroadcast(i);
                } else if (bean.pos.equalsIgnoreCase("login")) {
                    i.setAction(BaseSherlockActivity.ACTION_PROMOTION_LOGIN);
                    sendBroadcast(i);
                } else if (bean.pos.equalsIgnoreCase("account")) {
                    i.setAction(BaseSherlockActivity.ACTION_PROMOTION_ACCOUNT);
                    sendBroadcast(i);
                }
            }
        }
    });

    /**
     * Created while the service is constructed on the main thread, so its posts run on the main
     * looper.
     */
    private Handler mainThreadHandler = new Handler();

    /**
     * Runs on the pool 15 seconds after updateNewsInfo schedules it.
     */
    private Runnable newsRunnable = new Runnable() {

        @Override
        public void run() {
            // Without a device id no request is made; futureNotice is still cleared on this path
            // so a later foreground return can schedule again.
            if (TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
                futureNotice = null;
                return;
            }
            NewsBean newsresult = null;
            try {
                // The request carries the current Unix timestamp in seconds.
                GetNewsInfoParam param = new GetNewsInfoParam(getApplicationContext());
                param.setTimestamp(Utils.getUnixTimestamp());
                newsresult = VelronoBusiness.getInstance(getApplicationContext()).getNewsInfo(param);
                // The timestamp is saved only when getNewsInfo returns without throwing; an
                // exception is swallowed and leaves the old timestamp, so the next foreground
                // check asks again.
                saveUpdateTime(getApplicationContext(), TYPE_INTERFACE_NEWS_INFO);
            } catch (Exception e) {
            }

            // Only a result with both a non-empty title and non-empty content is handed to the
            // update manager for display handling.
            if (newsresult != null && (!TextUtils.isEmpty(newsresult.getTitle()))
                    && (!TextUtils.isEmpty(newsresult.getContent()))) {
                UpdateManager.getInstance(getApplicationContext()).workThreadNewsHandle(newsresult);
            }

            futureNotice = null;
        }
    };

    /**
     * Runs on a pool thread: collects package names from Utils.getAllApp, replaces and persists
     * the shared installed-package list, then sets taobaoFlag and registers the client library.
     */
    private Runnable mInitCommonConfigs = new Runnable() {

        @Override
        public void run() {
            // 取出所有安装的应用
            List<ResolveInfo> resolves = Utils.getAllApp(getApplicationContext());
            List<String> mlistAppStr = new ArrayList<String>();

            List<AppModel> taobaoApp = new ArrayList<AppModel>();
            PackageManager pm = getApplicationContext().getPackageManager();
            for (ResolveInfo resolve : resolves) {
                // 取出应用的文字标签
                AppModel appInfo = new AppModel();
                appInfo.setAppLabel((String) resolve.loadLabel(pm));
                appInfo.setAppIcon(resolve.loadIcon(pm));
                appInfo.setPkgName(resolve.activityInfo.applicationInfo.packageName);
                mlistAppStr.add(resolve.activityInfo.applicationInfo.packageName);
                // Only this one package has its version code and name read; taobaoFlag ends true
                // only when it is present and Utils.compare accepts its version name against the
                // R.string.taobao_ver resource, and false in every other case.
                if (appInfo.getPkgName().equals("com.taobao.taobao")) {
                    appInfo.setVersionCode(Utils.getVersion(getApplicationContext(),
                            "com.taobao.taobao"));
                    appInfo.setVersionName(Utils.getVersionName(getApplicationContext(),
                            "com.taobao.taobao"));
                    taobaoApp.add(appInfo);
                }
            }

            // The shared list is cleared and refilled rather than reassigned, so code holding that
            // list object sees the new contents.
            VelronoApplication.installedApps.clear();
            VelronoApplication.installedApps.addAll(mlistAppStr);
            // 保存已安装应用的包名
            VelronoBusiness.getInstance(getApplicationContext()).saveInstalledAppList(mlistAppStr);

            if (taobaoApp.size() > 0) {
                // 作判断，加入 淘宝版本需要匹配
                if (Utils.compare(taobaoApp.get(0).getVersionName(),
                        getResources().getString(R.string.taobao_ver))) {
                    VelronoApplication.taobaoFlag = true;
                } else {
                    VelronoApplication.taobaoFlag = false;
                }
            } else {
                VelronoApplication.taobaoFlag = false;
            }

            TopAndroidClient.registerAndroidClient(getApplicationContext(), "YOUR_APP_KEY",
                    "YOUR_APP_SECRET", "fanliapp://");
        }
    };
    /**
     * Each line of the raw text becomes one comma-split array, e.g. the line "a,b" gives {"a",
     * "b"}; the arrays are saved in file order.
     */
    private Runnable mInitShopIds = new Runnable() {

        @Override
        public void run() {
            String[] tempsStrs = Utils.getFromRaw(getApplicationContext(), 3).split("\n");
            List<String[]> tempList = new ArrayList<String[]>();
            for (String s : tempsStrs) {
                String[] arr = s.split(",");
                tempList.add(arr);
            }
            VelronoBusiness.getInstance(getApplicationContext()).saveShopIds(tempList);
        }
    };
    /**
     * Monitor thread and its iteration counter; startMonitorApp interrupts any previous thread and
     * resets the counter before starting a new one.
     */
    private Thread loopThread;
    private int loopCount;
    /**
     * Non-null while a news fetch is scheduled or running; updateNewsInfo checks it so only one
     * fetch is queued at a time.
     */
    private ScheduledFuture<?> futureNotice;
    /**
     * Packages whose upload is in flight: added by the handler before the upload and removed in
     * requestEnd or requestError, and the monitor thread skips any package listed here.
     */
    public List<String> receivedStr = new ArrayList<String>();
    /**
     * Handles messages from the monitor thread, where what is the app id, arg1 the money value and
     * obj the package name, and uploads the value through ScreenLockManager with the app id as an
     * extra parameter.
     */
    private Handler appMarketHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            final int value = msg.arg1;
            final int appid = msg.what;
            Map<String, String> addtionalMap = new HashMap<String, String>();
            addtionalMap.put("appId", String.valueOf(appid));
            final String packageName = (String) msg.obj;
            // Recorded before the upload starts so the monitor thread stops posting this package
            // while the request is running.
            receivedStr.add(packageName);
            ScreenLockManager.getInstance(getApplicationContext()).uploadAppValue(
                    value,
                    new AbstractController.IAdapter<UnlockVelronoUploadBean>() {

                        @Override
                        public void requestSuccess(UnlockVelronoUploadBean data) {
                            if (data != null) {
                                String status = data.getStatus();
                                // A status of "1" removes the package from the downloaded-app
                                // list; other statuses and a null response change nothing.
                                if ("1".equals(status)) {
                                    AppMarketManager.getInstance(getApplicationContext())
                                            .removeFromDownloadedAppList(packageName);
                                }
                            }
                        }

                        @Override
                        public void requestStart() {

                        }

                        @Override
                        public void requestError(int errNo, String errMsg) {
                            // A non-empty error message is shown as a short toast before the
                            // package is released for another attempt.
                            if (!TextUtils.isEmpty(errMsg)) {
                                VelronoToast.makeText(getApplicationContext(), errMsg,
                                        Toast.LENGTH_SHORT).show();
                            }
                            receivedStr.remove(packageName);

                        }

                        @Override
                        public void requestEnd() {
                            receivedStr.remove(packageName);
                        }
                    }, addtionalMap);
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }

    });

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused; the service is driven only by start commands and broadcasts.
        return null;
    }

    @Override
    public void onCreate() {
        // Each receiver registered here is unregistered in onDestroy, and the
        // foreground/background receiver is paired the same way through SyncServiceOnCreate and
        // SyncServiceOnDestroy.
        super.onCreate();
        // 网络环境变化
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectionReceiver, intentFilter);
        // UI通知
        IntentFilter uiFilter = new IntentFilter(ACTION_PULL_OPEN);
        uiFilter.addAction(ACTION_PULL_CLOSE);
        uiFilter.addAction(ACTION_PULL_TYPE_MESSGAE_ALARM);
        uiFilter.addAction(ACTION_PULL_LOGIN);
        uiFilter.addAction(ACTION_START_APP_INFO_LOOP);
        uiFilter.addAction(ACTION_START_APP_TRACK_LOOP);
        uiFilter.addAction(ACTION_START_APP_INFO_IMMEDITAE);
        uiFilter.addAction(ACTION_START_MSG_PULL);
        uiFilter.addAction(ACTION_START_NTC_PULL);
        uiFilter.addAction(ACTION_START_US_GET);
        registerReceiver(uiReceiver, uiFilter);
        // 定时显示的接收者
        IntentFilter timeFilter = new IntentFilter(ACTION_PULL_TYPE_ALARM_SHOW);
        timeFilter.addAction(Const.ACTION_ALARM_SHOW);
        timeFilter.addAction(Const.ACTION_ALARM_SF_SHOW);
        registerReceiver(timeShowReceiver, timeFilter);

        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, screenFilter);

        // 下载完成接收
        IntentFilter downloadFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        registerReceiver(downloadCompleteReceiver, downloadFilter);

        // 应用安装、卸载
        IntentFilter appActionFilter = new IntentFilter();
        appActionFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        appActionFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        // Package broadcasts carry a package: URI, so the filter needs this data scheme to match
        // them.
        appActionFilter.addDataScheme("package");
        registerReceiver(appActionReceiver, appActionFilter);

        IntentFilter promotionFilter = new IntentFilter(ACTION_DO_PROMOTION);
        registerReceiver(promotionReceiver, promotionFilter);
        // CLOSE_SYSTEM_DIALOGS is broadcast when system dialogs are dismissed, for example by the
        // home key.
        registerReceiver(homeKeyReceiver, new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS"));
        SyncServiceOnCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can deliver a null intent when it restarts the service; none of the
        // scheduling runs in that case.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        // Logged once for each start command that carries an intent.
        UserActLogCenter.onEvent(this, "service_start");

        // 应用活跃触发,延迟一分钟
        sendPullDelay(DELAY_START_SERVICE);
        // Each start command schedules these again: the pull loop after one minute, and the policy
        // check and app-list broadcast after half a minute, a tenth of each in debug.
        sendScreenLockConfigDelay(DELAY_START_HALF_MIN);
        sendAllAppDelay();

        // With the extra set, the certificate load and the foreground-app monitor are skipped.
        boolean pullOnly = intent.getBooleanExtra(EXTRA_PULLSERVICE_ONLY, false);
        if (!pullOnly) {
            this.SyncServiceOnStart();
            startMonitorApp();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws for a receiver that is not registered, so each receiver
        // unregistered here must have been registered in onCreate; the null check skips
        // mDynamicReceiver, which this class does not assign.
        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }
        if (uiReceiver != null) {
            unregisterReceiver(uiReceiver);
        }
        if (timeShowReceiver != null) {
            unregisterReceiver(timeShowReceiver);
        }
        if (mDynamicReceiver != null) {
            unregisterReceiver(mDynamicReceiver);
        }
        if (screenReceiver != null) {
            unregisterReceiver(screenReceiver);
        }
        if (downloadCompleteReceiver != null) {
            unregisterReceiver(downloadCompleteReceiver);
        }
        if (appActionReceiver != null) {
            unregisterReceiver(appActionReceiver);
        }
        if (promotionReceiver != null) {
            unregisterReceiver(promotionReceiver);
        }
        if (homeKeyReceiver != null) {
            unregisterReceiver(homeKeyReceiver);
        }
        this.SyncServiceOnDestroy();
        // Interrupting ends the monitor loop, because sleepLoop restores the interrupt flag that
        // the while condition checks.
        if (loopThread != null) {
            loopThread.interrupt();
        }
        super.onDestroy();
    }

    /**
     * 延迟一段时间，开始启动轮询的机制
     *
     * @param time
     */
    private void sendPullDelay(long time) {
        // After the delay, on the UI thread, PullHandler starts the message pull, the notification
        // pull and the unlock-screen data loop together.
        Utils.executeDelayTaskOnUIThread(new Runnable() {

            @Override
            public void run() {
                PullHandler.createInstance().sendPullMessage(getApplicationContext());
                PullHandler.createInstance().sendPullNotify(getApplicationContext());
                PullHandler.createInstance().loopUnlockScreenData(getApplicationContext());
            }

        }, time);
    }

    /**
     * Starts PullHandler's app-data update loop after TASK_DELAY_10 through the same UI-thread
     * delay helper as the other schedulers.
     */
    private void startLoopByUserCalled() {
        Utils.executeDelayTaskOnUIThread(new Runnable() {

            @Override
            public void run() {
                PullHandler.createInstance().loopUpdateAppData(getApplicationContext());
            }

        }, TASK_DELAY_10);
    }

    /**
     * Compares Unix seconds: the policy task runs only when more than UPDATE_POLICY_INTERVAL has
     * passed since the stored time, e.g. stored 1000 and now 87500 gives 86500 > 86400 in release;
     * a missing key reads as 0, so the first check runs it.
     */
    private void sendScreenLockConfigDelay(long time) {
        Utils.executeDelayTaskOnUIThread(new Runnable() {

            @Override
            public void run() {
                long lastTimeUpdate = VelronoPerference.getLong(getApplicationContext(),
                        TYPE_INTERFACE_SCREEN_LOCK_POLICY, 0);
                long now = System.currentTimeMillis() / 1000;
                if (now - lastTimeUpdate > UPDATE_POLICY_INTERVAL) {
                    new ScreenLockPolicyTask(PullService.this).execute2();
                }
            }

        }, time);
    }

    /**
     * Sends ACTION_START_APP_INFO_IMMEDITAE after half a minute; that action is in the UI filter
     * registered in onCreate.
     */
    private void sendAllAppDelay() {
        Utils.executeDelayTaskOnUIThread(new Runnable() {

            @Override
            public void run() {
                sendBroadcast(new Intent(ACTION_START_APP_INFO_IMMEDITAE));
            }

        }, DELAY_START_HALF_MIN);
    }

    /**
     * 取消轮询机制
     */
    private void cancel() {
        PullHandler.createInstance().cancel(getApplicationContext());
    }

    private void SyncServiceOnCreate() {
        registUIReceiver();
    }

    /**
     * Registers the foreground/background receiver; SyncServiceOnDestroy unregisters it, so the
     * two calls must stay paired.
     */
    private void registUIReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BACK_TO_FORGROUND);
        filter.addAction(BACK_TO_BACKGROUND);
        PullService.this.registerReceiver(forbackReceiver, filter);
    }

    private void SyncServiceOnDestroy() {
        if (forbackReceiver != null) {
            this.unregisterReceiver(forbackReceiver);
        }
    }

    private void SyncServiceOnStart() {
        // 登录初始化数据
        loadCert(TYPE_LOAD_CERT_START);
    }

    /**
     * Loads the device certificate asynchronously and sends both success and failure to
     * loadCertFinish with the caller's type.
     */
    private void loadCert(final int type) {
        DeviceBiz deviceBiz = new DeviceBiz(this, VelronoApplication.apiContext);
        Consumer<String[]> consumer = new Consumer<String[]>() {

            @Override
            @TargetApi(8)
            public void run(String[] values) {
                boolean isVirtual = false;
                // values[1] equal to "1" marks a virtual device, e.g. {"x", "1"} gives true; a
                // null array, a single element or any other value gives false.
                if (values != null && values.length > 0) {
                    if (values.length > 1) {
                        String vMode = values[1];
                        if (vMode != null && vMode.equals("1")) {
                            // 此处为虚拟机环境
                            isVirtual = true;
                        }
                    }
                }
                loadCertFinish(isVirtual, type);
            }
        };

        deviceBiz.startLoadCertAsync(consumer, new ErrorCallback() {

            @Override
            public void callback(int service, int method, Object extra) {
                // 证书加载失败时也进行通知
                loadCertFinish(false, type);
            }
        });
    }

    /**
     * TYPE_LOAD_CERT_START leads to first-launch setup and TYPE_LOAD_CERT_FORGROUND to the
     * foreground refresh; any other type does nothing.
     */
    private void loadCertFinish(boolean isVirtual, int type) {
        if (type == TYPE_LOAD_CERT_START) {
            notifySplash(isVirtual);
        } else if (type == TYPE_LOAD_CERT_FORGROUND) {
            doBackToForground();
        }

    }

    /**
     * 通知Splash动作,开机动作
     */
    private void notifySplash(boolean isVirtual) {
        // The installed-app scan and shop-id import run on the pool while the rest continues on
        // the calling thread, so the completion broadcast can go out before they finish.
        mExecutorService.execute(mInitCommonConfigs);
        mExecutorService.execute(mInitShopIds);
        initTopClient();
        // 开机动作，加载本地数据
        initDataResource();
        initXmlData();
        initMappingRules();
        Intent intent = new Intent(VelronoConfig.VELRONO_PACKAGE_NAME + "load_cert_finish");
        intent.putExtra("isVirtual", isVirtual);
        intent.setPackage(VelronoConfig.VELRONO_PACKAGE_NAME);
        // The application flags are set before the broadcast so receivers reading them see the
        // final values; setPackage limits the intent to this package.
        VelronoApplication.loadCertFinish = true;
        VelronoApplication.isVirtual = isVirtual;
        sendBroadcast(intent);
    }

    /**
     * 前后台切换的时候刷新事件
     */
    private void doBackToForground() {
        // 判断需要更新的东西并更新
        updateDataResource();
        // Most refreshers here check needUpdate themselves, while the lock-screen broadcast, the
        // server-time task and the promotion refresh run on every foreground return.
        updateXmlData();
        initAppUpdate();
        refreshLogin();
        updateDeviceInfo();

        updateMappingRules();
        updateNewsInfo();
        updateDynamicInfo();
        updateLockScreenData();
        uploadUserActLog();
        updateServerTime();
        updatePromotion();
    }

    private void initTopClient() {
        Utils.initTopClientPrimary(this);
    }

    private void initXmlData() {
        // Loads the locally stored XML update info into the shared field without a network
        // request.
        VelronoApplication.updateInfo = FileUtil.getLocalXml(this);
    }

    private void updateXmlData() {
        // On success only the timestamp is saved; the task's getContent callback runs
        // processLocalConfigs to import bundled hot words and help data.
        if (!needUpdate(TYPE_INTERFACE_XML)) {
            return;
        }
        mUpdateXMLTask = new GetXMLTask(getApplicationContext(), new GetXMLTask.XmlCallBackListener() {

            @Override
            public void onSuccess(UpdateInfoBean result) {
                saveUpdateTime(getApplicationContext(), TYPE_INTERFACE_XML);
            }

            @Override
            public void getContent() {
                processLocalConfigs();
            }
        });
        mUpdateXMLTask.execute2();
    }

    private void initDataResource() {
        // 读取资源文件
        String data = FileCache.get(getApplicationContext()).getAsString("resource.json");
        // When the file cache has no resource.json, the asset copy is read in 4096-byte chunks,
        // and a read error keeps whatever was read so far.
        if (TextUtils.isEmpty(data)) {
            InputStream inputStream = FileUtil.getStreamFromAssest(this, "resource.json");
            StringBuffer out = new StringBuffer();
            byte[] b = new byte[4096];
            int n;
            try {
                while ((n = inputStream.read(b)) != -1) {
                    out.append(new String(b, 0, n));
                }
            } catch (IOException e) {

            }
            data = out.toString();
        }
        try {
            // Any exception from parsing or from handleResource is swallowed here.
            JSONObject obj = new JSONObject(data);
            GetResourceTask.handleResource(getApplicationContext(), obj);
        } catch (Exception e) {
            // 解析错误
        }
    }

    private void updateDataResource() {
        // Starts a foreground-priority resource fetch only when needUpdate allows it; the stored
        // handle lets the background branch cancel it.
        if (needUpdate(TYPE_INTERFACE_RESOURCE)) {
            getResourceTask = new GetResourceTask(this, FLAsyncTask.THREAD_PRIORITY_FOREGROUND);
            getResourceTask.execute2();
        }
    }

    private void initAppUpdate() {
        // The timestamp is saved only on a successful update-info response, so after a failure
        // needUpdate still reports it stale next time.
        if (needUpdate(TYPE_INTERFACE_APP_UPDATE)) {
            UpdateManager.getInstance(getApplicationContext()).requestUpdateInfo(
                    new GetUpdateInfoTask.UpdateInfoCallBackListener() {

                        @Override
                        public void onSuccess(NewUpdateInfoBean result) {
                            saveUpdateTime(getApplicationContext(), TYPE_INTERFACE_APP_UPDATE);
                        }
                    });
        }
    }

    private void processLocalConfigs() {
        int verHwd = VelronoPerference.getHotwordVersion(this);
        // A version of 0 means the bundled hot words have not been imported yet; a null parse
        // result saves nothing, and finally closes the parser even if parsing throws.
        if (verHwd == 0) {
            XmlResourceParser parser = getResources().getXml(R.xml.hot_suggestion);
            try {
                List<HotWordBean> hotList = HotWordBean.parseHotWords(parser);
                if (hotList != null) {
                    VelronoBusiness.getInstance(this).saveHotWords(hotList);
                }
            } finally {
                parser.close();
            }
        }

        // The help data follows the same rule with its own version and parser.
        if (VelronoPerference.getHelpVersion(this) == 0) {
            XmlResourceParser parser = getResources().getXml(R.xml.help_velrono);
            try {
                List<HelpBean> helpList = HelpBean.parseHelps(parser);
                if (helpList != null) {
                    VelronoBusiness.getInstance(this).saveHelpData(helpList);
                }
            } finally {
                parser.close();
            }
        }
    }

    private void refreshLogin() {
        if (!needUpdate(TYPE_INTERFACE_REFRESH_LOGIN)) {
            return;
        }

        // Renewal runs only when needUpdate allows it and the user's OAuth data is valid.
        if (Utils.isUserOAuthValid()) {
            mRenewTask = new RenewTask(getApplicationContext(),
                    FLAsyncTask.THREAD_PRIORITY_FOREGROUND, VelronoApplication.userAuthdata);
            mRenewTask.execute2();
        }
    }

    /**
     * 初始化映射规则
     */
    private void initMappingRules() {
        // Rules cached under the "ifanli_mapping" preference are parsed into the shared rule list;
        // an empty string leaves that list as it was, and a parse error is only printed.
        String localStr = VelronoPerference.getString(getApplicationContext(),
                "ifanli_mapping", "");
        if (!TextUtils.isEmpty(localStr)) {
            try {
                MappingRuleList local = new MappingRuleList(localStr);
                VelronoApplication.ifanliMappings = local.getRules();
            } catch (HttpException e) {
                e.printStackTrace();
            }
        }
    }

    private void updateMappingRules() {
        // needUpdate is always true while OPEN_FROM_SPLASH is set, so this refresh runs only on a
        // normal foreground return whose rules are older than the interval.
        if (!needUpdate(TYPE_INTERFACE_MAPPING_RULES) || OPEN_FROM_SPLASH) {
            return;
        }
        mGetMappingRulesTask = new GetMappingRulesTask(getApplicationContext());
        mGetMappingRulesTask.execute2();
    }

    private void updateDeviceInfo() {
        if (needUpdate(TYPE_INTERFACE_UPDATE_DEVICE)) {
            // The task body calls deviceUpdate, which saves the timestamp only after the server
            // accepts the report.
            new DeviceUpdateTask(getApplicationContext()).execute2();
        }
    }

    private void updateNewsInfo() {
        // Schedules the news fetch TASK_DELAY_15 seconds ahead unless one is already pending.
        if (needUpdate(TYPE_INTERFACE_NEWS_INFO) && futureNotice == null) {
            futureNotice = mExecutorService.schedule(newsRunnable, TASK_DELAY_15, TimeUnit.SECONDS);
        }
    }

    private void updateDynamicInfo() {
        if (needUpdate(TYPE_INTERFACE_DYNAMIC_UPDATE)) {
            new DynamicTask(getApplicationContext()).execute2();
        }
    }

    private void updateLockScreenData() {
        // Sends ACTION_START_US_GET on every foreground return, with no timestamp check.
        final Intent intent = new Intent();
        intent.setAction(PullService.ACTION_START_US_GET);
        sendBroadcast(intent);
    }

    private void uploadUserActLog() {
        if (!needUpdate(TYPE_INTERFACE_ACTLOG)) {
            return;
        }

        // With behaviour type "everyhour" and a positive interval of N hours, an upload needs more
        // than N*3600 seconds since the stored time, e.g. N = 2, stored 10000, now 17300 gives
        // 7300 > 7200, so it uploads; a zero or negative interval, or any other type, uploads at
        // once.
        if ("everyhour".equals(VelronoApplication.configResource.getGenaral()
                .getBehavior_type())) {
            int everyhour = VelronoApplication.configResource.getGenaral().getBehavior_interval();
            if (everyhour > 0) {
                long lastTime = VelronoPerference.getLong(getApplicationContext(),
                        TYPE_INTERFACE_ACTLOG, 0);
                long now = System.currentTimeMillis() / 1000;
                if (now - lastTime > everyhour * 3600) {
                    UserActLogCenter.getInstance(getApplicationContext()).startUploadUserActLog();
                }
            } else {
                UserActLogCenter.getInstance(getApplicationContext()).startUploadUserActLog();
            }
        } else {
            UserActLogCenter.getInstance(getApplicationContext()).startUploadUserActLog();
        }
    }

    private void updateServerTime() {
        // Server time is requested on every foreground return.
        new GetServerTimeTask(getApplicationContext()).execute2();
    }

    /**
     * Brings the shared promotion map in line with the server's answer, passing a null position,
     * and writes the result to file.
     */
    private void updatePromotion() {
        // 更新promotion
        new PromotionTask(getApplicationContext(), VelronoApplication.isNewDevice, null,
                new AbstractController.IAdapter<PromotionStruct>() {

                    @Override
                    public void requestError(int errNo, String errMsg) {

                    }

                    @Override
                    public void requestEnd() {

                    }

                    @Override
                    public void requestStart() {

                    }

                    @Override
                    public void requestSuccess(PromotionStruct data) {
                        // 要保存，先判断是要全取还是只取一部分
                        if (data == null) {
                            // A null result is stored as an empty structure flagged as not
                            // existing, so promotionReceiver stops at its exsit check.
                            PromotionStruct nullStruct = new PromotionStruct();
                            nullStruct.exsit = 0;
                            VelronoApplication.globalPromotion = nullStruct;
                            PromotionStruct.save2File(nullStruct);
                            return;
                        }
                        // When the server reports no promotions, its structure replaces the local
                        // one as it is.
                        if (data.exsit == 0) {
                            VelronoApplication.globalPromotion = data;
                            PromotionStruct.save2File(data);
                        } else {
                            if (VelronoApplication.getPromotionData() != null) {
                                // Entries whose key the server no longer lists are pruned through
                                // the iterator, since removing through the map during this loop
                                // would throw ConcurrentModificationException.
                                VelronoApplication.globalPromotion.exsit = 1;
                                // 先看是否有被删除的
                                Iterator<Map.Entry<String, PromotionBean>> localIterator = VelronoApplication
                                        .getPromotionData().map.entrySet().iterator();
                                while (localIterator.hasNext()) {
                                    String key = localIterator.next().getKey();
                                    if (!data.map.containsKey(key)) {
                                        localIterator.remove();
                                    }

                                }
                            }
                            // 逐一保存
                            for (Map.Entry<String, PromotionBean> entry : data.map.entrySet()) {
                                String key = entry.getKey();
                                PromotionBean valueBean = entry.getValue();
                                // Without local data a new structure is created on the first entry
                                // and flagged as existing.
                                if (VelronoApplication.getPromotionData() == null) {
                                    VelronoApplication.globalPromotion = new PromotionStruct();
                                    VelronoApplication.globalPromotion.exsit = 1;
                                }
                                if (VelronoApplication.getPromotionData().map.containsKey(key)) {
                                    PromotionBean localBean = VelronoApplication.getPromotionData().map
                                            .get(key);
                                    // A server bean replaces the local one only when the ids
                                    // differ, so a local bean with the same id keeps its used
                                    // flag; e.g. local {launch: 3, login: 5} and server {launch:
                                    // 3, account: 7} leaves launch as it was, drops login and adds
                                    // account.
                                    if (valueBean.id != localBean.id) {
                                        VelronoApplication.getPromotionData().map.put(key, valueBean);
                                    }
                                } else {
                                    VelronoApplication.getPromotionData().map.put(key, valueBean);
                                }
                            }
                            PromotionStruct.save2File(VelronoApplication.getPromotionData());
                        }
                    }
                }).execute();
    }

    /**
     * Requests the promotion for a single position; the result reaches only the caller's listener
     * and is not merged here.
     */
    protected void requestPromotion(String pos, AbstractController.IAdapter<PromotionStruct> listener) {
        new PromotionTask(getApplicationContext(), VelronoApplication.isNewDevice, pos, listener)
                .execute2();
    }

    /**
     * Works in seconds: true when OPEN_FROM_SPLASH is set, when nothing is saved for the key, or
     * when more than UPDATE_RESOURCE_INTERVAL (7200 s) has passed, e.g. saved 1000 and now 8300
     * gives 7300 > 7200. A saved time in the future gives a negative difference and false.
     */
    private boolean needUpdate(String type) {
        if (OPEN_FROM_SPLASH) {
            return true;
        }
        long lastTimeUpdate = VelronoPerference.getLong(getApplicationContext(), type, 0);
        long now = System.currentTimeMillis() / 1000;
        if (lastTimeUpdate == 0 || (now - lastTimeUpdate > UPDATE_RESOURCE_INTERVAL)) {
            return true;
        }
        return false;
    }

    /**
     * Stores the current Unix time in seconds under the key; callers here invoke it only after a
     * request returns without error, which is what keeps a failed request stale for the next
     * check.
     */
    public static void saveUpdateTime(Context context, String type) {
        long now = System.currentTimeMillis() / 1000;
        VelronoPerference.saveLong(context, type, now);
    }

    /**
     * 将手机的更新信息传递给服务器
     */
    private void deviceUpdate() {
        // 获取上一次上报成功的版本号
        String oldVersion = VelronoPerference.getDeviceVersion(PullService.this.getApplicationContext());
        String lastappver = "";

        // 获取本版本号
        String app_ver = VelronoConfig.APP_VERSION_CODE;

        // Versions are compared with String.compareTo, so the order is lexicographic; lastappver
        // carries the last reported version only when the current one sorts after it, and stays
        // empty on a first report or with no change.
        if (!TextUtils.isEmpty(oldVersion)) {
            if (app_ver.compareTo(oldVersion) > 0) {
                // 说明有更新
                lastappver = String.valueOf(oldVersion);
            }
        }
        // Nothing is reported without a device id; the request carries fixed values, the current
        // Unix seconds and the user id when OAuth is valid, or an empty id otherwise.
        if (!TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
            UpdateDeviceParam param = new UpdateDeviceParam(getApplicationContext());
            param.setC_aver("3.0");// 固定值
            param.setJailbreak("0");// 固定为0
            param.setLastappver(lastappver);
            param.setMc(Utils.getMarketId(PullService.this.getApplicationContext()));
            param.setT(String.valueOf(System.currentTimeMillis() / 1000));
            param.setUserid(Utils.isUserOAuthValid() ? String
                    .valueOf(VelronoApplication.userAuthdata.id) : "");
            // An HttpException is printed and leaves result false, so neither the version nor the
            // timestamp is saved and the next needUpdate check allows another report.
            boolean result = false;
            try {
                result = VelronoBusiness.getInstance(PullService.this.getApplicationContext())
                        .updateDevice(param);
            } catch (HttpException e) {
                e.printStackTrace();
            }

            // 上报成功则保存当前版本号
            if (result) {
                VelronoPerference.saveDeviceVersion(PullService.this.getApplicationContext(), app_ver);
                // 记录下本次更新时间
                saveUpdateTime(PullService.this.getApplicationContext(), TYPE_INTERFACE_UPDATE_DEVICE);
            }
        }
    }

    /**
     * 监控前台应用，获取正在运行的应用包名
     */
    public void startMonitorApp() {
        final ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        loopCount = 0;
        if (loopThread != null) {
            loopThread.interrupt();
        }
        loopThread = new Thread(new Runnable() {

            @Override
            public void run() {
                // Loops until interrupted; while screen lock is disabled or not working it only
                // sleeps the long interval and checks again.
                while (!Thread.currentThread().isInterrupted()) {
                    if (AppConfig.isScreenLockEnable(getApplicationContext())
                            && AppConfig.isScreenLockWork(getApplicationContext())) {
                        // 获取正在运行的任务列表
                        ActivityManager.RunningTaskInfo runningTaskInfo = manager
                                .getRunningTasks(1).get(0);

                        // getRunningTasks(1) returns the most recent task first, so its top
                        // activity gives the package in use.
                        ComponentName topActivity = runningTaskInfo.topActivity;
                        // 顶部Activity所在应用的包名
                        String packageName = topActivity.getPackageName();
                        AppMarketManager.ApkBean bean = AppMarketManager.getInstance(getApplicationContext())
                                .queryInAppList(packageName);
                        // A message is posted only for a listed app with positive money that has
                        // no upload pending in receivedStr.
                        if (bean != null && bean.money > 0 && !receivedStr.contains(packageName)) {
                            Message msg = new Message();
                            msg.arg1 = bean.money;
                            msg.obj = packageName;
                            msg.what = bean.appId;
                            appMarketHandler.sendMessage(msg);
                        }
                        // The first six checks after a start sleep 10 seconds; from the seventh
                        // on, each sleeps TIME_UNLOCK_DATA_REQUEST_INTERVAL, e.g. counts 1 to 6
                        // wait 10 s and count 7 waits one hour in release.
                        loopCount++;
                        if (loopCount >= 7) {
                            sleepLoop(TIME_UNLOCK_DATA_REQUEST_INTERVAL);
                        } else {
                            sleepLoop(10000);
                        }
                    } else {
                        sleepLoop(TIME_UNLOCK_DATA_REQUEST_INTERVAL);
                    }
                }
            }
        });
        loopThread.start();
    }

    /**
     * Restores the interrupt flag that Thread.sleep clears when it throws InterruptedException, so
     * the monitor loop's isInterrupted check sees it and exits.
     */
    private static void sleepLoop(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // [start]iner classes
    private class DeviceUpdateTask extends FLGenericTask<Void> {

        public DeviceUpdateTask(Context context) {
            super(context);
        }

        @Override
        protected Void getContent() throws HttpException {
            // deviceUpdate is the whole task body; the empty callbacks leave its outcome visible
            // only through the saved preferences.
            deviceUpdate();
            return null;
        }

        @Override
        protected void onAnyError(int errCode, String errMsg) {

        }

        @Override
        protected void onSuccess(Void result) {

        }

        @Override
        protected void onTaskBegin() {

        }

        @Override
        protected void onTaskFinished() {

        }

    }
    // [end] inner classes

}
