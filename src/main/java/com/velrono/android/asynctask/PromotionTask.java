/*
 * Requests promotion data for a position and relays each lifecycle event to an IAdapter of
 * PromotionStruct. That adapter must be non-null, since the callbacks call it without a check.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.PromotionStruct;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.requestParam.PromotionParam;
import com.velrono.android.util.VelronoConfig;

public class PromotionTask extends FLGenericTask<PromotionStruct>
{
	private boolean								newDev;
	private String								pos;
	private AbstractController.IAdapter<PromotionStruct>	listener;
	
	public PromotionTask(Context ctx, boolean newDev, String pos, AbstractController.IAdapter<PromotionStruct> listener)
	{
		super(ctx);
		
		this.newDev = newDev;
		this.pos = pos;
		this.listener = listener;
	}
	
	@Override
	protected PromotionStruct getContent() throws HttpException
	{
		PromotionParam param = new PromotionParam(ctx);
		// The platform source and the app version code come from VelronoConfig, so per task only
		// newDev and pos vary.
		param.src = VelronoConfig.FLAG_SRC_ANDROID;
		param.v = VelronoConfig.APP_VERSION_CODE;
		// The boolean is sent as an int flag: true becomes 1 and false becomes 0.
		param.newDev = newDev ? 1 : 0;
		param.pos = pos;
		return VelronoApi.getInstance(ctx).getPromotion(param);
	}
	
	@Override
	protected void onSuccess(PromotionStruct result)
	{
		listener.requestSuccess(result);
	}
	
	@Override
	protected void onAnyError(int errorCode, String errMsg)
	{
		listener.requestError(errorCode, errMsg);
	}
	
	@Override
	protected void onTaskBegin()
	{
		listener.requestStart();
	}
	
	@Override
	protected void onTaskFinished()
	{
		listener.requestEnd();
	}
}
