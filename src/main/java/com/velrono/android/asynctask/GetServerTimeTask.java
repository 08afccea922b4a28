/*
 * Reads "systemTime" from the server's reply in onSuccess and keeps the server-minus-device
 * difference, in seconds, in VelronoApplication.serverNativeTimeDiff. It then reports the raw
 * server time to a listener set through setListener. Errors go to the listener's onException, and
 * begin and finish do nothing.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetSuperfanCommonParam;

import org.json.JSONObject;

/**
 * Fetches the server clock and stores its offset from the device clock in VelronoApplication.
 */
public class GetServerTimeTask extends FLGenericTask<JSONObject> {

    private getServerTimeListener listener;
    private String TAG = GetServerTimeTask.class.getSimpleName();

    public interface getServerTimeListener {
        public void onSuccess(Long serverTime);

        public void onException(int errorType, String msg);
    }

    public GetServerTimeTask(Context context) {
        super(context);
    }

    @Override
    protected void onAnyError(int errorType, String msg) {
        if (listener != null) {
            listener.onException(errorType, msg);
        }
    }

    @Override
    protected JSONObject getContent() throws HttpException {
        GetSuperfanCommonParam params = new GetSuperfanCommonParam(ctx);
        JSONObject jsonObject = VelronoBusiness.getInstance(ctx).getServerTime(params);
        return jsonObject;
    }

    @Override
    protected void onTaskBegin() {

    }

    @Override
    protected void onTaskFinished() {

    }

    @Override
    protected void onSuccess(JSONObject result) {
        if (result != null) {
            // optLong gives 0 when systemTime is absent, which makes the stored offset roughly
            // minus the device time.
            long serverTime = result.optLong("systemTime");
            long currentTime = System.currentTimeMillis();
            // Treats systemTime as milliseconds, like currentTimeMillis; a positive value means
            // the server is ahead. Example: 1,000,500 − 1,000,000 = 500 ms gives 0, and 2,500 ms
            // gives 2, since long division truncates toward zero.
            VelronoApplication.serverNativeTimeDiff = (serverTime - currentTime) / 1000;
            if (listener != null) {
                listener.onSuccess(serverTime);
            }
        }
    }

    public void setListener(getServerTimeListener listener) {
        this.listener = listener;
    }

}
