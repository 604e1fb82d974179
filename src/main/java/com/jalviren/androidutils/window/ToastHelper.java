/*
 * Shows toasts; the timed alert picks LENGTH_LONG above 2000 ms and LENGTH_SHORT otherwise, then
 * cancels the toast from a main-looper handler after the given milliseconds.
 */
package com.jalviren.androidutils.window;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Toasts; the timed variant cancels its toast after the given milliseconds.
 */
public class ToastHelper {

	private static Handler handler;

	public static void init() {
		handler = new Handler(Looper.getMainLooper());
	}

	public static void alert(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void alert(Context context, String text, int milliseconds) {
		final Toast toast = Toast.makeText(context, text,
				milliseconds > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
		toast.show();
		// Made here when init was not called first.
		if (handler == null) {
			init();
		}
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				toast.cancel();
			}
		}, milliseconds);
	}
}
