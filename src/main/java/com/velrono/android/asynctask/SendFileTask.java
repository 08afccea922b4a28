/*
 * Uploads the files held in a Bundle through the application-wide API object in the background and
 * reports each stage of the upload to a caller-supplied listener. getContent makes the call and
 * yields a Boolean, and every lifecycle hook forwards straight to the listener, so the listener
 * passed in must not be null.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.os.Bundle;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;

public class SendFileTask extends FLGenericTask<Boolean> {
	
	public interface CallbackListener extends AbstractController.IAdapter<Boolean> {	}

	private CallbackListener listener;
	
	private Bundle files;
	private String udid;

	public SendFileTask(Context ctx, Bundle files,CallbackListener listener) {
		super(ctx);
		this.files = files;
		this.listener = listener;
	}

	@Override
	protected Boolean getContent() throws HttpException {
		return VelronoApplication.mApi.sendMonitorFile(ctx,files);
	}

	@Override
	protected void onAnyError(int errCode, String errMsg) {
		listener.requestError(errCode, errMsg);
	}

	@Override
	protected void onSuccess(Boolean result) {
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

}
