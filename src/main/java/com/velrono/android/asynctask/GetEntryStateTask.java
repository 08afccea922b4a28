package com.velrono.android.asynctask;

import android.content.Context;

import com.velrono.android.activity.task.FLGenericTask;
import com.velrono.android.application.VelronoApplication;
import com.velrono.android.bean.Entry;
import com.velrono.android.bean.SuperInfoBean;
import com.velrono.android.business.VelronoBusiness;
import com.velrono.android.http.HttpException;
import com.velrono.android.requestParam.GetSuperInfoParam;
import com.velrono.android.util.Utils;

/**
 * Fetches super info for one entry, using its info url and the last visit time stored under that
 * entry's name.
 */
public class GetEntryStateTask extends FLGenericTask<SuperInfoBean> {
    
    public static final String KEY_ENTRY_INFO_TEXT = "entry_info";
    public static final String KEY_ENTRY_LAST_TIME = "entry_lasttime";

    public GetEntryStateTask(Context ctx, Entry entry, ITaskListener listener) {
        super(ctx);
        mEntry = entry;
        mListener = listener;
    }

    @Override
    protected SuperInfoBean getContent() throws HttpException {
        GetSuperInfoParam params = new GetSuperInfoParam(ctx);
        
        params.setUrl(mEntry.getInfo_url());
        params.setLast_visit_time_type(mEntry.getLast_visit_time_type());
        if(Utils.isUserOAuthValid()){
            // A logged-out user is sent with an empty uid.
            params.setUid(VelronoApplication.userAuthdata.id + "");
        }else{
            params.setUid("");
        }
        // The key is "entry_lasttime_" plus the entry name, with "0" when nothing is stored, so
        // each entry keeps its own time.
        params.setLast_visit_api_time(Utils.spCheck(KEY_ENTRY_LAST_TIME + "_" + mEntry.getName(), ctx , "0"));
        
        SuperInfoBean superInfoBean = VelronoBusiness.getInstance(ctx).getSuperInfoBean(params);
        
        return superInfoBean;
    }

    @Override
    protected void onSuccess(SuperInfoBean superInfoBean) {

        // A null bean and every error are ignored; the listener only hears about success.
        if (superInfoBean != null) {
            if (mListener != null) {
                mListener.onSuccess(superInfoBean);
            }
        }
    }

    @Override
    protected void onTaskBegin() {
    }

    @Override
    protected void onAnyError(int code, String msg) {
    }

    @Override
    protected void onTaskFinished() {
    }

    private Entry mEntry;
    private ITaskListener mListener;

}
