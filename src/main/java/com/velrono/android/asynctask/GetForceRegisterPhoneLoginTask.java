package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetForceRegisterPhoneLoginParam;

/**
 * Logs in by phone and passcode for forced registration; the result goes to an optional listener.
 */
public class GetForceRegisterPhoneLoginTask extends FLGenericTask<LoginByPhoneNumBean>{
    
    private String phone;
    private String passcode;
    private String ref;
    private AbstractController.IAdapter<LoginByPhoneNumBean> listener;

    public GetForceRegisterPhoneLoginTask(Context ctx, String phone, String passcode, String ref) {
        super(ctx);
        this.phone = phone;
        this.passcode = passcode;
        this.ref = ref;
    }

    @Override
    protected LoginByPhoneNumBean getContent() throws HttpException {

        GetForceRegisterPhoneLoginParam params = new GetForceRegisterPhoneLoginParam(ctx);
        params.setPhoneNum(phone);
        params.setPassCode(passcode);
        // Sends the current time in seconds, as the phone check task does.
        params.setTime(System.currentTimeMillis()/1000);
        params.setRef(ref);
        return VelronoBusiness.getInstance(ctx).getForceLoginByPhone(params);
    }
    
    @Override
    protected void onSuccess(LoginByPhoneNumBean result) {
        if (listener != null) {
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
     * Set before the task runs; with no listener every callback is skipped.
     */
    public void setListener(AbstractController.IAdapter<LoginByPhoneNumBean> listener) {
        this.listener = listener;
    }

}
