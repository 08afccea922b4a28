package com.velrono.android.dynamic;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Helpers of the dynamic (downloaded dex) update: paths, checks and loading classes through
 * DynamicClassLoaderManager.
 */
public class DynamicUtils {

	public static final String DYNAMIC_ACTION_SUCCESS = "com.velrono.android.apps.dynamic_success";
	public static final String DYNAMIC_ACTION_ABNEGATED = "com.velrono.android.apps.dynamic_abnegated";
	public static final String DYNAMIC_INTENT_KEY = "dynamic_param";

	public static String getDynamicFilePath(Context context, String fileName) {
		return FileOperate.getDynamicDir(context) + File.separator + fileName;
	}

	/**
	 * The ready broadcast carries the name of the new dynamic file, as
	 * DynamicClassLoaderManager.setClassLoader takes it.
	 */
	public static String getDynamicParam(DynamicInfo dynamicInfo, Context context) {
		return dynamicInfo.getFileName();
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * True when the file's MD5 equals the given hex digest (case ignored).
	 */
	public static boolean compareMD5(String md5, String filePath) {
		if (md5 == null) {
			return false;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(filePath);
			MessageDigest digest = MD5.newDigest();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				digest.update(buf, 0, n);
			}
			return md5.equalsIgnoreCase(MD5.toHex(digest.digest()));
		} catch (IOException e) {
			return false;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * The version of the code that runs: the dynamic file's DynamicVersion when one is loaded.
	 */
	public static String getDynamicVersion() {
		try {
			Class<?> clz = DynamicClassLoaderManager.getClass(DynamicVersion.class.getName());
			return (String) clz.getMethod("getDynamicVersion").invoke(null);
		} catch (Exception e) {
			return DynamicVersion.getDynamicVersion();
		}
	}

	public static Object loadClass(Context context, String className) {
		return newInstance(className, new Class<?>[] { Context.class }, context);
	}

	public static Object loadClass(Context context, WebView webView, String className) {
		return newInstance(className, new Class<?>[] { Context.class, WebView.class }, context, webView);
	}

	/**
	 * Builds className, taken from the dynamic file when one is loaded; null when that fails.
	 */
	private static Object newInstance(String className, Class<?>[] types, Object... args) {
		try {
			Class<?> clz = DynamicClassLoaderManager.CUSTOMED_CLASS_LOADER != null
					? DynamicClassLoaderManager.getClass(className) : Class.forName(className);
			return clz.getConstructor(types).newInstance(args);
		} catch (Exception e) {
			return null;
		}
	}
}
