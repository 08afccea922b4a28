/*
 * Registers or logs in a user by phone number and verification code as a background task.
 * getContent copies the constructor's phone, code, pwd, ref and npw into a
 * GetForceRegisterPhoneRegParam, stamps it with the current time in seconds, and returns the
 * LoginByPhoneNumBean that VelronoBusiness gives back. The lifecycle hooks forward start, success,
 * error and end to a listener set through setListener, and each of them does nothing until one is
 * set.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.LoginByPhoneNumBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetForceRegisterPhoneRegParam;

public class GetForceRegisterPhoneRegTask extends FLGenericTask<LoginByPhoneNumBean> {

	public static final String NO_PASSWORD_NEED = "1";
	public static final String PASSWORD_NEED = "0";
	private String phone;
	private String code;
	private String pwd;
	private String ref;
	/**
	 * Starts as PASSWORD_NEED, but the only constructor assigns the caller's npw over it.
	 */
	private String npw = PASSWORD_NEED;

	@Override
	protected LoginByPhoneNumBean getContent() throws HttpException {
		GetForceRegisterPhoneRegParam params = new GetForceRegisterPhoneRegParam(ctx);
		params.setPhoneNum(phone);
		params.setPassCode(code);
		params.setPassword(pwd);
		params.setNpw(npw);
		params.setRef(ref);
		// Whole seconds, because integer division drops the milliseconds: 12,999 ms becomes 12.
		params.setTime(System.currentTimeMillis()/1000);
		return VelronoBusiness.getInstance(ctx).getForceRegByPhone(params);
	}

	@Override
	protected void onSuccess(LoginByPhoneNumBean result) {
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

	private AbstractController.IAdapter<LoginByPhoneNumBean> listener;

	public GetForceRegisterPhoneRegTask(Context context, String phone, String code, String pwd, String ref, String npw) {
		super(context);
		this.phone = phone;
		this.code = code;
		this.pwd = pwd;
		this.ref = ref;
		this.npw = npw;
	}

	public void setListener(AbstractController.IAdapter<LoginByPhoneNumBean> listener) {
		this.listener = listener;
	}
}
