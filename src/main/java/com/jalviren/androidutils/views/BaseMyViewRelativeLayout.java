/*
 * A RelativeLayout base that, whichever of its three constructors runs, stores the context it was
 * built with and a LayoutInflater made from it, so subclasses can inflate their own layouts.
 */
package com.jalviren.androidutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

/**
 * RelativeLayout base for custom views; keeps the context and an inflater for subclasses.
 */
public class BaseMyViewRelativeLayout extends RelativeLayout {

	/**
	 * The same context handed to super; it is set before any subclass constructor body runs.
	 */
	protected Context context;
	protected LayoutInflater inflater;

	public BaseMyViewRelativeLayout(Context context) {
		super(context);
		setUp(context);
	}

	public BaseMyViewRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp(context);
	}

	public BaseMyViewRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUp(context);
	}

	private void setUp(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
	}
}
