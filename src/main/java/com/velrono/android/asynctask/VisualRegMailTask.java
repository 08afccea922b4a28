/*
 * Registers an account by email through UserApi.visualMailReg and reports to a
 * VisualRegBindAdapter. The constructor stores the ids, email, name and password, and getContent
 * passes them in that same order. The lifecycle hooks forward start, success, error and end to the
 * adapter.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.VisualUserController;
import com.velrono.android.http.HttpException;

public class VisualRegMailTask extends FLGenericTask<RegisterBean> {
	private String uid;
	private String vc;
	private String useremail;
	private String username;
	private String userpw;

	private VisualUserController.VisualRegBindAdapter listener;

	public VisualRegMailTask(Context ctx, String uid, String vc, String useremail, String username, String userpw,
			VisualUserController.VisualRegBindAdapter listener) {
		super(ctx);

		this.uid = uid;
		this.vc = vc;
		this.useremail = useremail;
		this.username = username;
		this.userpw = userpw;

		this.listener = listener;
	}

	@Override
	protected RegisterBean getContent() throws HttpException {
		UserApi api = new UserApi(ctx);
		// The argument order must match visualMailReg's parameters. All five are plain strings, so
		// a swap still compiles.
		return api.visualMailReg(uid, vc, useremail, username, userpw);
	}

	@Override
	protected void onSuccess(RegisterBean result) {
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
