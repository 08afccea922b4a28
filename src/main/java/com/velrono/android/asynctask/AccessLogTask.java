package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLAsyncTask;
import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.SendAccessLogParam;

/**
 * Fire-and-forget report of a log event; every callback is empty, so failures are dropped
 * silently.
 */
public class AccessLogTask extends FLGenericTask<Void> {
    
    /**
     * Report type values passed as report_type; they are sent as decimal strings.
     */
    public static final int API_RENEW = 2000;
    public static final int API_LOGIN_FAIL = 2001;
    public static final int API_SELECT = 2010;
    public static final int API_CHANNEL = 3000;
    public static final int API_GO_URL = 3001;
    public static final int CAMERA_ERROR = 4000;
    public static final int TAOBAO_ORDER_ERROR = 4100;
    public static final int TAOBAO_ORDER_ERROR2 = 4200;
    public static final int PUSH_MARKETING_CLICK = 1000;
    public static final int PUSH_MESSAGE_CLICK = 1001;
    public static final int PUSH_MARKETING_SHOW = 1002;
    public static final int PUSH_MESSAGE_SHOW = 1003;
    public static final int WEB_EXC_SHOW = 1100;
    public static final int UNLOCK = 5000;
    public static final int UNLOCK_SWITCH = 5001;
    
    public AccessLogTask(Context ctx, int report_type, int code, String msg) {
        // Background thread priority, since nothing waits on this report.
        super(ctx, FLAsyncTask.THREAD_PRIORITY_BACKGROUND);
        type = report_type;
        log = msg;
        this.code = code;
    }

    @Override
    protected Void getContent() throws HttpException {
        SendAccessLogParam params = new SendAccessLogParam(ctx);
        // Code and type are sent as strings, so 2001 goes out as "2001".
        params.setCode("" + code);
        params.setMsg(log);
        params.setReport_type("" + type);
        VelronoApi.getInstance(ctx).sendAccessLog(params);
        return null;
    }

    @Override
    protected void onSuccess(Void result) {
        ;
    }
    
    @Override
    protected void onAnyError(int code, String msg) {
        ;
    }
    
    @Override
    protected void onTaskBegin() {
        ;
    }

    @Override
    protected void onTaskFinished() {
        ;
    }

    private int type;
    private String log;
    private int code;
}
