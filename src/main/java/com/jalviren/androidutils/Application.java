/*
 * onCreate registers lifecycle callbacks that add each created activity to a static list and drop
 * it when it is destroyed. After that, the start-up action is loaded by reflection and run with
 * this application as its context. exit walks a copy of that list and finishes each entry.
 */
package com.jalviren.androidutils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.jalviren.androidutils.Init.InitAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the InitAction named by the manifest meta-data "com.jalviren.androidutils.InitAction" when
 * the process starts, and keeps the running activities so that exit can finish them.
 */
public class Application extends android.app.Application {

	public static final String INIT_ACTION_KEY = "com.jalviren.androidutils.InitAction";

	/**
	 * This list is static so exit can reach it without the Application instance. It holds the
	 * activities created and not yet destroyed, in creation order.
	 */
	private static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		// The list starts empty on each onCreate, before the callbacks begin adding to it.
		activities.clear();
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				activities.add(activity);
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				activities.remove(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
		runInitAction();
	}

	private void runInitAction() {
		try {
			ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(),
					PackageManager.GET_META_DATA);
			// All of these end in the catch below: a missing meta-data block or key, a class that
			// is not an InitAction, or a class without an accessible no-argument constructor.
			String className = info.metaData.getString(INIT_ACTION_KEY);
			InitAction action = (InitAction) Class.forName(className).getDeclaredConstructor().newInstance();
			action.init(this);
		} catch (Exception e) {
			// Any failure is rethrown unchecked from onCreate, which stops the app from starting.
			throw new RuntimeException("InitAction failed", e);
		}
	}

	/**
	 * Finishes every activity of the app that has not been destroyed yet.
	 */
	public static void exit(Context context) {
		// This walks a copy, so removals by onActivityDestroyed never change the list being
		// iterated.
		List<Activity> running = new ArrayList<Activity>(activities);
		for (Activity activity : running) {
			activity.finish();
		}
	}
}
