/*
 * Fetches notes for the given vid as a JSON object through VelronoApi.getNotes. It relays the
 * result, errors and start/end events to a CallBackListener, which is required because none of the
 * callbacks check it for null.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

import org.json.JSONObject;

public class NoteTask extends FLGenericTask<JSONObject> {

	private CallBackListener	listener;
	private String						vid;

	public NoteTask(Context ctx, String vid, CallBackListener listener) {
		super(ctx);
		this.listener = listener;
		this.vid = vid;
	}

	@Override
	protected JSONObject getContent() throws HttpException {
		return VelronoApi.getInstance(this.ctx).getNotes(vid);
	}

	@Override
	protected void onSuccess(JSONObject result) {
		listener.requestSuccess(result);
	}

	@Override
	protected void onAnyError(int errorCode, String errMsg) {
		listener.requestError(errorCode, errMsg);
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
	 * Fixes the IAdapter type to JSONObject, which gives callers a named type for this task's
	 * callback.
	 */
	public interface CallBackListener extends AbstractController.IAdapter<JSONObject> {

	}

}
