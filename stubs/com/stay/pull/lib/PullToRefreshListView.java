/*
 * Stand-in for the pull-to-refresh library's com.stay.pull.lib.PullToRefreshListView: a
 * PullToRefreshBase around a ListView that also reports when the list's last row comes into view.
 */
package com.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * Pull-to-refresh ListView. The pull header is not a ListView header view, so item positions index
 * the adapter's data directly.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private OnLastItemVisibleListener onLastItemVisibleListener;
	/** List length for which the last row was last reported, or -1 while it is out of view. */
	private int notifiedCount = -1;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				checkLastItemVisible(firstVisibleItem, visibleItemCount, totalItemCount);
			}
		});
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new ListView(context);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	protected boolean isReadyForPull() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		View first = listView.getChildAt(0);
		return listView.getFirstVisiblePosition() == 0 && first.getTop() >= listView.getPaddingTop();
	}

	public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	/**
	 * Reports the last row once each time it comes into view, and again when the list has grown
	 * while it stays in view.
	 */
	private void checkLastItemVisible(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		boolean lastVisible = totalItemCount > 0 && visibleItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount;
		if (!lastVisible) {
			notifiedCount = -1;
			return;
		}
		if (notifiedCount != totalItemCount && onLastItemVisibleListener != null) {
			notifiedCount = totalItemCount;
			onLastItemVisibleListener.onLastItemVisible();
		}
	}
}
