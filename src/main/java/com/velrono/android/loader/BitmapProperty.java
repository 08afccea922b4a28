package com.velrono.android.loader;

import android.graphics.Bitmap;

/**
 * Settings of a VelronoBitmapHandler.
 */
public class BitmapProperty extends Property<Bitmap> {

	/** Cache directory name under the storage root. */
	public String dir;
	/** Seconds a cached file stays valid; -1 for ever. */
	public int expiringIn = -1;
	/** Expected MD5 of the image file; a cached file that differs is loaded again. */
	public String md5;
	/** Cache flags: 1 memory, 2 disk (3 both, 0 none). */
	public int bitmapType = 3;
	public CornerRounded cornerRounded;
	public Loader.ILoaderEvent<Bitmap> iLoaderEvent;

	/**
	 * Which corners are rounded, and the radius in dp.
	 */
	public static class CornerRounded {
		public boolean TopLeft;
		public boolean TopRight;
		public boolean BottomLeft;
		public boolean BottomRight;
		public int radius = 5;
	}
}
