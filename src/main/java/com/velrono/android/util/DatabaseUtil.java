package com.velrono.android.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cursor and database-file helpers. A column that the cursor lacks reads as 0 or null.
 */
public class DatabaseUtil {

	public static String null2Blank(String s) {
		return s == null ? "" : s;
	}

	public static String getStringFromCursor(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? null : cursor.getString(index);
	}

	public static int getIntFromCursor(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0 : cursor.getInt(index);
	}

	public static long getLongFromCursor(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0L : cursor.getLong(index);
	}

	public static float getFloatFromCursor(Cursor cursor, String column) {
		int index = cursor.getColumnIndex(column);
		return index < 0 ? 0f : cursor.getFloat(index);
	}

	/**
	 * Copies the app database dbName to <external storage>/VELRONO_CACHE_NAME/databases/, where
	 * BindService collects the files to upload.
	 */
	public static void copyInternal2Sd(Context context, String dbName) throws IOException {
		File src = context.getDatabasePath(dbName);
		File dir = new File(Environment.getExternalStorageDirectory(), VelronoConfig.VELRONO_CACHE_NAME
				+ "/databases");
		dir.mkdirs();
		InputStream in = new FileInputStream(src);
		try {
			OutputStream out = new FileOutputStream(new File(dir, dbName));
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}
	}
}
