package com.jalviren.androidutils.window;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;

/**
 * Simple alert dialogs.
 */
public class DialogHelper {

	/**
	 * Nothing to prepare; kept for the app's start-up sequence.
	 */
	public static void init() {
	}

	/**
	 * Shows a dialog with one button; pressing it sends handler an empty message (what 0).
	 */
	public static void alert(Context context, String title, String message, String buttonText,
			final Handler handler) {
		new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(buttonText, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(0);
					}
				})
				.show();
	}
}
