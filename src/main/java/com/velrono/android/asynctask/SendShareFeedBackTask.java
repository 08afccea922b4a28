/*
 * Sends a share feedback report made of type, state, target and comment through the
 * application-wide API object in the background. The task yields no value, so getContent returns
 * null, and every hook is empty, so the outcome and any errors are ignored.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;

public class SendShareFeedBackTask extends FLGenericTask<Void> {

	private String type;
	private int state;
	private String target;
	private String comment;
	
	public SendShareFeedBackTask(Context ctx, String type, int state,
			String target, String comment) {
		super(ctx);
		this.type = type;
		this.state = state;
		this.target = target;
		this.comment = comment;
	}

	@Override
	protected Void getContent() throws HttpException {
		VelronoApplication.mApi.sendShareFeedBack(ctx, type, state, target,
				comment);
		return null;
	}

	@Override
	protected void onSuccess(Void result) {

	}

	@Override
	protected void onTaskBegin() {

	}

	@Override
	protected void onTaskFinished() {

	}

	@Override
	protected void onAnyError(int errCode, String errMsg) {

	}

}
