package com.jalviren.android.commons;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the activity that registered it.
 */
public class KillActivityBroadCast extends BroadcastReceiver {

	/** The activity that registered it, set by KancartReceiverManager.registerReceiver. */
	Activity activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		activity.finish();
	}
}
