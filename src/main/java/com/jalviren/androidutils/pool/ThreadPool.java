/*
 * Runs background tasks on one static cached pool, which makes threads as needed and reuses idle
 * ones.
 */
package com.jalviren.androidutils.pool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * A shared cached pool of daemon threads.
 */
public class ThreadPool {

	private static final ExecutorService pool = Executors.newCachedThreadPool(new ThreadFactory() {

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "androidutils-pool");
			// Daemon threads do not keep the JVM alive, and every thread in the pool has the same
			// name.
			thread.setDaemon(true);
			return thread;
		}
	});

	public static void threadPool(Runnable runnable) {
		pool.execute(runnable);
	}
}
