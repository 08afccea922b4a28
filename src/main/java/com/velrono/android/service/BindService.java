package com.velrono.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.asynctask.AccessLogTask;
import com.velrono.android.asynctask.DispatchTask;
import com.velrono.android.asynctask.ITaskListener;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.bean.MonitorBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.provider.VelronoDbHandler;
import com.velrono.android.provider.MonitorDatabase;
import com.velrono.android.requestParam.UploadParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.DatabaseUtil;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.VelronoLog;
import com.velrono.android.util.TimeUtil;
import com.velrono.android.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class BindService extends Service {
    
    private MonitorDatabase urlOpenHelper;
    
    public BindService(){
    }
    private final IBinder binder = new VelronoBinder();
    private Handler mHandler=new Handler();
    public static final String VISITED_ID_DB_NAME = "visited_taobao";
    public final static String MONITOR_LIST = "monitor_list";
    public final static String TB_ID_LIST = "tb_id_list";
    public final static String EXTRA_MONITOR_ADD_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".extra.MONITOR_ADD_RECEIVER";
    public final static String EXTRA_MONITOR_SEND_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".extra.MONITOR_SEND_RECEIVER";
    public final static String WEBVIEW_EXCEPTION_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".extra.webview_exception_RECEIVER";
    public final static String EXTRA_TBID_ADD_RECEIVER = VelronoConfig.VELRONO_PACKAGE_NAME
            + ".extra.TBID_ADD_RECEIVER";
    
    public BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(final Context context, final Intent intent) {
            VelronoLog.d("sendBroadcast", "onReceive");
            final String action = intent.getAction();
            if (action.equals(EXTRA_MONITOR_SEND_RECEIVER)) {
                onSendMonitorData();
            } else if (action.equals(EXTRA_MONITOR_ADD_RECEIVER)) {
                new Thread(new Runnable(){

                    @Override
                    public void run() {
                        try {
                            // Reopened per broadcast with today's date in the name, so records
                            // after a day change go to a new file.
                            urlOpenHelper = new MonitorDatabase(BindService.this, MONITOR_DB_NAME
                                    + TimeUtil.getNowDate());
                            urlOpenHelper.createTable("CREATE TABLE IF NOT EXISTS monitor (id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,start_time TEXT,uid TEXT,end_time TEXT,state INTEGER,error TEXT,note TEXT,UNIQUE (id) ON CONFLICT REPLACE)");
                            @SuppressWarnings("unchecked")
                            List<MonitorBean> data = intent.getParcelableArrayListExtra(MONITOR_LIST);
                            VelronoDbHandler.instance().saveMonitorData(context, urlOpenHelper.getWritableDatabase(),
                                    data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        
                    }
                    
                }).start();
            } else if (action.equals(WEBVIEW_EXCEPTION_RECEIVER)) {
                String id = intent.getStringExtra("content");
                new AccessLogTask(BindService.this, 1100, 0, id).execute2();
            } else if (action.equals(EXTRA_TBID_ADD_RECEIVER)) {
                final ArrayList<String> receiveIds = intent
                        .getStringArrayListExtra(TB_ID_LIST);
                // A null or empty id list starts no thread.
                if (receiveIds != null && !receiveIds.isEmpty()) {
                    new Thread(new Runnable(){

                        @Override
                        public void run() {
                            // Ids are stored only while the user's OAuth is valid, tagged with the
                            // current user id.
                            if (Utils.isUserOAuthValid()) {
                                MonitorDatabase idsHelper = new MonitorDatabase(BindService.this,
                                        VISITED_ID_DB_NAME);
                                // UNIQUE (id_value) ON CONFLICT REPLACE keeps one row per received
                                // id; a repeated id replaces the older row.
                                idsHelper.createTable("CREATE TABLE IF NOT EXISTS visited_taobao_id (id INTEGER PRIMARY KEY AUTOINCREMENT,id_value TEXT,uid TEXT,UNIQUE (id_value) ON CONFLICT REPLACE)");
                                try {
                                    VelronoDbHandler.instance().saveTbIds(context,
                                            idsHelper.getWritableDatabase(),
                                            receiveIds,
                                            String.valueOf(VelronoApplication.userAuthdata.id));
                                } catch (Exception e) {
                                }
                            }
                        }
                        
                    }).start();
                }
            }
        }
    };

    @Override
    public void onCreate() {
        VelronoLog.d("sendBroadcast", "onCreate");
        super.onCreate();
    }

    // service开启时运行
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VelronoLog.d("sendBroadcast", "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Opens today's monitor database and creates its table before any broadcast can write to
        // it.
        urlOpenHelper = new MonitorDatabase(BindService.this, MONITOR_DB_NAME
                + TimeUtil.getNowDate());
        urlOpenHelper.createTable("CREATE TABLE IF NOT EXISTS monitor (id INTEGER PRIMARY KEY AUTOINCREMENT,url TEXT,start_time TEXT,uid TEXT,end_time TEXT,state INTEGER,error TEXT,note TEXT,UNIQUE (id) ON CONFLICT REPLACE)");
        IntentFilter filter = new IntentFilter();
        filter.addAction(EXTRA_MONITOR_ADD_RECEIVER);
        filter.addAction(EXTRA_MONITOR_SEND_RECEIVER);
        filter.addAction(WEBVIEW_EXCEPTION_RECEIVER);
        filter.addAction(EXTRA_TBID_ADD_RECEIVER);
        // The receiver is registered only here, so broadcasts are handled only after a client has
        // bound.
        registerReceiver(broadcastReceiver, filter);
        VelronoLog.d("sendBroadcast", "onBind");
        return binder;
    }

    @Override
    public void onDestroy() {
        // unregisterReceiver throws when the receiver was never registered, which happens when the
        // service was never bound.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    private void onSendMonitorData() {
        // Drops any retry scheduled by dispatch so a new send request does not run alongside a
        // pending one.
        mHandler.removeCallbacksAndMessages(null);
        uploadUrlTracking();
    }

    private void uploadUrlTracking() {
        // onFinish runs from onTaskFinished after processFile, so the backup folder already holds
        // the files just moved.
        ProcessFileTask task = new ProcessFileTask(getApplicationContext(), new ITaskListener(){
            @Override
            public void onFinish() {
                File sd = Environment.getExternalStorageDirectory();
                if (sd.exists()) {
                    String backupDBPath = Environment.getExternalStorageDirectory() + "/"
                            + VelronoConfig.VELRONO_CACHE_NAME + "/databases/";
                    File backupDBPathFile = new File(backupDBPath);
                    if (backupDBPathFile.exists()) {
                        File files[] = backupDBPathFile.listFiles();
                        dispatch(files);
                    }
                }
            }

            @Override
            public void onSuccess(Object obj) {
                
            }
            @Override
            public void onException(int code, String msg) {
                
            }
            
        });
        task.execute2();
    }

    private String buildBody(List<MonitorBean> list) {
        String body;
        if (list == null || list.size() == 0) {
            body = "";
        } else {
            // One line per record: uid, url, error, start time, end time, state, note, comma
            // separated.
            StringBuilder sb = new StringBuilder();
            for (MonitorBean log : list) {
                sb.append(log.getUid()).append(",").append(log.getUrl()).append(",")
                        .append(log.getError()).append(",").append(log.getStartTime()).append(",")
                        .append(log.getEndTime()).append(",").append(log.getState()).append(",")
                        .append(log.getNote()).append("\n");
            }
            body = sb.toString();
        }
        return body;
    }

    private void dispatch(final File[] files) {
        if (files == null || files.length == 0) {
            return;
        }
        DispatchTask dispatchTask = new DispatchTask(getApplicationContext(), "1", new ITaskListener(){
            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(Object obj) {
                if (obj != null) {
                    final DispatchData dispatch = (DispatchData) obj;
                    // An empty url with open and interval both 0 means no upload at all; only
                    // expired backups are pruned.
                    if ((TextUtils.isEmpty(dispatch.getUrl()) && dispatch.getOpen() == 0 && dispatch
                            .getInterval() == 0)) {
                        deleteInvalidData();
                    } else {
                        if (TextUtils.isEmpty(dispatch.getUrl())) {
                            dispatch.setUrl("http://m.api.rebate.example/app/v1/pd.htm");
                        }
                        // open == 1 uploads each backed-up file on its own thread; any other value
                        // except 0 does nothing.
                        if (dispatch.getOpen() == 1) {
                            new Thread(){
                                public void run() {
                                    for (File file : files) {
                                        // Wi-Fi is checked per file, so losing it stops the
                                        // remaining uploads, and those files stay for a later run.
                                        if (Utils.isWifiConnection(BindService.this)) {
                                            SQLiteDatabase db = SQLiteDatabase
                                                    .openOrCreateDatabase(
                                                            file.getAbsolutePath(), null);
                                            List<MonitorBean> list = VelronoDbHandler.instance()
                                                    .getMonitorData(db);
                                            boolean result = false;
                                            if (list != null && list.size() > 0) {
                                                result = upload(dispatch.getUrl(),
                                                        buildBody(list));
                                                // A file is deleted only after its upload returns
                                                // true, so failed uploads are retried on the next
                                                // dispatch.
                                                if (result)
                                                    file.delete();
                                            }
                                        }
                                    }
                                }
                            }.start();
                        } else if (dispatch.getOpen() == 0) {
                            if (dispatch.getInterval() > 0) {
                                // interval is in seconds; the same file list is dispatched again
                                // after interval * 1000 ms.
                                mHandler.postDelayed(new Runnable(){
                                    @Override
                                    public void run() {
                                        dispatch(files);
                                    }  
                                    }, dispatch.getInterval() * 1000);
                            }
                            deleteInvalidData();
                        }
                    }
                }
            }

            @Override
            public void onException(int code, String msg) {
            }
        });
        dispatchTask.execute2();
    }

    private boolean upload(String url, String body) {
        boolean result = false;
        // Returns false without a request when url or body is empty, which includes an empty or
        // null record list.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(body)) {
            UploadParam params = new UploadParam(getApplicationContext());
            // Seconds since epoch shifted by serverNativeTimeDiff to follow the server clock.
            params.t = String.valueOf(System.currentTimeMillis() / 1000
                    + VelronoApplication.serverNativeTimeDiff);
            params.url = url;
            try {
                // The body is gzipped before DES encoding.
                params.body = DES.encodeOnly("<des-key>", Utils.gzipText(body));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                result = VelronoApi.getInstance(getApplicationContext()).upload(params);
            } catch (HttpException e) {
            }
        }
        return result;
    }

    private final static String MONITOR_DB_NAME = VelronoConfig.VELRONO_MONITOR_DB_NAME;

    /**
     * Lets clients bound in the same process reach this service instance directly.
     */
    public class VelronoBinder extends Binder {

        public BindService getService() {

            return BindService.this;
        }
    }

    /**
     * Treats both ints as yyyyMMdd and decides whether a file is still within the keep duration in
     * days. Within one month the raw difference is the day gap, so day 20 against day 14 gives 6.
     * Across a month boundary only the current day-of-month is compared, so day 5 with a keep
     * duration of 7 is valid whatever the file's day. Across a year boundary the file is valid
     * only when the current month is January and the same day rule holds.
     */
    public static boolean isDataValid(int nowDate, int fileDate) {
        final int nowDay = nowDate % 100;
        final int nowDateYDValue = nowDate / 10000 - fileDate / 10000;
        final int nowDateMDValue = nowDate / 100 - fileDate / 100;
        final int nowDateM = nowDate % 10000 / 100;
        if (nowDateYDValue > 0) {
            return (nowDateM <= 1 && nowDay < VelronoApplication.switchGroup.getOrdertrackKeepduration());
        }
        if (nowDateMDValue > 0) {
            return (nowDay < VelronoApplication.switchGroup.getOrdertrackKeepduration());
        }
        return (nowDate - fileDate < VelronoApplication.switchGroup.getOrdertrackKeepduration());
    }

    /**
     * Runs processFile through FLGenericTask and reports to the listener once the task has
     * finished.
     */
    private class ProcessFileTask extends FLGenericTask<Void> {

        private ITaskListener listener;

        public ProcessFileTask(Context ctx, ITaskListener listener) {
            super(ctx);
            this.listener = listener;
        }

        @Override
        protected Void getContent() throws HttpException {
            processFile();
            return null;
        }

        @Override
        protected void onSuccess(Void result) {
        }

        @Override
        protected void onAnyError(int code, String message) {
        }

        @Override
        protected void onTaskBegin() {
        }

        @Override
        protected void onTaskFinished() {
            if (listener != null) {
                listener.onFinish();
            }
        }

    }

    private void processFile() {
        // The parent of the monitor database path is the app's databases folder, where every dated
        // monitor file lives.
        File currentDB = getDatabasePath(MONITOR_DB_NAME).getParentFile();
        if (currentDB.exists()) {
            File files[] = currentDB.listFiles();
            for (File file : files) {
                String fileName = file.getName();
                if (fileName.startsWith(MONITOR_DB_NAME)) {
                    try {
                        // Names with anything after the date number, such as SQLite side files,
                        // fail to parse and are skipped by the catch.
                        int num = Integer.parseInt(fileName.substring(MONITOR_DB_NAME.length()));
                        // Only databases from before today are moved out, so today's file, which
                        // onBind and the add receiver keep writing to, stays internal.
                        if (TimeUtil.getNowDate() - num > 0) {
                            // Copied to external storage before deleteDatabase removes the
                            // internal file.
                            DatabaseUtil.copyInternal2Sd(getApplicationContext(), fileName);
                            deleteDatabase(fileName);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private void deleteInvalidData() {
        File sd = Environment.getExternalStorageDirectory();
        if (sd.exists()) {
            String backupDBPath = Environment.getExternalStorageDirectory() + "/"
                    + VelronoConfig.VELRONO_CACHE_NAME + "/databases/";
            File backupDBPathFile = new File(backupDBPath);
            if (backupDBPathFile.exists()) {
                File files[] = backupDBPathFile.listFiles();
                for (File file : files) {
                    int num = 0;
                    try {
                        // A name that does not parse leaves num at 0, so isDataValid sees a huge
                        // year gap and the file is kept only in early January.
                        num = Integer.parseInt(file.getName().substring(MONITOR_DB_NAME.length()));
                    } catch (NumberFormatException e) {
                        
                    }
                    final int nowDate = TimeUtil.getNowDate();
                    if (!isDataValid(nowDate, num)) {
                        file.delete();
                    }
                }
            }
        }
    }
}
