package com.velrono.client;

/**
 * Told when an asynchronous piece of work fails.
 */
public interface ErrorCallback {
	public void callback(int code, int subCode, Object extra);
}
