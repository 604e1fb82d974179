/*
 * Starts the reading screen or the image browser with the caller's intent, so its extras reach the
 * new screen. The intent's target class is overwritten each time.
 */
package com.jalviren.android.ui.act.entry;

import android.app.Activity;
import android.content.Intent;

import com.jalviren.android.ui.act.BrowseImageActivity;
import com.jalviren.android.ui.act.ReadActivity;

public class ReadActivityEntry extends BaseActivityEntry {

	public static void toReadactivity(Activity context, Intent intent) {
		toActivity(context, ReadActivity.class, intent);
	}

	public static void toBrowseImageActivity(Activity context, Intent intent) {
		toActivity(context, BrowseImageActivity.class, intent);
	}
}
