package com.velrono.android.activity.task;

import android.content.Context;
import android.os.Process;

import com.velrono.android.http.HttpException;

/**
 * A request task: onTaskBegin first, then getContent in the background, then onSuccess or, when
 * getContent threw, onAnyError with the exception's status code and message, then onTaskFinished.
 * A cancelled task gets onCancelled instead of the last three.
 */
public abstract class FLGenericTask<T> extends FLAsyncTask<T> {

    protected Context ctx;

    private HttpException mException;

    public FLGenericTask(Context ctx) {
        this.ctx = ctx;
    }

    public FLGenericTask(Context ctx, int priority) {
        super(priority);
        this.ctx = ctx;
    }

    protected abstract T getContent() throws HttpException;

    protected abstract void onSuccess(T result);

    protected abstract void onAnyError(int code, String msg);

    protected abstract void onTaskBegin();

    protected abstract void onTaskFinished();

    @Override
    protected void onPreExecute() {
        onTaskBegin();
    }

    @Override
    protected T doInBackground(Void... params) {
        Process.setThreadPriority(mPriority);
        try {
            return getContent();
        } catch (HttpException e) {
            mException = e;
            return null;
        }
    }

    @Override
    protected void onPostExecute(T result) {
        if (mException != null) {
            onAnyError(mException.getStatusCode(), mException.getMessage());
        } else {
            onSuccess(result);
        }
        onTaskFinished();
    }
}
