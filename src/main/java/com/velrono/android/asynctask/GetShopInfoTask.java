/*
 * Loads a ShopInfoBean for one spid in a background task through a new VelronoApi. It reports
 * start, success, error and end to the adapter given to the constructor, which is used without
 * null checks.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.ShopInfoBean;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

public class GetShopInfoTask extends FLGenericTask<ShopInfoBean> {

	/**
	 * A raw IAdapter, so success hands over the ShopInfoBean without a type check.
	 */
	private AbstractController.IAdapter shopInfoListener;
	private String spid;
	/**
	 * Hides the inherited ctx; getContent uses this copy, assigned from the constructor's context.
	 */
	private Context ctx;

	public GetShopInfoTask(Context context, AbstractController.IAdapter listener,String spid) {
		super(context);
		shopInfoListener = listener;
		this.spid = spid;
		this.ctx = context;
	}

	@Override
	protected ShopInfoBean getContent() throws HttpException {
		VelronoApi shopapi = new VelronoApi(ctx);
		ShopInfoBean shopInfoBean = shopapi.getShopInfoByid(ctx,spid);
		
		return shopInfoBean;
	}

	@Override
	protected void onSuccess(ShopInfoBean result) {
		shopInfoListener.requestSuccess(result);
	}

	@Override
	protected void onAnyError(int errorType, String msg) {
		
		shopInfoListener.requestError(errorType, msg);
	}
	
	@Override
	protected void onTaskBegin() {
		
		shopInfoListener.requestStart();
	}
	
	@Override
	protected void onTaskFinished() {
		
		shopInfoListener.requestEnd();
	}
}
