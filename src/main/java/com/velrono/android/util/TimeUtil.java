package com.velrono.android.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The current date and time in the forms the app stores and shows.
 */
public class TimeUtil {

	/**
	 * Today as the number yyyyMMdd, e.g. 20150306.
	 */
	public static int getNowDate() {
		return Integer.parseInt(new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()));
	}

	/**
	 * The time of day as HH:mm, as notifications show it.
	 */
	public static CharSequence getNowTimeStr() {
		return new SimpleDateFormat("HH:mm", Locale.US).format(new Date());
	}
}
