package com.velrono.android.utils;

import android.net.Uri;

import com.velrono.android.provider.VelronoContract;

/**
 * Values of this build flavour, copied into VelronoConfig and VelronoContract at start-up.
 */
public class VelronoConfigYoung {

	public static final String VELRONO_PACKAGE_NAME = "com.velrono.android.apps";

	public static final String VELRONO_SCHEME = "ifanlic";

	public static final String VELRONO_CACHE_NAME = "velrono";

	public static final String VELRONO_CACHE_DIR = "/" + VELRONO_CACHE_NAME + "/";

	public static final String VELRONO_DB_NAME = "velrono.db";

	// 监控库按天分库，文件名为此前缀加 yyyyMMdd
	public static final String VELRONO_MONITOR_DB_NAME = "monitor";

	public static final String VELRONO_LC = "android";

	public static final int FLAG_SRC_ANDROID = 2;

	public static final String API_GET_CART_HTML = "http://wap.shopdemo.example/xml/cart.html";

	public static final String TRACK_CODE_ANDROID_FAV = VELRONO_LC + "_fav";

	// The provider authority stays the contract's own, which the manifest declares.
	public static final String CONTENT_AUTHORITY = VelronoContract.CONTENT_AUTHORITY;

	public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
}
