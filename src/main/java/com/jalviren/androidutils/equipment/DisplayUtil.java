package com.jalviren.androidutils.equipment;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Screen size of a context, and full screen for an activity.
 */
public class DisplayUtil {

	private Context context;

	private DisplayUtil(Context context) {
		this.context = context;
	}

	public static DisplayUtil getInstance(Context context) {
		return new DisplayUtil(context);
	}

	public int getWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public int getHeight() {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * The system status bar height in pixels, 0 when the platform names none.
	 */
	public int getStatusBarHeight() {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	/**
	 * Hides (true) or shows the title and status bars; the context must be an Activity whose
	 * content view is not set yet.
	 */
	public void fullScreen(boolean full) {
		Activity activity = (Activity) context;
		Window window = activity.getWindow();
		if (full) {
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
}
