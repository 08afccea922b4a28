/*
 * Groups static ad wall helpers that take a Context; buildAdwallParam returns null and each show
 * method has an empty body.
 */
package com.velrono.android.util;

import android.content.Context;

public class AdWallUtils {

    public static String buildAdwallParam(Context context, int million_id) {
        return null;
    }

    public static void showDomob(Context context) {
    }

    public static void showLimei(Context context) {
    }

    public static void showDianle(Context context) {
    }
}
