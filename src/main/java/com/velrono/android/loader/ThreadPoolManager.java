package com.velrono.android.loader;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The loaders' shared worker pool. After shutDown the next getInstance builds a new pool.
 */
public class ThreadPoolManager {

	private static ThreadPoolManager instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static synchronized ThreadPoolManager getInstance() {
		if (instance == null) {
			instance = new ThreadPoolManager();
		}
		return instance;
	}

	public void execute(Runnable task) {
		pool.execute(task);
	}

	public void shutDown() {
		synchronized (ThreadPoolManager.class) {
			if (instance == this) {
				instance = null;
			}
		}
		pool.shutdownNow();
	}
}
