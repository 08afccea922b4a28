/*
 * Tells the server the user is logging out, through UserApi.logout, sending the user id, the
 * verify code and the device identifiers. Errors are ignored, and success only writes a log line.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.http.HttpException;
import com.velrono.android.util.VelronoLog;

public class LogoutTask extends FLGenericTask<Boolean>
{
	private long	userid;
	private String	verify_code;
	private String	deviceno;
	private String	mac;
	private String	flUuid;
	
	public LogoutTask(Context ctx,long userid, String verify_code, String deviceno , String mac, String flUuid )
	{
		super(ctx);
		this.userid = userid;
		this.verify_code = verify_code;
		this.deviceno = deviceno;
		this.mac = mac;
		this.flUuid = flUuid;
	}
	
	@Override
	protected Boolean getContent() throws HttpException
	{
		UserApi userApi = new UserApi(ctx);
		userApi.logout(ctx, userid, verify_code, deviceno, mac, flUuid);
		// The logout call's result is not inspected. Only an HttpException thrown from it prevents
		// this true.
		return true;
	}
	
	@Override
	protected void onTaskFinished()
	{
	}
	
	@Override
	protected void onTaskBegin()
	{
	}
	
	@Override
	protected void onAnyError(int errorCode, String errMsg)
	{
	}
	
	@Override
	protected void onSuccess(Boolean result)
	{
		VelronoLog.i("Velrono", "logout");
	}
	
}
