/*
 * Pulls personalised messages from the server and turns each one into a system notification,
 * logging every notification it shows. getContent builds a fresh VelronoApi on the task context.
 * onSuccess then walks the returned array and picks the notification kind by message type, but
 * only when the user's message setting is on.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.PullMessage;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoApi;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.service.PullService;
import com.velrono.android.util.NotifyUtil;

/**
 * 处理从server pull个性化消息
 */
public class SendMessageTask extends FLGenericTask<PullMessage[]> {

	long timeInterval = PullService.TIME_MESSGAE_INTERVAL;;

	public SendMessageTask(Context ctx) {
		super(ctx);
	}

	@Override
	protected PullMessage[] getContent() throws HttpException {
		VelronoApi mApi = new VelronoApi(ctx);
		return mApi.sendPullMessage(ctx);
	}

	@Override
	protected void onAnyError(int errCode, String errMsg) {
		// Compares the error message text, not errCode, with 50003; on a match the stored verify
		// code is forgotten.
		if(errMsg.equals("50003")){
			VelronoPerference.forgetVerifyCode(ctx);
		}
	}

	@Override
	protected void onSuccess(PullMessage[] result) {
		if (result != null) {
			for (int i = 0; i < result.length; i++) {
				// Overwritten on each pass, so after the loop timeInterval holds the interval of
				// the last message.
				timeInterval = result[i].getInterval();
				if ((result[i] != null) && (result[i].getTitle() != null)
						&& (result[i].getContent() != null)) {
					// check setting
					if (VelronoPerference.getMsgFlag(ctx)) {
						if (result[i].getType() == 1) {
							// 跟单
							NotifyUtil.notifyUserGendan(ctx, result[i]);
							new AccessLogTask(ctx,
									AccessLogTask.PUSH_MESSAGE_SHOW, result[i]
											.getType(),result[i].toString()).execute2();
						} else if (result[i].getType() == 2) {
							// 返利
							NotifyUtil.notifyUserGetVelrono(ctx, result[i]);
							new AccessLogTask(ctx,
									AccessLogTask.PUSH_MESSAGE_SHOW, result[i]
											.getType(),result[i].toString()).execute2();
						} else if(result[i].getType() > 10 && result[i].getUrl() != null){
							// default
							NotifyUtil.notifyUserActivity(ctx,
									result[i].getTitle(), result[i]
											.getContent(), result[i].getUrl(),
									result[i].getId(),result[i].getType());
							new AccessLogTask(ctx,
									AccessLogTask.PUSH_MESSAGE_SHOW, result[i]
											.getType(),result[i].toString()).execute2();
						}
					}
				}
			}
		}
	}

	@Override
	protected void onTaskBegin() {

	}

	@Override
	protected void onTaskFinished() {

	}

}
