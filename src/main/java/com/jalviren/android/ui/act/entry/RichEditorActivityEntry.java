/*
 * Opens PhotoGetActivity by passing the caller activity and intent to the inherited toActivity
 * helper.
 */
package com.jalviren.android.ui.act.entry;

import android.app.Activity;
import android.content.Intent;

import com.jalviren.android.ui.act.PhotoGetActivity;

public class RichEditorActivityEntry extends BaseActivityEntry{

	public static void toPhotoGetActiviy(Activity context,Intent intent){
		toActivity(context, PhotoGetActivity.class,intent);
	}
	
}
