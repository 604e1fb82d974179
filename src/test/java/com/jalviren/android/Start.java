/*
 * Runs the app once by hand under Robolectric. It starts NewsServer with res/raw/server.xml, one
 * user and three tags, then launches the activity the manifest marks as launcher. It prints the
 * server URL, the screen's class and title, and an outline of the visible views' text. The finally
 * block stops the server even if the launch fails.
 */
package com.jalviren.android;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import server.NewsServer;

/**
 * The program's start (README): the news server stand-in, then the manifest's launcher under
 * Robolectric, its host; prints the screen that shows. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		// The map holds the login, user editor with password 123456, which the printed line
		// repeats; the list holds the tag names.
		NewsServer server = NewsServer.start(new File("src/main/res/raw/server.xml"),
				java.util.Collections.singletonMap("editor", "123456"), Arrays.asList("头条", "国内", "国际"));
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			// Resolving the launcher through the package manager starts whatever activity the
			// manifest declares; the first match is taken.
			ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(main, 0).get(0);
			Activity activity = Robolectric.buildActivity(
					Class.forName(launcher.activityInfo.name).asSubclass(Activity.class)).setup().get();
			System.out.println("news server stand-in on " + server.getBaseUrl() + " (user editor, password 123456)");
			System.out.println("screen " + activity.getClass().getSimpleName() + ": " + activity.getTitle());
			print(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	private static void print(View view) {
		// An invisible or gone view is skipped with its whole subtree, because the return comes
		// before the recursion.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof EditText) {
			System.out.println("  [field] " + ((EditText) view).getHint());
		} else if (view instanceof Button) {
			System.out.println("  [button] " + ((Button) view).getText());
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
