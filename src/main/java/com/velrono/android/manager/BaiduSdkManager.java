package com.velrono.android.manager;

import android.content.Context;

import com.velrono.android.util.VelronoLog;

/**
 * Stand-in for the analytics SDK wrapper: the SDK is not part of the build, so events are only
 * written to the debug log while debug is on.
 */
public class BaiduSdkManager {

    private static boolean sDebug;

    public static void setDebugOn(boolean debug) {
        sDebug = debug;
    }

    public static void onEvent(Context context, String eventId, String label) {
        if (sDebug) {
            VelronoLog.d("BaiduSdkManager", eventId + ":" + label);
        }
    }
}
