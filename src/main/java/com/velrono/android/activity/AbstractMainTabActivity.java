/*
 * Serves as the base for the main tabbed screen and ties its lifecycle to app-wide services.
 * onCreate records a static instance, registers login/logout and network receivers, binds
 * BindService, schedules a monitor-data broadcast after ten seconds, may open a saved startup link
 * and routes the launch intent, which onNewIntent also does for later intents. onResume shows the
 * launch promotion, the interstitial and update info unless a startup link is pending, and it may
 * refresh the quick entries. onDestroy undoes the registrations and the binding, clears shared
 * caches and shuts down the thread pool. Subclasses supply the tab index and react to config,
 * login and logout changes.
 */
package com.velrono.android.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.GetEntryGroupTask;
import com.velrono.android.asynctask.GetXMLTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.bean.PromotionBean;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.bean.PullMessage;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.loader.ThreadPoolManager;
import com.velrono.android.manager.BaiduSdkManager;
import com.velrono.android.manager.UpdateManager;
import com.velrono.android.manager.UserActLogCenter;
import com.velrono.android.service.BindService;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoToast;
import com.velrono.android.util.Utils;

public abstract class AbstractMainTabActivity extends BaseSherlockActivity {

    /**
     * Returns the instance last assigned in onCreate; onDestroy does not reset it.
     */
    public static AbstractMainTabActivity getInstance(){
        return mInstance;
    }

    public static final String OPEN_APP_TIME = "open_app_time";
    public static final String TARGETED_PAGE = "page";
    public static final String EXTRA_TAB = "extra_tab";

    /**
     * Network states, compared against networkConnectStats in serviceReceiver.
     */
    private static final int NO_CONNECT = 0;
    private static final int WIFI_CONNECT = 1;
    private static final int G3_CONNECT = 2;
	/**
	 * In seconds, matching the seconds-based clock in updateQuickEntry.
	 */
	private static final int ENTRY_GROUP_INTERVAL = 60;
    private static AbstractMainTabActivity mInstance;
    
    private GetEntryGroupTask mGetEntryGroupTask;
    
    /**
     * Keeps a second GetEntryGroupTask from starting while one is running; the task listener's
     * onFinish clears it.
     */
    private boolean isFetchingData;
    /**
     * Assigned only by initNetworkStats, so serviceReceiver compares against the state seen at
     * creation, not the latest broadcast.
     */
    private int networkConnectStats;
    private GetXMLTask mGetXMLTask;
    /**
     * Set to false by openStartUp so onResume skips the promotion, interstitial and update prompt
     * while the startup link is open; onPause and a successful request-48 result set it back to
     * true.
     */
    private boolean isOnResume = true;
    
    public abstract int getIndex();

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
        mInstance = this;
        // Stays disabled until onResume calls startToshowInterstitial.
        isShowInterstitialEnabled = false;
        VelronoApplication.mainFlag = true;
        BaiduSdkManager.setDebugOn(VelronoConfig.isDebug);
		initNetworkStats();
        // BIND_AUTO_CREATE starts the service if needed; onDestroy unbinds it.
        bindService(new Intent(this, BindService.class), connection,
                Context.BIND_AUTO_CREATE);

        IntentFilter filter = new IntentFilter();
        filter.addAction(Const.ACTION_LOGIN_SUCCESS);
        filter.addAction(Const.ACTION_LOGOUT_SUCCESS);
        registerReceiver(mReceiver, filter);

        Const.isFinished = false;

        // Send the monitor data after a delay
        sendDelayHandler.sendEmptyMessageDelayed(0, 10000);
        openStartUp();
        // The intent is handled only on a fresh creation, so a recreated activity does not replay
        // it.
        if (savedInstanceState == null) {
            handleIntent(getIntent());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    private void openStartUp() {
        // The empty default fails the scheme check, so nothing opens unless a link was saved.
        String targetUrl = VelronoPerference.getString(this, "device_regist_target_page", "");
        if (!Utils.isVelronoScheme(targetUrl)) {
            return;
        }

        isOnResume = false;
        // The saved link is removed before opening so it opens only once; request code 48 is
        // matched again in onActivityResult.
        VelronoPerference.remove(this,  "device_regist_target_page");
        Utils.openVelronoScheme(this, targetUrl, 48, null);
    }

    @Override
    public void onResume() {
    	super.onResume();
        // The promotion receiver is registered only on this branch, which is why onPause guards
        // its unregister.
        if (isOnResume) {
            IntentFilter promotionIntentFilter = new IntentFilter(ACTION_PROMOTION_SPLASH);
            registerReceiver(splashPromotionReceiver, promotionIntentFilter, PERMISSION_PROMOTION, null);
            checkDoPromotion();
            startToshowInterstitial();
            UpdateManager.getInstance(this).tryToShowUpdateInfo();
        }
        updateQuickEntry();
    }

    private void updateQuickEntry() {
		// Example: with Const.timeEntryGroup at 1000, a now of 1061 gives 61 > 60 and starts a
		// fetch, while 1060 does not.
		long now = System.currentTimeMillis() / 1000;
		if (now - Const.timeEntryGroup > ENTRY_GROUP_INTERVAL && !isFetchingData) {
			this.isFetchingData = true;
			mGetEntryGroupTask = new GetEntryGroupTask(getApplicationContext(), new ITaskListener() {

				@Override
				public void onSuccess(Object result) {
				    // A successful fetch lets the subclass apply the new configuration.
				    onUpdateConfig();
				}

				@Override
				public void onException(int code, String exceptionMsg) {
				}

				@Override
				public void onFinish() {
					// Clearing the flag here lets a later onResume fetch again.
					isFetchingData = false;
				}
			});
			mGetEntryGroupTask.execute2();
		}
	}
	
	protected abstract void onUpdateConfig();

	@Override
    public void onPause() {
        // The receiver may not be registered, because onResume skipped registration; the
        // IllegalArgumentException that Android then throws is swallowed.
        try {
            unregisterReceiver(splashPromotionReceiver);
        } catch (Exception e) {
        }
        isOnResume = true;
        super.onPause();

        // Const.isFinished is set only when the activity is really finishing, not on a plain
        // pause.
        if (isFinishing())
            Const.isFinished = true;
    }

    private void startToshowInterstitial() {
        isShowInterstitialEnabled = true;
        showInterstitial();
    }

    @Override
    protected void onDestroy() {
        Intent intent = new Intent(PullService.BACK_TO_BACKGROUND);
        sendBroadcast(intent);

        Utils.clearPidList();

        // These receivers are fields set at construction; each is unregistered once here, matching
        // its registration in onCreate.
        if (serviceReceiver != null) {
            unregisterReceiver(serviceReceiver);
        }
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        if (VelronoApplication.taobaoCatalogs != null) {
            VelronoApplication.taobaoCatalogs.clear();
        }
        VelronoApplication.shopbeanCatch.clear();
        // Pending delayed messages are removed before the handler is dropped, so the ten-second
        // monitor send cannot fire after destruction.
        sendDelayHandler.removeCallbacksAndMessages(null);
        sendDelayHandler = null;
        unbindService(connection);
        VelronoApplication.mainFlag = false;
        ThreadPoolManager.getInstance().shutDown();
        super.onDestroy();
    }

    /**
     * Empty hooks: setThemeId, goHome and gotoPage do nothing here, so tab switching in
     * handleIntent has effect only if a subclass overrides them.
     */
    public void setThemeId(int id) {

    }

    public void goHome() {

    }

    public static boolean isAutoGoSuperVelrono() {
        return false;
    }

    /**
     * Maps the two broadcast actions registered in onCreate to the onLoginSuccess and onLogout
     * hooks.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Const.ACTION_LOGIN_SUCCESS.equals(action)) {
                onLoginSuccess();
            } else if (Const.ACTION_LOGOUT_SUCCESS.equals(action)) {
                onLogout();
            }
        }
    };

    /**
     * Only message 0, posted once from onCreate, sends monitor data; returning false lets the
     * Handler's own handleMessage run as well.
     */
    protected Handler sendDelayHandler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    sendMessage2SendMonitorData();
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public boolean onSearchRequested() {
        Intent intent = new Intent();
        intent.setClass(this, SearchActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.push_left_in_search, R.anim.push_left_out_search);

        return true;
    }

    /**
     * 把该intent里所有内容都提取出来，统一打开
     */
    protected boolean handleIntent(Intent intent) {
        // Returns true when the intent was consumed, either by a tab switch or by opening a velrono
        // scheme link.
        if (null == intent)
            return false;

        // The checks run in a fixed order: the login flag wins, then a notification is logged,
        // then a tab switch, then push targets and links.
        if (intent.getBooleanExtra(Const.EXTRA_GO_LOGIN, false)) {
            startActivity(new Intent(this, LoginActivity.class));
            return true;
        }

        if (intent.getBooleanExtra("from_notification", false)) {
            int type = intent.getIntExtra("notification_type", 0);
            if (type == 1001) {
                UserActLogCenter.onEvent(this, "sf-clock-show");
            }
        }

        // 切换到其他tab
        int tab = intent.getIntExtra(EXTRA_TAB, -1);
        // Any tab of 0 or more consumes the intent; for example, tab 2 returns true with no switch
        // because only 0 and 1 are mapped.
        if (tab >= 0) {
            if (tab == 0) {
                goHome();
            } else if (tab == 1) {
                gotoPage(1);
            }

            return true;
        }

        // Launched again from recent tasks: don't replay the push targets
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
            return false;
        }

        // A push message is logged with code 1001 and its own type; without one, a target id of 0
        // or more is logged with code 1000.
        PullMessage message = (PullMessage) intent.getSerializableExtra("targetmsg");
        int targetVelrono = intent.getIntExtra("targetid", -1);
        if (message != null) {
            new AccessLogTask(this, 1001, message.getType(), message.toString()).execute2();
            UserActLogCenter.onEvent(this, "push_click", "" + message.getType());
        } else if (targetVelrono >= 0) {
            new AccessLogTask(this, 1000, targetVelrono, String.valueOf(targetVelrono)).execute2();
            UserActLogCenter.onEvent(this, "push_click", "" + targetVelrono);
        }

        String targetUrl = intent.getStringExtra("targeturl");
        // The targeturl extra takes priority over the intent's data URI, and the result of opening
        // it is returned.
        if (Utils.isVelronoScheme(targetUrl)) {
            return Utils.openVelronoScheme(this, targetUrl);
        }

        Uri data = intent.getData();
        if (data != null) {
            String url = data.toString();
            if (Utils.isVelronoScheme(url)) {
                return Utils.openVelronoScheme(this, url);
            }
        }

        return false;
    }

    protected void sendMessage2SendMonitorData() {
        Intent intent = new Intent(BindService.EXTRA_MONITOR_SEND_RECEIVER);
        sendBroadcast(intent);
    }

    /**
     * The callbacks are empty; the binding is kept only so that unbindService in onDestroy matches
     * it.
     */
    protected ServiceConnection connection = new ServiceConnection() {

        public void onServiceConnected(ComponentName componentName, IBinder service) {
        }

        public void onServiceDisconnected(ComponentName name) {
        }
    };

    protected BroadcastReceiver serviceReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(PullService.ACTION_NETWORK_DISCONNECT)) {
                VelronoToast.makeText(getApplicationContext(), "亲，网络好像有点问题~", Toast.LENGTH_SHORT)
                        .show();
            } else if (action.equals(PullService.ACTION_NETWORK_CONNECT)) {
                // A config download starts only if there was no connection at creation.
                if (networkConnectStats == NO_CONNECT) {
                    mGetXMLTask = new GetXMLTask(getApplicationContext(), null);
                    mGetXMLTask.execute2();
                }
            } else if (action.equals(PullService.ACTION_WIFI_CONNECT)) {
                // Monitor data is sent on a Wi-Fi connect unless the activity started on Wi-Fi.
                if (Utils.isWifiConnection(getApplicationContext())) {
                    if (networkConnectStats != WIFI_CONNECT) {
                        sendMessage2SendMonitorData();
                    }
                }
                if (networkConnectStats == NO_CONNECT) {
                    mGetXMLTask = new GetXMLTask(getApplicationContext(), null);
                    mGetXMLTask.execute2();
                }
            }
        }
    };

    protected void initNetworkStats() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PullService.ACTION_NETWORK_CONNECT);
        filter.addAction(PullService.ACTION_NETWORK_DISCONNECT);
        filter.addAction(PullService.ACTION_WIFI_CONNECT);
        registerReceiver(serviceReceiver, filter);

        // Wi-Fi is tested first, so any other live connection counts as G3_CONNECT.
        if (Utils.isWifiConnection(getApplicationContext())) {
            networkConnectStats = WIFI_CONNECT;
        } else if (!Utils.isNetworkConnected(getApplicationContext())) {
            networkConnectStats = NO_CONNECT;
        } else {
            networkConnectStats = G3_CONNECT;
        }
    }

    public void gotoPage(int index) {
    }

    @Override
    public void finishActivity() {
        // Finishing is replaced by returning to the home tab.
        goHome();
    }

    protected void onLoginSuccess() {
    }

    protected void onLogout() {
    }

    /**
     * Registered in onResume with PERMISSION_PROMOTION, so only senders holding that permission
     * reach it.
     */
    private BroadcastReceiver splashPromotionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PromotionBean p = (PromotionBean) intent.getSerializableExtra("data");
            Utils.doPromotion(AbstractMainTabActivity.this, p);
        }
    };

    private void checkDoPromotion() {
        PromotionStruct data = VelronoApplication.getPromotionData();
        // Returns without promotion data, or when exsit is 0.
        if (data == null || data.exsit == 0)
            return;

        PromotionBean startup = data.map.get("launch");
        if (startup != null ) {

            // block 1 marks the popup as open; any other value marks it closed, and the value is
            // forwarded in the broadcast.
            if (startup.block == 1) {
                isPopUpClosed = false;
            } else {
                isPopUpClosed = true;
            }

            Intent intent = new Intent(PullService.ACTION_DO_PROMOTION);
            intent.putExtra("pos", "launch");
            intent.putExtra("block", startup.block);
            sendBroadcast(intent);
        }

    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent intent) {
        super.onActivityResult(reqCode, resultCode, intent);
        // Request code 48 is the one passed by openStartUp; on success the welcome page may be
        // shown and the saved link is cleared.
        if (reqCode == 48 && resultCode == Activity.RESULT_OK) {
            LoginByPhoneNumBean regData = (LoginByPhoneNumBean) intent
                    .getSerializableExtra("data");
            if (regData != null) {
                tryToShowWelcome(regData, VelronoApplication.userAuthdata);
            }
            VelronoPerference.remove(this, "device_regist_target_page");
            isOnResume = true;
        }
    }

    /**
     * Wraps the current auth data as a successful registration, copying the welcome flag and page,
     * and the page only when non-empty.
     */
    private void tryToShowWelcome(LoginByPhoneNumBean regData, UserOAuthData data) {
        RegisterBean registerBean = new RegisterBean();
        registerBean.setResult(data);
        registerBean.setSuccess(true);
        registerBean.setShowWelcom(regData.getShowWelcomePage());
        String welcomePage = regData.getWelcomePage();
        if (!TextUtils.isEmpty(welcomePage)) {
            registerBean.setWelcomPage(welcomePage);
        }
        Utils.showWelcomPage(this, registerBean);
    }

    @Override
    protected void cancelTask() {
    	super.cancelTask();
    	
    	// Also cancels the quick-entry fetch started by updateQuickEntry.
    	Utils.cancelTask(mGetEntryGroupTask);
    }
    
    @Override
    protected void onBackToForground() {
        super.onBackToForground();
    }
}
