/*
 * Second step of phone registration: sends the ids, phone number, code and password through
 * UserApi.visualPhoneRegStep2. The resulting RegisterBean goes straight to a VisualRegBindAdapter,
 * the same adapter type the first step reports to. The start, error and end hooks forward to that
 * adapter in the same way.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.VisualUserController;
import com.velrono.android.http.HttpException;

public class VisualRegPhoneStep2Task extends FLGenericTask<RegisterBean> {
	private String uid;
	private String vc;
	private String phone;
	private String code;
	private String userpw;

	private VisualUserController.VisualRegBindAdapter vRBListener;

	public VisualRegPhoneStep2Task(Context ctx, String uid, String vc, String phone, String code, String userpw,
			VisualUserController.VisualRegBindAdapter vRBListener) {
		super(ctx);

		this.uid = uid;
		this.vc = vc;
		this.phone = phone;
		this.code = code;
		this.userpw = userpw;

		this.vRBListener = vRBListener;
	}

	@Override
	protected RegisterBean getContent() throws HttpException {
		UserApi api = new UserApi(ctx);
		// The five strings go in constructor order. Because all of them are strings, a swapped
		// pair would still compile.
		return api.visualPhoneRegStep2(uid, vc, phone, code, userpw);
	}

	@Override
	protected void onSuccess(RegisterBean result) {
		vRBListener.requestSuccess(result);
	}

	@Override
	protected void onAnyError(int errorCode, String errorMsg) {
		vRBListener.requestError(errorCode, errorMsg);
	}

	@Override
	protected void onTaskBegin() {
		vRBListener.requestStart();
	}

	@Override
	protected void onTaskFinished() {
		vRBListener.requestEnd();
	}

}
