/*
 * Asks the server to send a verification code to a phone as a background task and hands the
 * resulting Integer to a listener. getContent packs phone, pos, step and ref, with the current
 * time in seconds, into a GetForceRegisterSendVerifyCode2PhoneParam and calls VelronoBusiness. ref
 * can be replaced through setRef before the task builds its request. Each hook does nothing while
 * no listener is set.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetForceRegisterSendVerifyCode2PhoneParam;

public class GetForceRegisterSendVerifyCode2PhoneTask extends FLGenericTask<Integer> {

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	private String phone;
	private int pos;
	private int step;
	private String ref;

	@Override
	protected Integer getContent() throws HttpException {
		GetForceRegisterSendVerifyCode2PhoneParam params = new GetForceRegisterSendVerifyCode2PhoneParam(ctx);
		params.setPhone(phone);
		params.setTime(System.currentTimeMillis()/1000);
		params.setPosition(pos);
		params.setStep(step);
		params.setRef(ref);
		return VelronoBusiness.getInstance(ctx).getForceRegisterSendVerifyCode2Phone(params);
	}

	@Override
	protected void onSuccess(Integer result) {
		if(listener != null)
			listener.requestSuccess(result);
	}

	@Override
	protected void onTaskBegin() {
		if(listener != null)
			listener.requestStart();
	}

	@Override
	protected void onTaskFinished() {
		if(listener != null)
			listener.requestEnd();
	}

	@Override
	protected void onAnyError(int errorType, String msg) {
		if(listener != null)
			listener.requestError(errorType, msg);
	}

	private AbstractController.IAdapter<Integer> listener;

	/**
	 * Takes step before pos, the reverse of the field order, so callers must pass the two ints in
	 * this order.
	 */
	public GetForceRegisterSendVerifyCode2PhoneTask(Context context, String phone, int step, int pos, String ref) {
		super(context);
		this.phone = phone;
		this.step = step;
		this.pos = pos;
		this.ref = ref;
	}

	public void setListener(AbstractController.IAdapter<Integer> listener) {
		this.listener = listener;
	}
}
