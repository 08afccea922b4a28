/*
 * Appends timestamped log entries to named files in the app cache directory on external storage.
 * Every overload ends in the four-argument writeToFile, which builds the entry text and starts a
 * new thread for each entry. That thread holds the shared sLock while it checks the file size,
 * deletes and recreates the file if needed, and appends the entry. Nothing is written when data is
 * empty or the card is not mounted.
 */
package com.velrono.android.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
	public static final String UNLOCK_LOG_FILE_PATH = "unlocklog.txt";
	public static final String EXCEPTION_LOG_FILE_PATH = "crash.txt";
	/**
	 * 200 KB: a file already longer than 204,800 bytes is deleted before the next append, so it
	 * starts over empty.
	 */
	public static final int MAX_LOG_FILE_LENGTH = 200 * 1024;
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static Object sLock = new Object();



	public static void writeToFile( String data, String fileName ) {
		writeToFile( null, data, fileName, MAX_LOG_FILE_LENGTH );
	}

	/**
	 * Unlike the other overloads, this one writes only when VelronoConfig.isDebug is set.
	 */
	public static void writeToFile( String tag, String data, String fileName ) {
		if( VelronoConfig.isDebug ) {
			writeToFile( tag, data, fileName, MAX_LOG_FILE_LENGTH );
		}
	}

	public static void writeToFile( String data, String fileName, int maxLength ) {
		writeToFile( null, data, fileName, maxLength );
	}

	public static void writeToFile( String tag, String data, String fileName, final int maxLength ) {
		if ( TextUtils.isEmpty( data ) ) {
			return;
		}
		String preStr = "Time:" + dateFormat.format( new Date() ) + "\n";
		if ( !TextUtils.isEmpty( tag ) ) {
			preStr += tag + "\n";
		}
		final String logInfo = preStr + data + "\n";

		if ( FileUtil.checkSDCardMounted() ) {
			String sdCardDir = Utils.getSDPath();
			String filePath = sdCardDir + VelronoConfig.VELRONO_CACHE_DIR + fileName;
			final File file = new File( filePath );
			new Thread( new Runnable() {
				@Override
				public void run() {
					// Holding sLock keeps concurrent writer threads from interleaving the size
					// check, delete and append on a file.
					synchronized ( sLock ) {
						FileWriter fw = null;
						try {
							if ( file.exists() && file.length() > maxLength ) {
								file.delete();
							}
							if ( !file.exists() ) {
								file.getParentFile().mkdirs();
								file.createNewFile();
							}
							fw = new FileWriter( file, true );
							fw.write( logInfo );
							fw.flush();
						} catch ( IOException e ) {
						} catch (OutOfMemoryError e) {
						} finally {
							if ( fw != null ) {
								try {
									fw.close();
								} catch ( IOException e ) {
								}
							}
						}
					}
				}
			} ).start();
		}
	}
}
