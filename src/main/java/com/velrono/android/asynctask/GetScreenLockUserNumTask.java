/*
 * Fetches a user count for the lock screen in a background task and hands it to a
 * getScreenLockUserNumListner. getContent sends a GetScreenUnlockUserNumParam through
 * VelronoBusiness and returns the raw JSONObject. onSuccess pulls "totalCnt" out of it, and errors
 * reach the listener's onException.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetScreenUnlockUserNumParam;

import org.json.JSONObject;

public class GetScreenLockUserNumTask extends FLGenericTask<JSONObject> {

	private getScreenLockUserNumListner listner;
	private String TAG = GetScreenLockUserNumTask.class.getSimpleName();

	public interface getScreenLockUserNumListner {
		void onSuccess(int usernum);

		void onException(int errorType, String msg);
	}

	/**
	 * The listener may be null here and set later with setListner; both callbacks are skipped
	 * while it is null.
	 */
	public GetScreenLockUserNumTask(Context context, getScreenLockUserNumListner listner) {
		super(context);
		this.listner = listner;
	}

	@Override
	protected void onAnyError(int errorType, String msg) {
		if (listner != null)
			listner.onException(errorType, msg);
	}

	@Override
	protected JSONObject getContent() throws HttpException {
		GetScreenUnlockUserNumParam getScreenUnlockUserNumParam = new GetScreenUnlockUserNumParam(ctx);
		JSONObject jsonObject = VelronoBusiness.getInstance(ctx).getScreenLockUserNum(getScreenUnlockUserNumParam);
		return jsonObject;
	}

	@Override
	protected void onTaskBegin() {

	}

	@Override
	protected void onTaskFinished() {

	}

	@Override
	protected void onSuccess(JSONObject result) {
		if (result != null && listner != null) {
			// optInt returns 0 when totalCnt is missing or not a number, so a count of 0 may also
			// mean an incomplete reply.
			listner.onSuccess(result.optInt("totalCnt"));
		}
	}

	public void setListner(getScreenLockUserNumListner listner) {
		this.listner = listner;
	}
}
