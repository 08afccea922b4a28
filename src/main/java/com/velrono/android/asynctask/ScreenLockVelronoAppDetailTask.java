/*
 * Loads the details of a lock-screen app through VelronoBusiness, filtering by app id when one is
 * given. The result or error goes to an optional listener, which can be supplied in the
 * constructor or replaced later with setListener.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.ScreenLockVelronoAppDetailBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetScreenVelronoAppDetailParam;

public class ScreenLockVelronoAppDetailTask extends FLGenericTask<ScreenLockVelronoAppDetailBean> {

	private String TAG = "GetScreenLockVelronoAppDetailTask";
	private getScreenLockAppDetailListener listener;
	/**
	 * -1 is the sentinel for no app id, and the constructor always overwrites this default.
	 */
	private long appId = -1;

	public ScreenLockVelronoAppDetailTask(Context ctx, getScreenLockAppDetailListener listener, long appId) {
		super(ctx);
		this.appId = appId;
		this.listener = listener;
	}

	@Override
	protected ScreenLockVelronoAppDetailBean getContent() throws HttpException {
		GetScreenVelronoAppDetailParam params = new GetScreenVelronoAppDetailParam(ctx);
		// With appId -1 the parameter object goes out without an app id. Any other value, for
		// example 42, is set as the string "42".
		if (-1 != appId) {
			params.setAppId(String.valueOf(appId));
		}
		
		return VelronoBusiness.getInstance(ctx).getScreenLockVelronoAppDetail(
				params);
	}

	@Override
	protected void onSuccess(ScreenLockVelronoAppDetailBean result) 
	{
		// With no listener, the result is dropped.
		if (listener != null) {
			listener.onSuccess(result);
		}
	}

	@Override
	protected void onAnyError(int errorCode, String errMsg) 
	{
		if (listener != null) {
			listener.onException(errorCode, errMsg);
		}
	}

	@Override
	protected void onTaskBegin() {

	}

	@Override
	protected void onTaskFinished() {

	}

	/**
	 * Replacing the listener affects only callbacks that have not fired yet.
	 */
	public void setListener(getScreenLockAppDetailListener listener) {
		this.listener = listener;
	}

	public interface getScreenLockAppDetailListener {

		public void onSuccess(ScreenLockVelronoAppDetailBean detailBean);

		public void onException(int errorCode, String errMsg);
	}

}
