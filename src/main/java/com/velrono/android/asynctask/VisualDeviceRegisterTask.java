/*
 * Registers the device through UserApi.visualDeviceRegister and relays the outcome to a
 * VisualDeviceRegisterAdapter. getContent makes the call with the task's context. Each lifecycle
 * hook forwards to the adapter's start, success, error or end method, so the adapter sees the
 * whole request.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.VisualUserController;
import com.velrono.android.http.HttpException;

public class VisualDeviceRegisterTask extends FLGenericTask<UserOAuthData> {

    private String sign;

    private VisualUserController.VisualDeviceRegisterAdapter listener;

    public VisualDeviceRegisterTask(Context ctx, VisualUserController.VisualDeviceRegisterAdapter listener) {
        super(ctx);

        this.listener = listener;
    }

    @Override
    protected UserOAuthData getContent() throws HttpException {
        // Every run builds a new UserApi, bound to the context given to the constructor.
        UserApi api = new UserApi(ctx);
        return api.visualDeviceRegister();
    }

    @Override
    protected void onSuccess(UserOAuthData result) {
        listener.requestSuccess(result);
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
        listener.requestError(errorCode, errorMsg);
    }

    @Override
    protected void onTaskBegin() {
        listener.requestStart();
    }

    @Override
    protected void onTaskFinished() {
        listener.requestEnd();
    }

}
