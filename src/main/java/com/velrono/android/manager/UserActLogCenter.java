/*
 * Records user action events and uploads them later in batches. Each event goes to MobclickAgent
 * and BaiduSdkManager, and is also saved as a local ActionLog row on a shared background executor.
 * startUploadUserActLog on the getInstance singleton schedules dispatch ten seconds later.
 * dispatch asks getDispatch whether reporting is open; if it is, it sends the saved rows as
 * gzipped, DES-encoded comma-separated text and deletes them. The static isUpload flag stops a
 * second upload from being scheduled while one is pending, and mHandler carries the delayed retry
 * the server can ask for.
 */
package com.velrono.android.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.ActionLog;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.provider.VelronoLocalEngine;
import com.velrono.android.requestParam.DispatchParam;
import com.velrono.android.requestParam.UploadParam;
import com.velrono.android.util.DES;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 用户行为日志收集中心，用于负责收集用户日志，并在符合上报条件时将本地缓存的数据上报
 *
 */
public class UserActLogCenter {

    /**
     * 日志上报条数限制
     */
    private static final int UPLOAD_LIMIT_MAX = 20000;
    /**
     * A fetched batch smaller than this is not uploaded, so with the value 1 only an empty local
     * store ends dispatch early.
     */
    private static final int UPLOAD_LIMIT_MIN = 1;

    public static final String SCREEN_LOCK_DIVIDER = "----";

    private Context context;
    private static UserActLogCenter mInstance;
    /**
     * Five threads are shared by the database writes in onEvent2 and the delayed upload task;
     * being static, they serve onEvent calls even before getInstance runs.
     */
    private static ScheduledExecutorService mLogCenterExecutor = Executors.newScheduledThreadPool(5);
    /**
     * Built without a Looper argument, so it posts to the Looper of the thread that first creates
     * the singleton; dispatch uses it for the retry the server asks for.
     */
    private Handler mHandler = new Handler();

    private static boolean isUpload = false;

	/**
	 * Log retention in seconds; logs older than server time minus this are pruned when the server
	 * returns nothing or keeps reporting closed.
	 */
	private static int TIME_KEEP_LOG;

    private UserActLogCenter(Context appCtx) {
        this.context = appCtx.getApplicationContext();

    }

    public synchronized static UserActLogCenter getInstance(Context appCtx) {
        if (null == mInstance) {
            mInstance = new UserActLogCenter(appCtx);
        }
       // Recomputed on every call, not only the first, e.g. a keep duration of 7 days gives 7 * 24
       // * 3600 = 604800 seconds.
       TIME_KEEP_LOG = VelronoApplication.switchGroup.getOrdertrackKeepduration() * 24 * 3600;
        return mInstance;
    }


    public static void onEvent(final Context context, final String eventId, final String eventSubId) {
        MobclickAgent.onEvent(context, eventId, eventSubId);//友盟
        BaiduSdkManager.onEvent(context, eventId, eventSubId); //百度
        onEvent2(context, eventId, eventSubId);// 自己
    }

    public static void onEvent(final Context context, final String eventId) {
        MobclickAgent.onEvent(context, eventId);//友盟
        BaiduSdkManager.onEvent(context, eventId, "");
        onEvent2(context, eventId);
    }

    /**
     * Flattens the map into key=value pairs joined by commas, in the map's iteration order, e.g.
     * a=1 and b=2 become "a=1,b=2"; a null or empty map gives an empty sub id.
     */
    public static void onEvent(final Context context, final String eventId,
            final Map<String, String> map) {
        MobclickAgent.onEvent(context, eventId, map);
        String eventSubId = "";
        if (map != null) {
            Set<String> keySet = map.keySet();
            for (String key : keySet) {
                eventSubId += key + "=" + map.get(key) + ",";
            }
            // 去掉末尾的逗号
            if (eventSubId.length() > 0) {
                eventSubId = eventSubId.substring(0, eventSubId.length() - 1);
            }
        }
        onEvent2(context, eventId, eventSubId);
        BaiduSdkManager.onEvent(context, eventId, eventSubId);
    }

    /**
     * Builds the log on the calling thread so its timestamp is taken at event time, and hands only
     * the insert to the executor. ts is device seconds plus serverNativeTimeDiff, to line up with
     * server time. uid stays empty unless the user's OAuth is valid.
     */
    public static void onEvent2(final Context context, final String eventId, final String eventSubId) {
        final ActionLog log = new ActionLog();
        log.setDevid(VelronoApplication.apiContext.getDeviceId());
        String duration = "";
        log.setDuration(duration);
        log.setEventData(Utils.nullToBlank(""));
        log.setEventId(Utils.nullToBlank(eventId));
        log.setEventSubId(eventSubId);
        log.setMc(VelronoConfig.APP_MARKET_ID);
        log.setSrc(VelronoConfig.FLAG_SRC_ANDROID);
        log.setTs(System.currentTimeMillis() / 1000 + VelronoApplication.serverNativeTimeDiff);
        String uid = "";
        if(Utils.isUserOAuthValid()) {
            uid = uid + VelronoApplication.userAuthdata.id; 
        }
        log.setUid(uid);
        log.setVersion(VelronoConfig.APP_VERSION_CODE);
        mLogCenterExecutor.execute(new Runnable() {

            @Override
            public void run() {
                VelronoLocalEngine.getInstance(context).addActionLog(log);
            }

        });
    }

    /**
     * Passes a null sub id, which buildBody writes as the text null because StringBuilder appends
     * null that way.
     */
    public static void onEvent2(Context context, String eventId) {
        onEvent2(context, eventId, null);
    }

    public void startUploadUserActLog() {
        // 防止重复调用
        if (!isUpload) {
            // Drops any retry still waiting on mHandler, so the upload scheduled below is the only
            // one pending.
            mHandler.removeCallbacksAndMessages(null);
            startUploadThread();
        }
    }

    /**
     * 启动上报任务
     */
    private void startUploadThread() {
        isUpload = true;
        // isUpload is cleared only after dispatch returns, which includes every recursive batch it
        // sends.
        mLogCenterExecutor.schedule(new Runnable() {

            @Override
            public void run() {
                dispatch();
                isUpload = false;
            }
        }, 10, TimeUnit.SECONDS);
    }

    /**
     * 上报本地数据
     */
    private void dispatch() {
        // The last row of this batch supplies the ts passed to deleteActionLog after a successful
        // upload.
        List<ActionLog> logsList = VelronoLocalEngine.getInstance(context).getActionLogs(UPLOAD_LIMIT_MAX);

        if (logsList == null || logsList.size() < UPLOAD_LIMIT_MIN) {
            return;
        }

        // 获取最后一条日志时间，用于上报成功后底层删除
        ActionLog lastLog = logsList.get(logsList.size() - 1);

        DispatchParam param = new DispatchParam(context);
        param.setSrc(VelronoConfig.FLAG_SRC_ANDROID);
        param.setV(VelronoConfig.APP_VERSION_CODE);
        param.setType("2");

        try {
            DispatchData dispatchData = VelronoApi.getInstance(context).getDispatch(param);

            // With no reply there is no permission to send, so rows are only pruned to the
            // retention window and kept for a later attempt.
            if (dispatchData == null) {
                // dispatch接口无返回数据
                VelronoLocalEngine.getInstance(context).deleteActionLog(
                        System.currentTimeMillis() / 1000 + VelronoApplication.serverNativeTimeDiff - (TIME_KEEP_LOG));// 保留期之前的数据全部删除
                return;
            }

            // 返回值里open不为1时，当前不得上报日志
            if (dispatchData.getOpen() != 1) {
                // A positive interval in seconds schedules another startUploadUserActLog on
                // mHandler, e.g. 600 becomes a 600000 ms delay; zero or less schedules no retry
                // here.
                if (dispatchData.getInterval() > 0) {
                    mHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            startUploadUserActLog();
                        }
                    }, dispatchData.getInterval() * 1000);
                }

                VelronoLocalEngine.getInstance(context).deleteActionLog(
                        System.currentTimeMillis() / 1000 + VelronoApplication.serverNativeTimeDiff - (TIME_KEEP_LOG));// 保留期之前的数据全部删除
                return;
            }

            String body = buildBody(logsList);
            // upload returns false for an empty url or body or on HttpException, which leaves the
            // rows in place and ends the loop.
            boolean isUploadSuccess = upload(dispatchData.getUrl(), body);

            /**
             * 成功上报后，删除掉本地上报的日志
             */
            if (isUploadSuccess) {
                // After each successful batch dispatch calls itself again, so a large backlog goes
                // out 20000 rows at a time until a fetch comes back empty or an upload fails.
                VelronoLocalEngine.getInstance(context).deleteActionLog(lastLog.getTs());
                // 继续读取数据，继续上报，直到本地数据全部上报完成
                dispatch();
            }

        } catch (HttpException e) {
            // An HttpException from getDispatch ends this round, and the stored rows are kept.
            return;
        }
    }

    /**
     * 生成post请求body
     */
    private String buildBody(List<ActionLog> list) {
        if (list == null || list.size() == 0) {
            return "";
        }

        // Writes one line per log with ten comma-separated fields in this order: eventId,
        // eventSubId, eventData, ts, duration, uid, devid, src, version, mc.
        StringBuilder builder = new StringBuilder();
        for (ActionLog log : list) {
            builder.append(log.getEventId()).append(",").append(log.getEventSubId()).append(",")
                    .append(log.getEventData()).append(",").append(log.getTs()).append(",")
                    .append(log.getDuration()).append(",").append(log.getUid()).append(",")
                    .append(log.getDevid()).append(",").append(log.getSrc()).append(",")
                    .append(log.getVersion()).append(",").append(log.getMc()).append("\n");

        }
        String body = builder.toString();

        return body;
    }

    /**
     * 上报日志
     */
    private boolean upload(String url, String body) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(body)) {
            return false;
        }
        
        UploadParam param = new UploadParam(context);
        // The request time is server-adjusted seconds, while the time saved after a successful
        // upload below is plain device seconds.
        param.t = String.valueOf(System.currentTimeMillis() / 1000
                + VelronoApplication.serverNativeTimeDiff);
        param.url = url;

        try {
            // 先压缩，再加密
            param.body = DES.encodeOnly("<DES_KEY>", Utils.gzipText(body));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            VelronoApi.getInstance(context).upload(param);
        } catch (HttpException e) {
            return false;
        }
        long time = System.currentTimeMillis() / 1000;
        VelronoPerference.saveLong(context, "TYPE_INTERFACE_ACTLOG",
                time);
        return true;
    }
}
