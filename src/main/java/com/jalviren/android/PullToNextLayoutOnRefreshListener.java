package com.jalviren.android;

/**
 * Called when a pull on the news list asks for a refresh.
 */
public interface PullToNextLayoutOnRefreshListener {
	void onRefresh();
}
