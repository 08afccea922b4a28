package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetForceRegisterCheckPhoneNumParam;

/**
 * Checks a phone number for forced registration; the listener is optional and set after
 * construction.
 */
public class GetForceRegisterCheckPhoneNumTask extends FLGenericTask<Boolean> {
    
    private String phone;
    private String ref;
    private AbstractController.IAdapter<Boolean> listener;

    public GetForceRegisterCheckPhoneNumTask(Context ctx, String phonenum, String ref) {
        super(ctx);
        this.phone = phonenum;
        this.ref = ref;
    }

    @Override
    protected Boolean getContent() throws HttpException {

        GetForceRegisterCheckPhoneNumParam params = new GetForceRegisterCheckPhoneNumParam(ctx);
        params.setPhoneNum(phone);
        // Sends the current time in seconds; for 1700000000123 ms it sends 1700000000.
        params.setTime(System.currentTimeMillis()/1000);
        params.setRef(ref);
        return VelronoBusiness.getInstance(ctx).getForceRegisterCheckPhoneNum(params);
    }

    @Override
    protected void onSuccess(Boolean result) {
        if(listener != null){
            listener.requestSuccess(result);
        }
    }
    
    @Override
    protected void onAnyError(int code, String msg) {
        if (listener != null) {
            listener.requestError(code, msg);
        }
    }

    @Override
    protected void onTaskBegin() {
        if (listener != null) {
            listener.requestStart();
        }
    }

    @Override
    protected void onTaskFinished() {
        if (listener != null) {
            listener.requestEnd();
        }
    }
   
    /**
     * Must be called before execute, or the callbacks that already fired are lost.
     */
    public void setListener(AbstractController.IAdapter<Boolean> listener) {
        this.listener = listener;
    }

}
