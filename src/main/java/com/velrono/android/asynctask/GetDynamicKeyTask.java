package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetDynamicKeyParam;

/**
 * Fetches a dynamic key for device number, mac and ref and reports to the DmKeyAdapter, which must
 * not be null.
 */
public class GetDynamicKeyTask extends FLGenericTask<String> {

    private String deviceno;

    private String mac;

    private String ref;

    private PageLoginController.DmKeyAdapter dmKeyListener;

    public GetDynamicKeyTask(Context ctx, String deviceno, String mac, String ref,
            PageLoginController.DmKeyAdapter dmKeyListener) {
        super(ctx);
        context = ctx;
        this.deviceno = deviceno;
        this.mac = mac;
        this.ref = ref;
        this.dmKeyListener = dmKeyListener;
    }

    @Override
    protected String getContent() throws HttpException {
        GetDynamicKeyParam params = new GetDynamicKeyParam(context);
        params.setDeviceno(deviceno);
        params.setMac(mac);
        params.setRef(ref);
        return VelronoBusiness.getInstance(context).getDynamicKey(params);
    }

    @Override
    protected void onSuccess(String result) {
        dmKeyListener.requestSuccess(result);
    }

    @Override
    protected void onAnyError(int code, String msg) {
        dmKeyListener.requestError(code, msg);
    }

    @Override
    protected void onTaskBegin() {
        dmKeyListener.requestStart();
    }

    @Override
    protected void onTaskFinished() {
        dmKeyListener.requestEnd();
    }

    /**
     * A copy of the constructor context used for the param and the business call.
     */
    private Context context;

}
