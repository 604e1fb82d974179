package com.jalviren.androidutils.activity.menubar;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

/**
 * An activity whose content is a menubar (tabs at the bottom, their pages above).
 */
public class MenubarActivity extends FragmentActivity {

	protected Context context = this;

	/**
	 * Builds the menubar from the raw XML rawId (icons are fields of drawable), makes it the
	 * content view and selects tab 0. r is the app's R class.
	 */
	protected MenubarController initMenubar(Class<?> r, Class<?> drawable, int rawId)
			throws Exception {
		MenubarController controller = new MenubarController(this, drawable, rawId);
		setContentView(controller.getView());
		controller.start();
		return controller;
	}
}
