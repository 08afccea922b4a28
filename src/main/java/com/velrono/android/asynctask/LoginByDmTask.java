/*
 * Logs in with a dynamic key. The constructor captures device identifiers and credentials, and
 * getContent packs them into a LoginByDynamicKeyParam and passes it to VelronoBusiness.loginByDm.
 * Each lifecycle hook of the base task is forwarded to the LoginAdapter as requestStart,
 * requestSuccess, requestError or requestEnd, so the adapter sees the whole request.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UserOAuthData;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.LoginByDynamicKeyParam;
import com.velrono.android.util.VelronoLog;

public class LoginByDmTask extends FLGenericTask<UserOAuthData> {

	/**
	 * Kept apart from the base class's ctx, and used to build the parameter object and to get the
	 * business singleton.
	 */
	private Context											context;
	/**
	 * Must not be null, because all four lifecycle hooks call it without a check.
	 */
	private PageLoginController.LoginAdapter			loginListener;
	private String											username;
	private String											userpassword;
	private String											device;
	private String											sn;
	private String											idfa;
	private String											idfv;
	private String											mac;
	private String											flUuid;
	private String											ref;

	/**
	 * The argument order differs from the field order: device comes first, and uuid lands in
	 * flUuid, so callers must pass values in this order.
	 */
	public LoginByDmTask(Context ctx, String device, String username, String userpassword, String sn, String mac,
			String uuid, String idfa, String idfv, String ref, PageLoginController.LoginAdapter loginListener) {
		super(ctx);
		this.context = ctx;
		this.device = device;
		this.username = username;
		this.userpassword = userpassword;
		this.sn = sn;
		this.mac = mac;
		this.flUuid = uuid;
		this.idfa = idfa;
		this.idfv = idfv;
		this.ref = ref;
		this.loginListener = loginListener;
	}

	@Override
	protected UserOAuthData getContent() throws HttpException {
		VelronoLog.i("Velrono", sn);
		LoginByDynamicKeyParam param = new LoginByDynamicKeyParam(context);
		param.setDeviceno(device);
		param.setFlUuid(flUuid);
		param.setIdfa(idfa);
		param.setIdfv(idfv);
		param.setMac(mac);
		param.setSn(sn);
		param.setUsername(username);
		param.setUserpassword(userpassword);
		param.setRef(ref);
		// The login data is returned as is; no local state is updated here.
		UserOAuthData data = VelronoBusiness.getInstance(context).loginByDm(param);
		return data;
	}

	@Override
	protected void onSuccess(UserOAuthData result) {
		loginListener.requestSuccess(result);
	}

	@Override
	protected void onAnyError(int errorCode, String errMsg) {
		loginListener.requestError(errorCode, errMsg);
	}

	@Override
	protected void onTaskBegin() {
		loginListener.requestStart();
	}

	@Override
	protected void onTaskFinished() {
		loginListener.requestEnd();
	}
}
