package com.jalviren.androidutils.commons.adapter;

import android.view.View;

/**
 * Holds a row view. The view is stored by this constructor, before a subclass's field
 * initialisers run, so they may call findViewById.
 */
public class BaseViewHolder {

	private View baseView;

	public BaseViewHolder(View baseView) {
		this.baseView = baseView;
	}

	public View findViewById(int id) {
		return baseView.findViewById(id);
	}
}
