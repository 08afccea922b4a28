package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.EntryGroup;
import com.velrono.android.bean.EntryList;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.io.VelronoPerference;
import com.velrono.android.requestParam.GetChannelsParam;
import com.velrono.android.util.Const;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the channel entry groups and replaces the application-wide copy.
 */
public class GetEntryGroupTask extends FLGenericTask<EntryGroup> {

    public GetEntryGroupTask(Context ctx, ITaskListener listener) {
        super(ctx);
        this.mListener = listener;
    }

    @Override
    protected EntryGroup getContent() throws HttpException {
        GetChannelsParam params = new GetChannelsParam(ctx);
        params.setC_aver("2.0");
        // Sends the "hp" preference, or an empty string when it is not set.
        String chid = VelronoPerference.getString(ctx, "hp", "");
        params.setHp(chid);
        EntryGroup entryGroup = VelronoBusiness.getInstance(ctx).getEntryGroup(params);

        return entryGroup;
    }

    @Override
    protected void onSuccess(EntryGroup result) {

        if (result == null) {
            return;
        }

        if (result.getEntryListMap() == null) {
            return;
        }
        Map<String, EntryList> temp = result.getEntryListMap();
        // A new map is built and filled, so the old map's contents are not carried over and later
        // changes to the result map do not reach it.
        VelronoApplication.entryGroup = new HashMap<String, EntryList>();

        for (String key : temp.keySet()) {
            VelronoApplication.entryGroup.put(key, temp.get(key));
        }

        if (mListener != null) {
            mListener.onSuccess(result);
        }
        
        // Stored in seconds. It is only set on success after the listener runs, so a failure
        // leaves the previous time.
        Const.timeEntryGroup = System.currentTimeMillis() / 1000;
    }

    @Override
    protected void onAnyError(int code, String msg) {
        if (mListener != null) {
            mListener.onException(code, msg);
        }
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onTaskFinished() {
        // Called on both success and error paths, after onSuccess or onException.
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    private ITaskListener mListener;
}
