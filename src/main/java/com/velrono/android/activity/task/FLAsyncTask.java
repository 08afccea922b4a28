package com.velrono.android.activity.task;

import android.os.AsyncTask;
import android.os.Process;

/**
 * AsyncTask without parameters. execute2 runs it on the shared pool, so tasks run side by side
 * instead of one after another as execute does.
 */
public abstract class FLAsyncTask<Result> extends AsyncTask<Void, Void, Result> {

    public static final int THREAD_PRIORITY_BACKGROUND = Process.THREAD_PRIORITY_BACKGROUND;
    public static final int THREAD_PRIORITY_FOREGROUND = Process.THREAD_PRIORITY_FOREGROUND;

    /**
     * Priority of the worker thread while the task runs; subclasses apply it in doInBackground.
     */
    protected int mPriority = THREAD_PRIORITY_BACKGROUND;

    public FLAsyncTask() {
    }

    public FLAsyncTask(int priority) {
        mPriority = priority;
    }

    public void execute2(Void... params) {
        executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
