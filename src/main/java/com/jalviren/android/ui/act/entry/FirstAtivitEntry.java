/*
 * Opens the two editor screens: titleditor targets EditorActivity and richeditor targets
 * RichEditorActivity. Each passes the caller activity and intent to the inherited toActivity
 * helper.
 */
package com.jalviren.android.ui.act.entry;

import android.app.Activity;
import android.content.Intent;

import com.jalviren.android.ui.act.EditorActivity;
import com.jalviren.android.ui.act.RichEditorActivity;

public class FirstAtivitEntry extends BaseActivityEntry{
	
	public static void titleditor(Activity context,Intent intent){
		toActivity(context, EditorActivity.class,intent);
	}
	
	public static void richeditor(Activity context,Intent intent){
		toActivity(context, RichEditorActivity.class,intent);
	}
	
}
