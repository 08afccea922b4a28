/*
 * First step of phone registration: sends the ids and phone number through
 * UserApi.visualPhoneRegStep1 and reports to a VisualRegBindAdapter. The API answers with a
 * Boolean, which onSuccess wraps in a RegisterBean. That lets this task use the same adapter type
 * as the mail task and the second-step task.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.api.UserApi;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.VisualUserController;
import com.velrono.android.http.HttpException;

public class VisualRegPhoneStep1Task extends FLGenericTask<Boolean> {
	private String uid;
	private String vc;
	private String phone;

	private VisualUserController.VisualRegBindAdapter vRBListener;

	public VisualRegPhoneStep1Task(Context ctx, String uid, String vc, String phone, VisualUserController.VisualRegBindAdapter vRBListener) {
		super(ctx);

		this.uid = uid;
		this.vc = vc;
		this.phone = phone;

		this.vRBListener = vRBListener;
	}

	@Override
	protected Boolean getContent() throws HttpException {
		UserApi api = new UserApi(ctx);
		return api.visualPhoneRegStep1(uid, vc, phone);
	}

	@Override
	protected void onSuccess(Boolean result) {
		// Only the success flag is filled in; the other RegisterBean fields keep whatever the
		// default constructor sets.
		RegisterBean bean = new RegisterBean();
		bean.setSuccess(result);
		vRBListener.requestSuccess(bean);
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
