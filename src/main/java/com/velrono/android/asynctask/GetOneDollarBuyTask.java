/*
 * Loads the signed-in user's one dollar buy entries as a SuperfanQcodeStateBeanList in a
 * background task. getContent builds a GetSuperfanUserDataParam with the one dollar buy flag, the
 * user's id and KEY_ONE_DOLLAR_BUY and hands it to VelronoBusiness. GetQcodeStatsTask makes the
 * same call with KEY_QCODE and a pid list. Each lifecycle hook forwards to the listener given to
 * the constructor and is skipped when that listener is null.
 */
package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.SuperfanQcodeStateBeanList;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.controller.AbstractController;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetSuperfanUserDataParam;
import com.velrono.android.util.Utils;

public class GetOneDollarBuyTask extends FLGenericTask<SuperfanQcodeStateBeanList> {

    private AbstractController.IAdapter<SuperfanQcodeStateBeanList> listener;

    public GetOneDollarBuyTask(Context context, AbstractController.IAdapter<SuperfanQcodeStateBeanList> listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    protected SuperfanQcodeStateBeanList getContent() throws HttpException {
        SuperfanQcodeStateBeanList result = null;
        // Without a valid login, no request is made and null is returned, so a listener that
        // receives a result must handle null.
        if (!Utils.isUserOAuthValid()) {
            return null;
        } else {
            GetSuperfanUserDataParam getSuperfanUserDataParam = new GetSuperfanUserDataParam(ctx);
            getSuperfanUserDataParam.setIsOneDollarBuy(true);
            getSuperfanUserDataParam.setUid(VelronoApplication.userAuthdata.id);
            getSuperfanUserDataParam.setKey(GetSuperfanUserDataParam.KEY_ONE_DOLLAR_BUY);
            result = VelronoBusiness.getInstance(ctx).getSuperfanQcodeList(getSuperfanUserDataParam);

        }
        return result;
    }

    @Override
    protected void onSuccess(SuperfanQcodeStateBeanList result) {
        if (listener != null) {
            listener.requestSuccess(result);
        }
    }

    @Override
    protected void onAnyError(int errorType, String msg) {
        if (listener != null) {

            listener.requestError(errorType, msg);
        }
    }

    @Override
    protected void onTaskBegin() {
        if (listener != null) {

            listener.requestStart();
        }
    }

    @Override
    protected void onTaskFinished() {
        if (listener != null) {

            listener.requestEnd();
        }
    }
}
