package com.velrono.android.util;

import android.util.Log;

/**
 * android.util.Log that writes only in debug builds (VelronoConfig.isDebug).
 */
public class VelronoLog {

	public static final int VERBOSE = Log.VERBOSE;

	public static boolean isLoggable(String tag, int level) {
		return VelronoConfig.isDebug && Log.isLoggable(tag, level);
	}

	public static void v(String tag, String msg) {
		if (VelronoConfig.isDebug) {
			Log.v(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (VelronoConfig.isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (VelronoConfig.isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (VelronoConfig.isDebug) {
			Log.w(tag, msg);
		}
	}

	public static void w(String tag, String msg, Throwable tr) {
		if (VelronoConfig.isDebug) {
			Log.w(tag, msg, tr);
		}
	}

	public static void e(String tag, String msg) {
		if (VelronoConfig.isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (VelronoConfig.isDebug) {
			Log.e(tag, msg, tr);
		}
	}
}
