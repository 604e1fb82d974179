package com.jalviren.android.ui.act.entry;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens a screen of the app from another one.
 */
public class BaseActivityEntry {

	public static void toActivity(Activity context, Class<?> cls) {
		toActivity(context, cls, new Intent());
	}

	/**
	 * Starts cls with the caller's intent and its extras.
	 */
	public static void toActivity(Activity context, Class<?> cls, Intent intent) {
		intent.setClass(context, cls);
		context.startActivity(intent);
	}
}
