/*
 * Runs app-wide startup setup for a given Context. It prepares the UI handler and loads the server
 * and app configuration, then sets up the shared-preferences instance and the toast and dialog
 * helpers; a configuration failure is logged and setup continues.
 */
package com.jalviren.android.init;

import android.content.Context;

import com.jalviren.android.APICore.IO.ServerConfigLoader;
import com.jalviren.android.IO.Tags;
import com.jalviren.android.context.ConfigLoader;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.jalviren.androidutils.Init.InitAction;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.window.DialogHelper;
import com.jalviren.androidutils.window.ToastHelper;

import java.io.IOException;

import org.jdom.JDOMException;

public class GlobalInitAction implements InitAction {

	@Override
	public void init(Context context) {
		UIHandler.init();
		// A parse failure (JDOMException) or a read failure of the server config is only logged at
		// debug level, and the later steps still run.
		try {
			ServerConfigLoader.load(context);
		} catch (JDOMException e) {
			LogCat.d(Tags.INIT, "");
		} catch (IOException e) {
			LogCat.d(Tags.INIT, "");
		}
		try {
			ConfigLoader.load(context);
		} catch (Exception e) {
			LogCat.e(Tags.INIT, "");
		}
		// Uses the application context rather than the passed context, so the preferences instance
		// does not hold on to the caller.
		SharedPreferencesLoader.getInstance(context.getApplicationContext());
		ToastHelper.init();
		DialogHelper.init();
		SharedPreferencesLoader.getInstance(context.getApplicationContext());
		LogCat.d(Tags.INIT, "");
	}

}
