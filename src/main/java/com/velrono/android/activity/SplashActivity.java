/*
 * Shows a splash screen while the device certificate load and the entry configuration download
 * finish, then opens the user-guide screen from VelronoApplication.mIGetActivityClass, passing
 * along whether the device runs in virtual mode. onCreate either waits for the certificate
 * broadcast, starts the certificate load itself, or goes on at once. gotoHomeActivity then fetches
 * the entry group on a worker thread and starts a 2-second polling handler. The handler leaves
 * once conifigDone is set or the timeout passes. The splash image comes from stored splash
 * entries, chosen by initData.
 */
package com.velrono.android.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.velrono.android.activity.base.BaseSherlockActivity;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.GetMappingRulesTask;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.EntryList;
import com.velrono.android.bean.SplashBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.facade.DeviceBiz;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.lib.R;
import com.velrono.android.requestParam.GetChannelsParam;
import com.velrono.android.service.PullService;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.ImageUtil;
import com.velrono.android.util.Utils;
import com.velrono.client.Consumer;
import com.velrono.client.ErrorCallback;
import com.umeng.analytics.MobclickAgent;

import java.text.ParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashActivity extends BaseSherlockActivity {

    /**
     * The handler is created on the main thread, so its ticks run there. Each tick adds one
     * interval to timeCount. It leaves once config is done or more than 15000 ms have passed;
     * otherwise it schedules the next tick. For example, with the config never arriving, timeCount
     * reaches 16000 on the eighth tick, about 16 seconds in.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            timeCount += WAITING_MILLISECONDS;
            if (conifigDone || timeCount > WAITING_MILLISECONDS_TIMEOUT) {
                finishSplash(isVirtualDevice);
            } else {
                sendEmptyMessageDelayed(1, WAITING_MILLISECONDS);
            }
        };
    };

    /**
     * Interval between handler ticks, and the delay before the first one.
     */
    private static final int WAITING_MILLISECONDS = 2000;

    /**
     * The wait gives up only when timeCount is strictly greater than this, so the last tick is at
     * 16000, not 15000.
     */
    private static final int WAITING_MILLISECONDS_TIMEOUT = 15000;

    private int timeCount;

    /**
     * Set in onCreate when a cached entry config exists, or by the worker thread in
     * gotoHomeActivity once the fetch ends, even if it failed. The handler reads it on the main
     * thread.
     */
    private boolean conifigDone;

    /**
     * Last virtual-mode result given to gotoHomeActivity; finishSplash passes it on, including
     * when called from onResume.
     */
    private boolean isVirtualDevice;

    /**
     * Set in onStop only when the app is no longer in the foreground; it blocks finishSplash until
     * onResume clears it.
     */
    private boolean isInBackGround;

    private RelativeLayout area;

    private ImageView img;

    private BroadcastReceiver mReceiver;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // finish() only marks the activity to close. The rest of onCreate still runs, and
        // finishSplash later sees isFinishing() and starts nothing.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        String localCache = VelronoPerference.getString(
                getApplicationContext(), "entry_cache", "");
        // With a non-empty cached entry config, the first handler tick leaves after 2 seconds
        // without waiting for the network fetch.
        if (!TextUtils.isEmpty(localCache)) {
            conifigDone = true;
        }

        // The preference flag keeps the shortcut from being added again on later launches.
        if (!VelronoPerference.getBoolean(this, "have_short_cut", false)) {
            Utils.addShortcut(this);
            VelronoPerference.saveBoolean(this, "have_short_cut", true);
        }

        MobclickAgent.updateOnlineConfig(this);

        PullService.OPEN_FROM_SPLASH = true;
        setView(R.layout.activity_splash, 2);
        area = (RelativeLayout) findViewById(R.id.splash_area);
        img = (ImageView) findViewById(R.id.splash_img);
        super.onCreate(savedInstanceState);
        // Another component may finish loading the certificate; this receiver continues with the
        // virtual-mode flag carried in its broadcast.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                boolean isVisual = intent.getBooleanExtra("isVirtual", false);
                gotoHomeActivity(isVisual);
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(VelronoConfig.VELRONO_PACKAGE_NAME+
                "load_cert_finish");
        registerReceiver(mReceiver, filter);
        isShowInterstitialEnabled = false;
        // If the certificate load has finished and a device id exists, the app continues at once.
        // If it has finished but no id exists, the load is started again from here. If it has not
        // finished, the app waits for the broadcast above.
        if (VelronoApplication.loadCertFinish == true) {
            if (TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
                isPrepared = false;
                loadCert();
            }else{
                gotoHomeActivity(VelronoApplication.isVirtual);
            }
        }else{
            if (TextUtils.isEmpty(VelronoApplication.apiContext.getDeviceId())) {
                isPrepared = false;
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Only a real move to the background counts, not this activity stopping while the app
        // stays in front.
        if (!Utils.isRunningForground(this)) {
            isInBackGround = true;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the background skips any remaining wait and leaves the splash at once,
        // in the mode resolved so far.
        if (isInBackGround) {
            isInBackGround = false;
            finishSplash(isVirtualDevice);
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered in onCreate; unregistering here keeps it from outliving the
        // activity.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
        // The loop stops at the first entry whose time window is valid and whose background and ad
        // images both decode from the local cache. An entry with a missing URL or an undecodable
        // image is skipped. With no entry chosen, the layout's own images stay.
        List<SplashBean> list = VelronoPerference.getSplashData(this);
        if (list == null) {
            return;
        }
        for (SplashBean wrap : list) {
            try {
                if (Utils.validSplashTime(this, wrap.getStartTime(),
                        wrap.getEndTime())) {

                    String adUrl = wrap.getAdUrl();
                    String bgUrl = wrap.getBgUrl();

                    if (TextUtils.isEmpty(adUrl)
                            || TextUtils.isEmpty(bgUrl)) {
                        continue;
                    }

                    Bitmap bgBitmap = ImageUtil.getInstance(this).decodeFile(
                            ImageUtil.getInstance(this).getBitmapFile(bgUrl));

                    Bitmap adBitmap = ImageUtil.getInstance(this)
                            .decodeFile(
                                    ImageUtil.getInstance(this).getBitmapFile(
                                            adUrl));

                    if (bgBitmap != null && adBitmap != null) {
                        area.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
                        img.setImageBitmap(adBitmap);
                        break;
                    }
                }
            } catch (NumberFormatException e) {
            } catch (IllegalAccessException e) {
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * This may run more than once, once from the broadcast and once directly. Each call starts a
     * fetch and a tick chain. The isFinishing check in finishSplash stops a second start of the
     * next screen.
     */
    private void gotoHomeActivity(boolean isVirtual) {
        isVirtualDevice = isVirtual;
        // isPrepared is false when no device id existed in onCreate; only then is the foreground
        // broadcast sent.
        if (!isPrepared) {
            sendBroadcast(new Intent(PullService.BACK_TO_FORGROUND));
        }

        new Thread() {
            public void run() {
                GetChannelsParam param = new GetChannelsParam(
                        getApplicationContext());
                param.setC_aver("2.0");
                String hp = VelronoPerference.getString(getApplicationContext(),
                        "hp", "");
                param.setHp(hp);
                try {
                    EntryGroup entryGroup = VelronoBusiness.getInstance(
                            getApplicationContext()).getEntryGroup(param);
                    if (entryGroup != null
                            && entryGroup.getEntryListMap() != null) {
                        Map<String, EntryList> temp = entryGroup
                                .getEntryListMap();
                        // A fresh map is built and assigned in one step, so other readers of
                        // VelronoApplication.entryGroup never see it half filled.
                        VelronoApplication.entryGroup = new HashMap<String, EntryList>();
                        for (String key : temp.keySet()) {
                            VelronoApplication.entryGroup.put(key,
                                    temp.get(key));
                        }
                        // Stores the fetch time in whole seconds.
                        Const.timeEntryGroup = System.currentTimeMillis() / 1000;
                    }
                } catch (HttpException e) {
                    // A failed fetch leaves the old entry group in place. The code after this
                    // still sets conifigDone, so the splash does not wait for the timeout.
                    e.printStackTrace();
                }

                conifigDone = true;
                // The mapping-rules task is started only after the entry group fetch, whether it
                // succeeded or not.
                new GetMappingRulesTask(getApplicationContext()).execute2();
            };
        }.start();
        // Starts polling on the main thread while the worker thread runs.
        mHandler.sendEmptyMessageDelayed(1, WAITING_MILLISECONDS);
    }

    private void finishSplash(boolean isVirtual) {
        // While in the background the next screen is not started; onResume calls this again once
        // the app returns. A splash already finishing (asked to exit, or already left) starts
        // nothing, so a later poll tick does not start the next screen again.
        if (!isInBackGround && !isFinishing()) {
            Intent intent = new Intent(this,
                    VelronoApplication.mIGetActivityClass.getViewUserGuide());
            intent.putExtra("isVirtual", isVirtual);
            startActivity(intent);
            finish();
        }
    }

    private void loadCert() {
        // Cleared first so the state reads as loading until notifySplash sets it back.
        VelronoApplication.loadCertFinish = false;
        DeviceBiz deviceBiz = new DeviceBiz(this, VelronoApplication.apiContext);
        Consumer<String[]> consumer = new Consumer<String[]>() {
            @TargetApi(Build.VERSION_CODES.FROYO)
			@Override
            public void run(String[] p) {
                boolean isVirtual = false;
                // The mode is read from the second element only, so at least two values are
                // needed. Virtual mode is on only when that element is exactly "1"; null, a
                // shorter array or any other value gives non-virtual.
                if (p!=null && p.length>0 && p.length > 1) {
                        String vMode = p[1];
                        if(vMode!=null&&vMode.equals("1")){
                            isVirtual = true;
                        }
                }
                notifySplash(isVirtual);
            }
        };
        deviceBiz.startLoadCertAsync(consumer, new ErrorCallback() {

            @Override
            public void callback(int arg0, int arg1, Object arg2) {
                // A failed load still moves on, treating the device as non-virtual.
                notifySplash(false);
            }
        });
    }

    private void notifySplash(boolean isVirtual) {
        // Marks the load finished before continuing, so a later onCreate takes the finished
        // branch.
        VelronoApplication.loadCertFinish = true;
        gotoHomeActivity(isVirtual);
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {
        switch (eventId) {

            // Event 0 closes the splash without opening the next screen.
            case 0:
                finish();
                break;
        }

    }

}
