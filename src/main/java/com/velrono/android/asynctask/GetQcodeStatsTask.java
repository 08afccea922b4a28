/*
 * Loads the signed-in user's state for a list of pids as a SuperfanQcodeStateBeanList in a
 * background task. getContent fills a GetSuperfanUserDataParam with the one dollar buy flag off,
 * the pids, the user's id and KEY_QCODE, and returns what VelronoBusiness gives back. Each
 * lifecycle hook forwards straight to the listener passed in the constructor.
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

import java.util.List;

public class GetQcodeStatsTask extends FLGenericTask<SuperfanQcodeStateBeanList> {

    private AbstractController.IAdapter<SuperfanQcodeStateBeanList> listener;

    /**
     * Kept by reference and read only when getContent builds the request.
     */
    private List<String> pids;

    /**
     * listener is called without null checks, so it must be non-null.
     */
    public GetQcodeStatsTask(Context context, List<String> pids, AbstractController.IAdapter<SuperfanQcodeStateBeanList> listener) {
        super(context);
        this.pids = pids;
        this.listener = listener;
    }

    @Override
    protected SuperfanQcodeStateBeanList getContent() throws HttpException {
        SuperfanQcodeStateBeanList result = null;
        // A user who is not logged in gets no request and a null result, which onSuccess would
        // pass on as is.
        if (!Utils.isUserOAuthValid()) {
            return null;
        } else {
            GetSuperfanUserDataParam param = new GetSuperfanUserDataParam(ctx);
            param.setIsOneDollarBuy(false);
            param.setPids(pids);
            param.setUid(VelronoApplication.userAuthdata.id);
            param.setKey(GetSuperfanUserDataParam.KEY_QCODE);
            result = VelronoBusiness.getInstance(ctx).getSuperfanQcodeList(param);

        }
        return result;
    }

    @Override
    protected void onSuccess(SuperfanQcodeStateBeanList result) {
        listener.requestSuccess(result);
    }

    @Override
    protected void onAnyError(int errorType, String msg) {
        listener.requestError(errorType, msg);

    }

    @Override
    protected void onTaskBegin() {

        listener.requestStart();
    }

    @Override
    protected void onTaskFinished() {
        listener.requestEnd();
    }

}
