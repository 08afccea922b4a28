/*
 * Opens in-app pages by building a URI with the app's own scheme, host m.portal.example and path
 * app/show/native or app/show/web, then handing its string to Utils.openVelronoScheme and
 * returning that call's result.
 */
package com.velrono.android.util;

import android.content.Context;
import android.net.Uri;

public class IfanliUtils {

    public static boolean openNativeByIfanli(Context context, String pageName, int requestCode) {
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(VelronoConfig.VELRONO_SCHEME)
                .authority("m.portal.example")
                .appendPath("app")
                .appendPath("show")
                .appendPath("native")
                .appendQueryParameter("name", pageName);
        return Utils.openVelronoScheme(context, builder.build().toString(), requestCode, null);
    }
    
    public static boolean openWebByIfanli(Context context, String url) {
        Uri.Builder builder = new Uri.Builder();
        // appendQueryParameter percent-encodes the target url, so its own query and fragment
        // travel as one parameter value.
        builder.scheme(VelronoConfig.VELRONO_SCHEME).authority("m.portal.example")
                .appendPath("app")
                .appendPath("show")
                .appendPath("web")
                .appendQueryParameter("url", url);
        return Utils.openVelronoScheme(context, builder.build().toString());
    }
}
