package com.velrono.android.activity.task;

import android.content.Context;

import com.velrono.android.http.HttpException;
import com.velrono.android.http.VelronoMsg;
import com.velrono.android.io.RequestListener;
import com.velrono.android.io.VelronoApi;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

/**
 * Posts params to url through VelronoApi.request and reports to a RequestListener:
 * onCompleteBackground on the worker thread, then onComplete or onError on the UI thread.
 */
public class FLGenericTask2 extends FLAsyncTask<VelronoMsg> {

    private Context ctx;
    private String url;
    private ArrayList<BasicNameValuePair> params;
    private boolean needAuth;
    private RequestListener listener;
    private HttpException mException;

    public FLGenericTask2(Context ctx, String url, ArrayList<BasicNameValuePair> params,
            boolean needAuth, RequestListener listener) {
        this.ctx = ctx;
        this.url = url;
        this.params = params;
        this.needAuth = needAuth;
        this.listener = listener;
    }

    @Override
    protected VelronoMsg doInBackground(Void... p) {
        try {
            VelronoMsg msg = VelronoApi.getInstance(ctx).request(ctx, url, params, needAuth);
            listener.onCompleteBackground(msg);
            return msg;
        } catch (HttpException e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(VelronoMsg result) {
        if (mException != null) {
            listener.onError(mException);
        } else {
            listener.onComplete(result);
        }
    }
}
