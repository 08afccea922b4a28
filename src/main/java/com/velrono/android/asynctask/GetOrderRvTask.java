/*
 * Sends an order number, user id and verify_code to the server for a check in a background task
 * and reports the outcome in the UI itself, with no listener. Errors appear as a short toast
 * carrying the server message. A successful CheckResultBean opens a dialog only when its status is
 * 1.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.velrono.android.activity.task.FLGenericTask;
import android.app.AlertDialog;
import com.velrono.android.bean.CheckResultBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.lib.R;
import com.velrono.android.requestParam.GetOrderRvParam;
import com.velrono.android.util.VelronoToast;

public class GetOrderRvTask extends FLGenericTask<CheckResultBean> {

	private String ordernum;
	private String userId;
	private String verify_code;

	public GetOrderRvTask(Context context, String ordernum, String userId,
			String verify_code) {
		super(context);
		this.ordernum = ordernum;
		this.userId = userId;
		this.verify_code = verify_code;
	}

	@Override
	protected CheckResultBean getContent() throws HttpException {
		GetOrderRvParam getOrderRvParam = new GetOrderRvParam(ctx);
		getOrderRvParam.setOrdernum(ordernum);
		getOrderRvParam.setUserId(userId);
		getOrderRvParam.setVerify_code(verify_code);
		CheckResultBean mCheckResultBean = VelronoBusiness.getInstance(ctx).getCheckResult(getOrderRvParam);
		return mCheckResultBean;
	}

	@Override
	protected void onAnyError(int errorType, String msg) {
		VelronoToast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onTaskBegin() {

	}

	@Override
	protected void onTaskFinished() {

	}

	@Override
	protected void onSuccess(CheckResultBean result) {
		// Any other status, or a null result, shows nothing; with status 1 the dialog shows
		// alertinfo and a single confirm button.
		if (result != null && result.status == 1) {
			// Skipped when ctx is null, since AlertDialog.Builder needs a Context to build from.
			if (ctx != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				builder.setMessage(result.alertinfo);
				builder.setPositiveButton(ctx.getString(R.string.button_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Confirm only closes the dialog; no further action follows.
								dialog.dismiss();
							}
						});
				builder.show();
			}
		}
	}

}
