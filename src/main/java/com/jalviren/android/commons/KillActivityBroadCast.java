package com.jalviren.android.commons;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes the activity that registered it.
 */
public class KillActivityBroadCast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		((Activity) context).finish();
	}
}
