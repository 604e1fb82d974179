package com.jalviren.androidutils.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

/**
 * Loading popups: a content view registered under a key, shown as a dialog over an activity.
 */
public class LoadingHelper {

	private static final Map<String, Registered> registered = new HashMap<String, Registered>();
	/** The dialog showing over each activity. */
	private static final Map<Activity, Dialog> showing = new HashMap<Activity, Dialog>();

	private static class Registered {
		View content;
		int width;
		int height;
		boolean cancelable;
	}

	/**
	 * Keeps the content and its size in pixels under key, replacing what it held.
	 */
	public static void registerDialog(String key, View content, int width, int height,
			boolean cancelable) {
		Registered r = new Registered();
		r.content = content;
		r.width = width;
		r.height = height;
		r.cancelable = cancelable;
		registered.put(key, r);
	}

	/**
	 * Shows the content registered under key over the activity (replacing the one showing there);
	 * when the user cancels it, handler gets an empty message (what 0).
	 */
	public static void show(final Activity activity, String key, final Handler handler) {
		dismiss(activity);
		Registered r = registered.get(key);
		if (r.content.getParent() != null) {
			((ViewGroup) r.content.getParent()).removeView(r.content);
		}
		final Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(r.content);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setLayout(r.width, r.height);
		dialog.setCancelable(r.cancelable);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				handler.sendEmptyMessage(0);
			}
		});
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface d) {
				// Forget it, unless a newer dialog took its place.
				if (showing.get(activity) == dialog) {
					showing.remove(activity);
				}
			}
		});
		showing.put(activity, dialog);
		dialog.show();
	}

	/**
	 * Dismisses the dialog showing over the activity, if any.
	 */
	public static void dismiss(Activity activity) {
		Dialog dialog = showing.remove(activity);
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
