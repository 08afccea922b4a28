package com.velrono.android.loader;

/**
 * Holder of the loader callbacks.
 */
public class Loader {

	/**
	 * Told at each stage of one load. loadStart gets the placeholder (or null), loadFinish the
	 * loaded value, loadFail the placeholder (or null).
	 */
	public interface ILoaderEvent<T> {
		public void loadStart(String url, T file);

		public void loadFinish(String url, T file);

		public void loadFail(String url, T defaultFile);
	}
}
