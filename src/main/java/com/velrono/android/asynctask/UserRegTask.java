/*
 * Registers a new user account in the background through UserApi and forwards start, success,
 * error and end to a login-page adapter. Every hook dereferences the adapter, so it must not be
 * null.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;

public class UserRegTask extends FLGenericTask<RegisterBean> {

	private PageLoginController.UserRegAdapter regListener;
	private String email, pwd, userName, refurl;

	/**
	 * Takes userName before email; getContent passes the four values to userRegister in this same
	 * order.
	 */
	public UserRegTask(Context ctx, String userName, String email,
			String pwd, String refurl,
			PageLoginController.UserRegAdapter listener) {
		super(ctx);
		this.userName = userName;
		this.email = email;
		this.pwd = pwd;
		this.refurl = refurl;
		this.regListener = listener;
	}

	@Override
	protected RegisterBean getContent() throws HttpException {
		// A new UserApi is built on each call.
		UserApi userApi = new UserApi(ctx);
		return userApi.userRegister(userName, email, pwd, refurl);
	}
	
	@Override
	protected void onTaskFinished() {
		regListener.requestEnd();
	}

	@Override
	public void onTaskBegin() {
		regListener.requestStart();
	}

	@Override
	public void onAnyError(int errCode, String errMsg) {
		regListener.requestError(errCode, errMsg);
	}

	@Override
	protected void onSuccess(RegisterBean result) {
		regListener.requestSuccess(result);
	}
}
