package com.jalviren.androidutils.exception;

import android.util.Log;

public class ExceptionUtil {

	private static final String TAG = "ExceptionUtil";

	/**
	 * Logs the throwable with its stack trace.
	 */
	public static void showException(Throwable e) {
		Log.e(TAG, String.valueOf(e.getMessage()), e);
	}
}
