/*
 * One static Handler is lazily bound to the main looper on first post, and init may be called
 * earlier to replace it. Work posted from any thread runs later on the main thread.
 */
package com.jalviren.androidutils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread.
 */
public class UIHandler {

	private static Handler handler;

	public static void init() {
		handler = new Handler(Looper.getMainLooper());
	}

	private static Handler handler() {
		if (handler == null) {
			init();
		}
		return handler;
	}

	public static void post(Runnable runnable) {
		handler().post(runnable);
	}

	public static void postDelayed(Runnable runnable, long delayMillis) {
		handler().postDelayed(runnable, delayMillis);
	}
}
