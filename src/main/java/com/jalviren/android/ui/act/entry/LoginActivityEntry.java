/*
 * Navigation from login: ChangePassword passes the caller and an intent to toActivity for
 * ChangePasswordActivity. firstActivity uses the overload without an intent to reach
 * FirstActivity.
 */
package com.jalviren.android.ui.act.entry;

import android.app.Activity;
import android.content.Intent;

import com.jalviren.android.ui.act.ChangePasswordActivity;
import com.jalviren.android.ui.act.FirstActivity;

public class LoginActivityEntry extends BaseActivityEntry{
	
	public static void ChangePassword(Activity context,Intent intent){
		toActivity(context, ChangePasswordActivity.class,intent);	
	}
	
	public static void firstActivity(Activity context){
		toActivity(context, FirstActivity.class);	
	}
	
}
