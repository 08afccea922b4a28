/*
 * Fetches update information, stores a non-null result in the application-wide
 * VelronoApplication.updateInfo field and then hands it to the optional listener. The listener's
 * getContent hook is also called just before the request is made.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.UpdateInfoBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;

public class GetXMLTask extends FLGenericTask<UpdateInfoBean> {

	/**
	 * May be null; every call on it is guarded.
	 */
	XmlCallBackListener	listener;

	public GetXMLTask(Context ctx, XmlCallBackListener xmlCallBackListener) {
		super(ctx);
		listener = xmlCallBackListener;
	}

	@Override
	protected UpdateInfoBean getContent() throws HttpException {
		// This hook fires before the fetch starts, from the same method that performs it.
		if (null != listener) {
			listener.getContent();
		}
		return VelronoApi.getInstance(ctx).getUpdateInfoXml();
	}

	@Override
	protected void onTaskFinished() {

	}

	@Override
	protected void onTaskBegin() {
	}

	@Override
	protected void onAnyError(int errorCode, String errMsg) {

	}

	@Override
	protected void onSuccess(UpdateInfoBean result) {
		// A null result leaves the shared updateInfo untouched, and the listener is not called.
		if (result != null) {
			VelronoApplication.updateInfo = result;
			if (null != listener) {
				listener.onSuccess(result);
			}
		}
	}

	public interface XmlCallBackListener {

		public void onSuccess(UpdateInfoBean result);

		public void getContent();

	}
}
