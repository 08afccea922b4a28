package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;

/**
 * Asks the user API whether verification is needed and passes the Boolean result to the listener.
 */
public class CheckingNeedVerifyTask extends FLGenericTask<Boolean> {

    private AbstractController.IAdapter checkVerifyListener;

    /**
     * Kept in a separate field that hides any ctx in the base class; the UserApi is built from
     * this one.
     */
    private Context ctx;

    /**
     * checkVerifyListener must not be null; no callback checks it.
     */
    public CheckingNeedVerifyTask(Context ctx, AbstractController.IAdapter checkVerifyListener) {
        super(ctx);
        this.ctx = ctx;
        this.checkVerifyListener = checkVerifyListener;
    }

    @Override
    protected Boolean getContent() throws HttpException {
        UserApi userApi = new UserApi(ctx);
        return userApi.CheckingNeedVerify();
    }

    @Override
    protected void onTaskFinished() {
        checkVerifyListener.requestEnd();
    }

    @Override
    protected void onTaskBegin() {
        checkVerifyListener.requestStart();
    }

    @Override
    public void onAnyError(int code, String msg) {
        checkVerifyListener.requestError(code, msg);
    }

    @Override
    protected void onSuccess(Boolean result) {
        checkVerifyListener.requestSuccess(result);
    }

}
