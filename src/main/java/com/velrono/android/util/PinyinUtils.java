package com.velrono.android.util;

import android.content.Context;
import android.icu.text.Transliterator;

/**
 * Turns Chinese characters into pinyin letters (other characters stay), for sorting and
 * grouping names by letter.
 */
public class PinyinUtils {

	private static PinyinUtils sInstance;

	private final Transliterator mTransliterator;

	private PinyinUtils() {
		mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
	}

	public static synchronized PinyinUtils getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new PinyinUtils();
		}
		return sInstance;
	}

	/**
	 * The pinyin of text without tone marks or spaces, e.g. "jingdongshangcheng".
	 */
	public synchronized String getPinyin(String text) {
		if (text == null) {
			return "";
		}
		return mTransliterator.transliterate(text).replace(" ", "");
	}
}
