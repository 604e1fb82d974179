/*
 * Stand-in for the pull-to-refresh library's com.stay.pull.lib.PullToRefreshBase: a vertical
 * LinearLayout with a header above a refreshable view; pulling the view down from its top past a
 * threshold and letting go refreshes.
 */
package com.stay.pull.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Pull-to-refresh container. The header (child 0) is hidden until the view is pulled; the
 * refreshable view (child 1) fills the rest.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * Called when a pull is released past the threshold.
	 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * Called when the last row of the list comes into view.
	 */
	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	static final String TEXT_PULL = "下拉刷新";
	static final String TEXT_RELEASE = "松开刷新";
	static final String TEXT_REFRESHING = "正在刷新...";

	/** The pull is halved against the finger's travel. */
	private static final float FRICTION = 2f;
	/** Header height when refreshing, which is also the pull needed to refresh. */
	private static final int HEADER_HEIGHT_DP = 50;

	private final TextView headerView;
	private final T refreshableView;
	private final int touchSlop;
	private final int headerHeight;

	private OnRefreshListener onRefreshListener;
	private boolean refreshing;

	private float downX;
	private float downY;
	private boolean canPull;
	private boolean pulling;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setText(TEXT_PULL);
		headerView.setVisibility(View.GONE);
		addView(headerView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
	}

	/**
	 * Makes the view that is pulled.
	 */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Whether the refreshable view is scrolled to its top, so a downward drag pulls.
	 */
	protected abstract boolean isReadyForPull();

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	/**
	 * Ends the refresh and hides the header.
	 */
	public final void onRefreshComplete() {
		refreshing = false;
		setHeader(0, TEXT_PULL);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startGesture(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				return checkPullStart(ev);
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startGesture(ev);
				return canPull;
			case MotionEvent.ACTION_MOVE:
				if (checkPullStart(ev)) {
					int distance = getPullDistance(ev);
					setHeader(distance, distance >= headerHeight ? TEXT_RELEASE : TEXT_PULL);
				}
				return canPull;
			case MotionEvent.ACTION_UP:
				if (pulling) {
					if (getPullDistance(ev) >= headerHeight) {
						startRefreshing();
					} else {
						setHeader(0, TEXT_PULL);
					}
				}
				canPull = false;
				pulling = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (pulling) {
					setHeader(0, TEXT_PULL);
				}
				canPull = false;
				pulling = false;
				return true;
			default:
				return canPull;
		}
	}

	private void startGesture(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		pulling = false;
		canPull = !refreshing && isEnabled() && isReadyForPull();
	}

	/**
	 * Returns true once the gesture has moved down further than the touch slop, and more down than
	 * sideways.
	 */
	private boolean checkPullStart(MotionEvent ev) {
		if (!pulling && canPull) {
			float dx = Math.abs(ev.getX() - downX);
			float dy = ev.getY() - downY;
			if (dy > touchSlop && dy > dx) {
				pulling = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else if (-dy > touchSlop || dx > touchSlop) {
				// Scrolling up or sideways belongs to the refreshable view.
				canPull = false;
			}
		}
		return pulling;
	}

	private int getPullDistance(MotionEvent ev) {
		return (int) Math.max(0, (ev.getY() - downY) / FRICTION);
	}

	private void startRefreshing() {
		refreshing = true;
		setHeader(headerHeight, TEXT_REFRESHING);
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	/**
	 * Shows the header at the given height with the given text, or hides it for a height of 0.
	 */
	private void setHeader(int height, String text) {
		headerView.setText(text);
		if (height <= 0) {
			headerView.setVisibility(View.GONE);
			return;
		}
		headerView.getLayoutParams().height = height;
		headerView.setVisibility(View.VISIBLE);
		headerView.requestLayout();
	}
}
