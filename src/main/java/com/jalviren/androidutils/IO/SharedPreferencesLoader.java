package com.jalviren.androidutils.IO;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's default shared preferences. getInstance binds them (again on every call, so a new
 * application context replaces the old one); the accessors are static and use the bound ones.
 */
public class SharedPreferencesLoader {

	private static final SharedPreferencesLoader instance = new SharedPreferencesLoader();
	private static SharedPreferences preferences;

	private SharedPreferencesLoader() {
	}

	public static SharedPreferencesLoader getInstance(Context context) {
		preferences = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		return instance;
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return preferences.getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		preferences.edit().putBoolean(key, value).commit();
	}

	public static void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
