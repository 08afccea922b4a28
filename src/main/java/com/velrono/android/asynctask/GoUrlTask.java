/*
 * Posts data to a URL derived from origUrl through VelronoConfig.getGoUrl, but only while the
 * user's OAuth data is valid. When a non-empty string comes back, cookies are enabled and synced
 * before the listener is told of success. On error an access-log task is started, and two specific
 * codes also log the user out.
 */
package com.velrono.android.asynctask;

import android.annotation.TargetApi;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Toast;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.controller.PageLoginController;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

public class GoUrlTask extends FLGenericTask<String> {

	/**
	 * Set only through setListener, so it stays null unless that method is called before the
	 * callbacks fire.
	 */
	private GoUrlListener	listener;
	private String						postData;
	private String						origUrl;

	@TargetApi(9)
	public GoUrlTask(Context ctx, String origUrl, String postData) {
		super(ctx);
		this.postData = postData;
		this.origUrl = origUrl;
	}

	@Override
	protected String getContent() throws HttpException {
		// Without valid OAuth no request is made and null is returned, so onSuccess skips the
		// cookie sync and the listener.
		if (Utils.isUserOAuthValid()) {
			return VelronoApi.getInstance(ctx).goUrl(VelronoConfig.getGoUrl(origUrl), postData);
		}
		return null;
	}

	@Override
	protected void onAnyError(int errorCode, String errMsg) {
		// Codes 5003 and 5004 log the user out and show the error message. Every error, these
		// included, is then recorded by AccessLogTask.
		if (errorCode == 5003 || errorCode == 5004) {
			PageLoginController.onLogout(ctx);
			Toast.makeText(ctx, errMsg, Toast.LENGTH_LONG).show();
		}
		new AccessLogTask(ctx, AccessLogTask.API_GO_URL, errorCode, errMsg).execute2();
		if (null != listener) {
			listener.onException(errorCode, errMsg);
		}
	}

	@Override
	@TargetApi(9)
	protected void onSuccess(String url) {
		// A null or empty URL means nothing is synced and the listener hears nothing.
		if (!TextUtils.isEmpty(url)) {
			CookieManager.getInstance().setAcceptCookie(true);
			CookieSyncManager syncManager = CookieSyncManager.getInstance();
			syncManager.sync();
			if (null != listener) {
				listener.onSuccess();
			}
		}
	}

	@Override
	protected void onTaskBegin() {
	}

	@Override
	protected void onTaskFinished() {
	}

	public void setListener(GoUrlListener listener) {
		this.listener = listener;
	}

	public interface GoUrlListener {

		public void onSuccess();

		public void onException(int errorCode, String errMsg);
	}

}
