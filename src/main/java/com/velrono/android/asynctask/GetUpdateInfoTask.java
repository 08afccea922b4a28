/*
 * Asks the server for update information in a background task, describing the device by app
 * version, IMEI, Android release and platform flag, plus the user id when logged in. Only success
 * is reported: the NewUpdateInfoBean goes to the listener's single callback, while errors, start
 * and end are ignored.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.os.Build;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.NewUpdateInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetUpdateInfoParam;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

public class GetUpdateInfoTask extends FLGenericTask<NewUpdateInfoBean> {

	/**
	 * Called without a null check in onSuccess, so the constructor must receive a listener.
	 */
	private UpdateInfoCallBackListener listener;

	public interface UpdateInfoCallBackListener {
		void onSuccess(NewUpdateInfoBean info);
	}

	public GetUpdateInfoTask(Context context, UpdateInfoCallBackListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	protected NewUpdateInfoBean getContent() throws HttpException {
		GetUpdateInfoParam param = new GetUpdateInfoParam(ctx);
		param.setAppversion("" + Utils.getVersion(ctx));
		param.setDeviceno(Utils.getIMEI(ctx));
		param.setOsversion(Build.VERSION.RELEASE);
		param.setPlatform("" + VelronoConfig.FLAG_SRC_ANDROID);
		// Skipped when the user is logged out, which leaves userid unset on the param.
		if (Utils.isUserOAuthValid())
			param.setUserid("" + VelronoApplication.userAuthdata.id);
		return VelronoBusiness.getInstance(ctx).getUpdateInfo(param);
	}

	@Override
	protected void onTaskFinished() {

	}

	@Override
	protected void onTaskBegin() {

	}

	@Override
	protected void onAnyError(int errorType, String msg) {

	}

	@Override
	protected void onSuccess(NewUpdateInfoBean result) {
		listener.onSuccess(result);
	}
}
