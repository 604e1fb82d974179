package com.jalviren.android.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * A WebView for the app's HTML pages, with JavaScript on (the article page calls back through it).
 */
public class HtmlWebView extends WebView {

	public HtmlWebView(Context context) {
		super(context);
		init();
	}

	public HtmlWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HtmlWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void init() {
		getSettings().setJavaScriptEnabled(true);
	}
}
