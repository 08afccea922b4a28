/*
 * Base for tasks whose request a subclass supplies through setApi, and whose lifecycle is reported
 * to one AbstractController.IAdapter. Each hook forwards to the matching adapter method.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;

public abstract class VelroNoTask<T> extends FLGenericTask<T> {
    AbstractController.IAdapter listener;

    public VelroNoTask(Context ctx) {
        super(ctx);

    }

    @Override
    protected T getContent() throws HttpException {
        T content = setApi();
        return content;
    }

    @Override
    protected void onSuccess(T result) {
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

    /**
     * Subclasses perform the request here, and the value returned becomes the task's content.
     */
    protected abstract T setApi() throws HttpException;

    /**
     * Must be called before the task runs, since every hook uses listener without a null check.
     */
    public void setListener(AbstractController.IAdapter lsn) {
        listener = lsn;
    }
}
