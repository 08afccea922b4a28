package com.velrono.android.asynctask;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;

/**
 * Uploads image files to the given url and hands the resulting string array to the listener.
 */
public class CameraFileTask extends FLGenericTask<String[]>{

    private Bundle files;
    private CallbackListener listener;
    private String ud;
    private String url;
    private int type;
    /**
     * listener must not be null; every callback calls it without a check.
     */
    public CameraFileTask(Context ctx, String url, Bundle files, CallbackListener listener , String ud,int type) {
        super(ctx);
        this.files = files;
        this.listener = listener;
        this.ud = ud;
        this.url = url;
        this.type = type;
    }

    @Override
    protected String[] getContent() throws HttpException {
        // Uses the application-wide static API instance rather than VelronoApi.getInstance.
        return VelronoApplication.mApi.sendImageFile(ctx, url, files, ud,type);
    }
    
    @Override
    protected void onAnyError(int code, String msg) {
        listener.requestError(code, msg);
    }
    
    @Override
    protected void onSuccess(String[] result) {
        listener.requestSuccess(result);
    }
    
    @Override
    protected void onTaskBegin() {
        listener.requestStart();
    }

    @Override
    protected void onTaskFinished() {
        listener.requestEnd();
    }


    public static interface CallbackListener extends AbstractController.IAdapter<String[]> {

    }

}
