package com.velrono.client;

/**
 * Receives the result of an asynchronous piece of work.
 */
public interface Consumer<T> {
	public void run(T t);
}
