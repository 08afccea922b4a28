/*
 * Registers a device push token with the server in the background and passes the numeric data
 * field of the reply to an optional listener. getContent copies the four constructor strings into
 * a GetPushMessageParam and sends them through the VelronoBusiness instance.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetPushMessageParam;

import org.json.JSONObject;

public class SendTokenTask extends FLGenericTask<JSONObject> {
	private String TAG = "SendTokenTask";
	
	private String reason;
	
	private String state;
	
	private String token;
	
	private String type;
	
	private sendTokenTaskListener listener;

	/**
	 * Leaves reason, state, token and type null, and they reach the param setters as null.
	 */
	public SendTokenTask(Context ctx) {
		super(ctx);
	}
	
	public SendTokenTask(Context ctx, String reason, String state, String token, String type) {
		super(ctx);
		this.reason = reason;
		this.state = state;
		this.token = token;
		this.type = type;
	}

	@Override
	protected JSONObject getContent() throws HttpException {
		GetPushMessageParam params = new GetPushMessageParam(ctx);
		params.setReason(reason);
		params.setState(state);
		params.setToken(token);
		params.setType(type);
		JSONObject result = VelronoBusiness.getInstance(ctx).sendDeviceToken(params);
		return result;
	}

	@Override
	protected void onSuccess(JSONObject result) {
		if (result != null && listener != null) {
			// optInt yields 0 when data is missing or not a number.
			int flag = result.optInt("data");
		    listener.onSuccess(flag);
		}
	}

	@Override
	protected void onAnyError(int errCode, String errMsg) {
		if (listener != null) {
			listener.onException(errCode, errMsg);
		}
	}

	@Override
	protected void onTaskBegin() {

	}

	@Override
	protected void onTaskFinished() {

	}
	 
	 /**
	  * Optional; with no listener set, both success and error are dropped silently.
	  */
	 public void setListener(sendTokenTaskListener listener) {
		 this.listener = listener;
	 }
	 
	 public interface sendTokenTaskListener {
		 
		 public void onSuccess(int data);
		 
		 public void onException(int errCode, String errMsg);
		 
	 }

}
