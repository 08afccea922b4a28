/*
 * Binds two accounts by sending the uid, vf, vuid and vvf values through UserApi.visualUserBind,
 * and reports the Boolean answer to a VisualUserLoginBindAdapter. Each lifecycle hook forwards
 * directly: start, success with the raw Boolean, error with its code and message, and end.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.controller.VisualUserController;
import com.velrono.android.http.HttpException;

public class VisualUserBindTask extends FLGenericTask<Boolean> {
	private String uid;
	private String vf;
	private String vuid;
	private String vvf;

	private VisualUserController.VisualUserLoginBindAdapter listener;

	public VisualUserBindTask(Context ctx, String uid, String vf, String vuid, String vvf,
			VisualUserController.VisualUserLoginBindAdapter listener) {
		super(ctx);

		this.uid = uid;
		this.vf = vf;
		this.vuid = vuid;
		this.vvf = vvf;
		this.listener = listener;
	}

	@Override
	protected Boolean getContent() throws HttpException {
		UserApi api = new UserApi(ctx);
		// The values go in constructor order. All four are strings, so the compiler does not check
		// their order.
		return api.visualUserBind(uid, vf, vuid, vvf);
	}

	@Override
	protected void onSuccess(Boolean result) {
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
