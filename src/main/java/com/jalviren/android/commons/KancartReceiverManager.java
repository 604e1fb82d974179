package com.jalviren.android.commons;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalviren.android.bendixinwen.R;

/**
 * Broadcasts between the app's screens, also across its processes (the photo screen runs in its
 * own). Each action travels prefixed with the app's package name, which the receivers compare.
 */
public class KancartReceiverManager {

	public static class Action {
		public static final String ACTION_FINISH_PROCESS = ".ACTION_FINISH_PROCESS";
		public static final String ACTION_LOGOUT = ".ACTION_LOGOUT";
		public static final String ACTION_GET_PHOTO = ".ACTION_GET_PHOTO";
		public static final String ACTION_GET_COVER = ".ACTION_GET_COVER";
	}

	private static String fullAction(String action) {
		return R.class.getPackage().getName() + action;
	}

	public static void registerReceiver(Context context, String action, BroadcastReceiver receiver) {
		if (receiver instanceof KillActivityBroadCast) {
			((KillActivityBroadCast) receiver).activity = (Activity) context;
		}
		context.registerReceiver(receiver, new IntentFilter(fullAction(action)), Context.RECEIVER_NOT_EXPORTED);
	}

	public static void sendBroadcast(Context context, String action) {
		sendBroadcast(context, action, new Intent());
	}

	/**
	 * Sends data, with the action set, to the app's own receivers only.
	 */
	public static void sendBroadcast(Context context, String action, Intent data) {
		data.setAction(fullAction(action));
		data.setPackage(context.getPackageName());
		context.sendBroadcast(data);
	}
}
