/*
 * Fetches the current news item through VelronoBusiness and passes it to a NewsCallBackListener
 * only when it is worth showing. getContent builds and sends the request, and onSuccess filters
 * the result. The error, begin and finish hooks are empty, so the listener hears nothing when the
 * request fails.
 */
package com.velrono.android.asynctask;

import android.content.Context;
import android.text.TextUtils;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.bean.NewsBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetNewsInfoParam;
import com.velrono.android.util.Utils;

public class GetNewsTask extends FLGenericTask<NewsBean> {

    private NewsCallBackListener handler;

    public GetNewsTask(Context mcontext, int priority,
            NewsCallBackListener handler) {
        super(mcontext, priority);
        this.handler = handler;
    }

    @Override
    protected NewsBean getContent() throws HttpException {
        GetNewsInfoParam param = new GetNewsInfoParam(ctx);
        // Each fetch stamps the request with the current Unix timestamp.
        param.setTimestamp(Utils.getUnixTimestamp());
        NewsBean newsresult = VelronoBusiness.getInstance(ctx)
                .getNewsInfo(param);
        return newsresult;
    }

    @Override
    protected void onSuccess(NewsBean newsresult) {
        // Only report news that has a title and has not been marked as seen
        if (!(newsresult == null || TextUtils.isEmpty(newsresult.getTitle()) || Utils
                .spCheck("notice_flag", ctx, "-1").equals(
                        newsresult.getId()))) {
            // Example: if the stored notice_flag is "42" and the result id is "42", the news is
            // skipped. With nothing stored, the "-1" default lets any news with a title through.
            handler.onSuccess(newsresult);
        }
    }

    @Override
    protected void onAnyError(int errorCode, String errorMsg) {
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
    }

    public interface NewsCallBackListener{
        public void onSuccess(NewsBean result);
    }
}
