package com.velrono.android.manager;

import android.content.Context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * Disk cache of strings and Serializable objects, one file per key under the app's cache dir.
 */
public class FileCache {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	private static FileCache sInstance;

	private final File mDir;

	private FileCache(File dir) {
		mDir = dir;
	}

	public static synchronized FileCache get(Context context) {
		if (sInstance == null) {
			sInstance = new FileCache(new File(context.getApplicationContext().getCacheDir(), "FileCache"));
		}
		return sInstance;
	}

	private File file(String key) {
		return new File(mDir, String.valueOf(key.hashCode()));
	}

	public synchronized void put(String key, String value) {
		write(key, value.getBytes(UTF8));
	}

	public synchronized void put(String key, Serializable value) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			ObjectOutputStream out = new ObjectOutputStream(bytes);
			out.writeObject(value);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		write(key, bytes.toByteArray());
	}

	/**
	 * Null when nothing is cached under key.
	 */
	public synchronized String getAsString(String key) {
		byte[] data = read(key);
		return data == null ? null : new String(data, UTF8);
	}

	/**
	 * Null when nothing, or no readable object, is cached under key.
	 */
	public synchronized Object getAsObject(String key) {
		byte[] data = read(key);
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	public synchronized boolean remove(String key) {
		return file(key).delete();
	}

	private void write(String key, byte[] data) {
		mDir.mkdirs();
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file(key));
			out.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	private byte[] read(String key) {
		File f = file(key);
		if (!f.exists()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
