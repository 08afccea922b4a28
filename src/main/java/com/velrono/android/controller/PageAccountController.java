/*
 * Loads the signed-in user's account through a background task and reports progress to an optional
 * listener. requestUserAccountInfo starts a GetUserAccountTask, whose getContent calls the API. On
 * success the result is written to preferences, passed to the listener and used to update the
 * order counts in Const. The task's begin, error and finish hooks forward to the listener's start,
 * error and end callbacks. Cached copies can be read back from preferences, and stopRequest hands
 * the current task to Utils.cancelTask.
 */
package com.velrono.android.controller;

import android.content.Context;
import android.os.AsyncTask;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.UserInfo;
import com.velrono.android.bean.UserInfoDynamicBean;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.util.Const;
import com.velrono.android.util.VelronoConfig;
import com.velrono.android.util.Utils;

public class PageAccountController extends BaseController {
	
	public interface AccountInfoAdapter extends IAdapter<UserInfoDynamicBean>{}
	public interface UserAdapter extends IAdapter<UserInfo>{}
	
	private UserAdapter userListener;
	
	private GetUserAccountTask task;

	/**
	 * A non-null listener must also implement UserAdapter, since it is cast to that type. A null
	 * listener means every callback is skipped.
	 */
	public PageAccountController(Context context, IAdapter<UserInfo> userListener) {
		super(context);
		if(userListener!=null){
			this.userListener = (UserAdapter)userListener;
		}
	}

	public void saveGuideVersion(){
		if(context!=null)
		VelronoPerference.saveGuideVersion(context,
				"NewAccountFragment",
				Utils.getVersion(context, VelronoConfig.VELRONO_PACKAGE_NAME));
	}
	
	private void saveUserInfo(UserInfoDynamicBean result) {
		if (context != null)
			VelronoPerference.saveUserInfoDynamic(context, result);
	}	
	
	private void saveUserAccount(UserInfo result) {
		if (context != null)
			VelronoPerference.saveUserInfoNew(context, result);
	}	
	
	public void requestUserAccountInfo() {
		requestUserAccountInfo(null);
	}
	
	/**
	 * Starts a task only when there is a context, no earlier task is still RUNNING, and
	 * Utils.isUserOAuthValid() is true. Otherwise the call does nothing and no callback fires. The
	 * new task replaces the field, so stopRequest targets the latest one.
	 */
	public void requestUserAccountInfo(String apiVersion) {
		if (context != null
				&& (task == null || task.getStatus() != AsyncTask.Status.RUNNING)&&Utils.isUserOAuthValid()) {
			task = new GetUserAccountTask(
					context,
					apiVersion);
			task.execute2();
		}
	}
	
	public UserInfoDynamicBean getUserInfoFromPreference() {
		return context != null ? VelronoPerference.getUserInfoDynamic(context)
				: null;
	}

	public UserInfo getUserAccountFromPreference() {
		return context != null ? VelronoPerference.getUserInfoNew(context)
				: null;
	}

	private class GetUserAccountTask extends FLGenericTask<UserInfo> {

		private String apiVersion;

		public GetUserAccountTask(Context ctx, String apiVersion) {
			super(ctx);
			this.apiVersion = apiVersion;
		}

		@Override
		protected UserInfo getContent() throws HttpException {
			VelronoApi mApi = new VelronoApi(PageAccountController.this.context);
			return mApi.getUseInfoNew(apiVersion);
		}

		@Override
		protected void onAnyError(int errorCode, String errorMessage) {
			if (userListener != null)
				userListener.requestError(errorCode, errorMessage);
		}

		/**
		 * Saves the whole account first and then its dynamic part; a null result passes null to
		 * both save calls and skips the order counts. Counts are copied into Const only when
		 * positive, so a reply with 0 keeps the earlier value: tbOrders stays 4 when the reply
		 * says 0.
		 */
		@Override
		protected void onSuccess(UserInfo result) {
			saveUserAccount(result);
			saveUserInfo(result != null ? result.dynamicBean : null);
			if (userListener != null)
				userListener.requestSuccess(result);
			if(result!=null){
				if(result.getSuper_order()>0)
					Const.superOrders = result.getSuper_order();
				if (result.getTb_order() > 0)
					Const.tbOrders = result.getTb_order();
            }
		}

		@Override
		protected void onTaskBegin() {
			if (userListener != null)
				userListener.requestStart();
		}

		@Override
		protected void onTaskFinished() {
			if (userListener != null)
				userListener.requestEnd();
		}

	}

	public void stopRequest() {
		Utils.cancelTask(task);
	}
}
