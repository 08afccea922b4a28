package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.DispatchData;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.DispatchParam;
import com.velrono.android.util.VelronoConfig;

/**
 * Requests dispatch data for the given type; begin and finish callbacks do nothing.
 */
public class DispatchTask extends FLGenericTask<DispatchData> {
    
    private String type;
    private ITaskListener listener;

    public DispatchTask(Context ctx, String type, ITaskListener listener) {
        super(ctx);
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected DispatchData getContent() throws HttpException {
        DispatchParam params = new DispatchParam(ctx);
        params.setSrc(VelronoConfig.FLAG_SRC_ANDROID);
        // The app version code and Android source flag go with every request.
        params.setV(VelronoConfig.APP_VERSION_CODE);    
        params.setType(type);
        return VelronoApi.getInstance(ctx).getDispatch(params);
    }

    @Override
    protected void onSuccess(DispatchData result) {
        // A null result is treated as no answer: neither onSuccess nor onException is called.
        if (listener != null && result != null) {
            listener.onSuccess(result);
        }
    }
    
    @Override
    protected void onAnyError(int code, String msg) {
        if (listener != null) {
            listener.onException(code, msg);
        }
    }
    
    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {

    }

}
