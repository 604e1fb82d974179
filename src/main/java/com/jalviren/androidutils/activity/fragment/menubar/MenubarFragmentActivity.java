package com.jalviren.androidutils.activity.fragment.menubar;

import android.support.v4.app.FragmentActivity;

import com.jalviren.androidutils.activity.menubar.MenubarController;

/**
 * An activity whose content is a menubar of BaseMenuFragment pages.
 */
public abstract class MenubarFragmentActivity extends FragmentActivity {

	private MenubarController controller;

	/**
	 * Builds the menubar from the raw XML rawId (icons are fields of r's drawable class), makes it
	 * the content view and selects tab 0.
	 */
	protected MenubarController initMenubar(Class<?> r, int rawId) throws Exception {
		Class<?> drawable = Class.forName(r.getName() + "$drawable", true, r.getClassLoader());
		controller = new MenubarController(this, drawable, rawId);
		setContentView(controller.getView());
		controller.start();
		return controller;
	}

	public BaseMenuFragment getCurrentPage() {
		return (BaseMenuFragment) controller.getCurrentPage();
	}

	public int getCurrentPageIndex() {
		return controller.getCurrentIndex();
	}

	public void setSelectMenubarTabPage(int index) {
		controller.select(index);
	}

	/**
	 * The signed-in user the pages may ask for.
	 */
	public abstract Object getLoginSuccessUser();
}
