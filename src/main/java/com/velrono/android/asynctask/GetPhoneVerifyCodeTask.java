/*
 * Requests a registration verification code for a phone number through a new VelronoApi in a
 * background task. It passes the Integer result, unchanged, to the adapter given to the
 * constructor, along with the start, error and end callbacks.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

public class GetPhoneVerifyCodeTask extends FLGenericTask<Integer> {
	/**
	 * Named result codes; this class declares them but never compares the result with them itself.
	 */
	public static final int STATES_OLD_REG = 2;
	public static final int STATES_ERR_REG = 3;
	public static final int STATES_NEW_REG = 1;
	public static final int STATES_SERVER_OLD = 10022;
	private String phone;
	private AbstractController.IAdapter<Integer> adapter;

	/**
	 * The adapter is used without null checks, so it must not be null.
	 */
	public GetPhoneVerifyCodeTask(Context context, String phone,
			AbstractController.IAdapter<Integer> adapter) {
		super(context);
		this.phone = phone;
		this.adapter = adapter;
	}

	@Override
	protected Integer getContent() throws HttpException {
		VelronoApi mApi = new VelronoApi(ctx);
		return mApi.getVerifyCodeReg(ctx, phone);
	}

	@Override
	protected void onSuccess(Integer result) {
		adapter.requestSuccess(result);

	}

	@Override
	protected void onAnyError(int errorType, String msg) {
		adapter.requestError(errorType, msg);

	}

	@Override
	protected void onTaskBegin() {
		adapter.requestStart();
	}

	@Override
	protected void onTaskFinished() {
		adapter.requestEnd();
	}

}
