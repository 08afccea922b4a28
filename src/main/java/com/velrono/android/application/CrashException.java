package com.velrono.android.application;

import android.content.Context;

import com.velrono.android.util.LogUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Uncaught-exception handler of release builds: writes the stack trace to the crash log file,
 * then hands the crash on to the handler that was there before.
 */
public class CrashException implements Thread.UncaughtExceptionHandler {

	private static final CrashException INSTANCE = new CrashException();

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashException() {
	}

	public static CrashException getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		StringWriter sw = new StringWriter();
		ex.printStackTrace(new PrintWriter(sw));
		LogUtils.writeToFile("thread:" + thread.getName() + "\n" + sw, LogUtils.EXCEPTION_LOG_FILE_PATH);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
