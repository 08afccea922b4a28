/*
 * Sends cart content to the server through the shared VelronoApplication.mApi. Nothing is done
 * with the outcome: the success and error hooks are empty, and getContent returns null whenever
 * the call does not throw.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.http.HttpException;

public class SendCartDataTask extends FLGenericTask<Void>
{
	private String	content;
	
	public SendCartDataTask(Context ctx, String content)
	{
		super(ctx);
		this.content = content;
	}
	
	@Override
	protected Void getContent() throws HttpException
	{
		// Uses the application-wide mApi instance, so it must already be set before this task
		// runs.
		VelronoApplication.mApi.sendCartData(ctx, content);
		return null;
	}
	
	@Override
	protected void onSuccess(Void result)
	{
	}
	
	@Override
	protected void onAnyError(int errorCode, String errMsg)
	{
	}
	
	@Override
	protected void onTaskBegin()
	{
	}
	
	@Override
	protected void onTaskFinished()
	{
	}
}
