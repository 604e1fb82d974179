/*
 * getInstance always hands back one shared instance. Each setter reads the view's layout params,
 * or fresh WRAP_CONTENT ones when it has none, changes them, and sets them back so the view lays
 * out again.
 */
package com.jalviren.androidutils.ViewUtils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sets a view's layout size in pixels.
 */
public class ViewSizeHelper {

	private static final ViewSizeHelper instance = new ViewSizeHelper();

	private ViewSizeHelper() {
	}

	public static ViewSizeHelper getInstance(Context context) {
		return instance;
	}

	public void setSize(View view, int width, int height) {
		ViewGroup.LayoutParams params = params(view);
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	public void setSize(View view, double width, double height) {
		// The casts truncate toward zero, so 120.7 by 80.2 becomes 120 by 80.
		setSize(view, (int) width, (int) height);
	}

	public void setHeight(View view, int height) {
		ViewGroup.LayoutParams params = params(view);
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * Sets the width, and the height from the ratio width:height = ratioW:ratioH.
	 */
	public void setWidth(View view, int width, int ratioW, int ratioH) {
		// This uses integer division: width 300 with ratio 4:3 gives 300*3/4 = 225. A ratioW of 0
		// throws ArithmeticException.
		setSize(view, width, width * ratioH / ratioW);
	}

	private ViewGroup.LayoutParams params(View view) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		return params;
	}
}
