/*
 * Binds a third-party login, given as an AccessToken with its type and nickname, through the
 * shared VelronoApplication.mApi and reports to a VisualUnionBindAdapter. When a reply arrives,
 * the login data is saved to preferences only if the server reports success. The result is then
 * marked visual before the adapter gets it.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.AccessToken;
import com.velrono.android.bean.RegisterBean;
import com.velrono.android.controller.VisualUserController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;

public class VisualUnionBindTask extends FLGenericTask<RegisterBean> {

	private VisualUserController.VisualUnionBindAdapter listener;
	private String vid;
	private String vvc;
	private String type;
	private String nick;
	private AccessToken mToken;

	public VisualUnionBindTask(Context ctx, String type, AccessToken token, String nick, String vid, String vvc,
			VisualUserController.VisualUnionBindAdapter listener) {
		super(ctx);
		this.vid = vid;
		this.vvc = vvc;
		this.type = type;
		mToken = token;
		this.nick = nick;
		this.listener = listener;
	}

	@Override
	protected RegisterBean getContent() throws HttpException {
		// mToken must be non-null, because its openId and token fields are read directly.
		return VelronoApplication.mApi.bindUnion(ctx, mToken.openId, mToken.token, nick, type, vid, vvc, "");
	}

	@Override
	protected void onTaskFinished() {
		listener.requestEnd();
	}

	@Override
	public void onTaskBegin() {
		listener.requestStart();
	}

	@Override
	public void onAnyError(int errorCode, String errorMsg) {
		listener.requestError(errorCode, errorMsg);
	}

	@Override
	protected void onSuccess(RegisterBean result) {
		if (result.isSuccess()) {
			VelronoPerference.saveUserLoginData(ctx, mToken, type, nick);
		}
		// This is set whether or not the bind succeeded, so the adapter always receives a result
		// marked visual.
		result.setVisual(true);
		listener.requestSuccess(result);
	}

}
