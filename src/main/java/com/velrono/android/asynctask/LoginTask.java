/*
 * Logs in with a nickname, password, code and session id through UserApi.login, and tags the
 * request with an app type. The result and every lifecycle event go straight to the LoginAdapter,
 * which must be non-null because no callback checks it.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;

public class LoginTask extends FLGenericTask<UserOAuthData>
{

	private String								mNick;
	private String								mPwd;
	private String								sessionId;
	private String code;
	/**
	 * Shadows the base class's ctx and holds the same Context that is passed to super.
	 */
	private Context								ctx;
	private PageLoginController.LoginAdapter	loginListener;
	private String appType;
	
	public LoginTask(Context ctx, String nick, String pwd, String code, String sessionId, String appType, PageLoginController.LoginAdapter loginListener)
	{
		super(ctx);
		mNick = nick;
		mPwd = pwd;
		this.code = code;
		this.sessionId = sessionId;
		this.ctx = ctx;
		this.loginListener = loginListener;
		this.appType = appType;
	}
	
	@Override
	protected UserOAuthData getContent() throws HttpException
	{
		// A new UserApi is built on each call, and the same context is passed both to it and to
		// login.
		UserApi userApi = new UserApi(ctx);
		return userApi.login(ctx, mNick, mPwd, code, sessionId, appType);
	}
	
	@Override
	protected void onTaskFinished()
	{
		loginListener.requestEnd();
	}
	
	@Override
	public void onTaskBegin()
	{
		loginListener.requestStart();
	}
	
	@Override
	public void onAnyError(int errorCode, String errMsg)
	{
		loginListener.requestError(errorCode, errMsg);
	}
	
	@Override
	protected void onSuccess(UserOAuthData result)
	{
		loginListener.requestSuccess(result);
	}

}
