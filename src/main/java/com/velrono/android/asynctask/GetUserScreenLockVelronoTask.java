/*
 * Fetches the user's lock screen velrono figures in a background task and reshapes the JSON reply
 * for a listener set through setListener. getContent only sends a GetUserScreenLockVelronoParam
 * through VelronoBusiness. onSuccess copies eight fields, each read and stored under the same
 * constant, and a null reply shows a parse error toast instead. Errors go to the listener's
 * onException, and begin and finish do nothing.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.widget.Toast;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.requestParam.GetUserScreenLockVelronoParam;
import com.velrono.android.util.VelronoToast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Loads the user's velrono figures and links for the lock screen and passes them on as a map keyed
 * by the constants below.
 */
public class GetUserScreenLockVelronoTask extends FLGenericTask<JSONObject> {

	private getUserScreenLockVelronoListener listener;
	private String TAG = GetUserScreenLockVelronoTask.class.getSimpleName();
	/**
	 * Each constant is both the JSON field read from the reply and the key in the map passed to
	 * the listener, so renaming one changes both.
	 */
	public static final String VELRONO_WEEK = "weekVelrono";
	public static final String VELRONO_TODAY = "todayVelrono";
	public static final String VELRONO_TOTAL = "totalVelrono";
	public static final String VELRONO_SUFFIX = "suffix";
	public static final String VELRONO_DETAIL_LINK = "velronoDetailLink";
	public static final String VELRONO_TODAY_LINK = "todayVelronoLink";
	public static final String VELRONO_WEEK_LINK = "weekVelronoLink";
	public static final String VELRONO_TOTAL_LINK = "totalVelronoLink";

	public interface getUserScreenLockVelronoListener {
		void onSuccess(Map<String, String> velronoMap);

		void onException(int errorType, String msg);
	}

	public GetUserScreenLockVelronoTask(Context context) {
		super(context);
	}

	@Override
	protected void onAnyError(int errorType, String msg) {
		if (listener != null)
			listener.onException(errorType, msg);
	}

	@Override
	protected JSONObject getContent() throws HttpException {
		GetUserScreenLockVelronoParam getUserScreenLockVelronoParam = new GetUserScreenLockVelronoParam(ctx);
		JSONObject jsonObject = VelronoBusiness.getInstance(ctx).getUserScreenLockVelrono(getUserScreenLockVelronoParam);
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
		// A null reply is reported to the user as a parse error, and the listener is not called at
		// all, not even onException.
		if (result == null) {
			VelronoToast.makeText(ctx, ctx.getString(R.string.parse_error), Toast.LENGTH_LONG).show();
		} else {
			Map<String, String> screenVelronoMap = new HashMap<String, String>();
			// optString yields an empty string for any missing field, so every key is present in
			// the map even when the reply lacks it.
			screenVelronoMap.put(VELRONO_TODAY, result.optString(VELRONO_TODAY));
			screenVelronoMap.put(VELRONO_TOTAL, result.optString(VELRONO_TOTAL));
			screenVelronoMap.put(VELRONO_SUFFIX, result.optString(VELRONO_SUFFIX));
			screenVelronoMap.put(VELRONO_WEEK, result.optString(VELRONO_WEEK));
			screenVelronoMap.put(VELRONO_WEEK_LINK, result.optString(VELRONO_WEEK_LINK));
			screenVelronoMap.put(VELRONO_TODAY_LINK, result.optString(VELRONO_TODAY_LINK));
			screenVelronoMap.put(VELRONO_TOTAL_LINK, result.optString(VELRONO_TOTAL_LINK));
			screenVelronoMap.put(VELRONO_DETAIL_LINK, result.optString(VELRONO_DETAIL_LINK));
			// The map is built first and dropped if no listener was set.
			if (listener != null) {
				listener.onSuccess(screenVelronoMap);
			}
		}

	}

	public void setListener(getUserScreenLockVelronoListener listener) {
		this.listener = listener;

	}
}
