package com.velrono.client;

/**
 * Produces a result; run off the calling thread by an async worker.
 */
public interface Productor<T> {
	public T run();
}
