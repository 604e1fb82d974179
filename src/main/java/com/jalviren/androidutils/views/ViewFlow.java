/*
 * Lays out every adapter view side by side, each the full size of this view, and shows one page by
 * setting the horizontal scroll offset to page index times width. onInterceptTouchEvent takes over
 * a gesture once it moves past the touch slop, and onTouchEvent then scrolls with the finger, kept
 * inside the pages. On release it picks a target page from the fling velocity or from the nearest
 * page. snapTo limits the move to one page, starts a Scroller that computeScroll advances frame by
 * frame, and updates currentIndex and the listener at once rather than when the animation ends.
 */
package com.jalviren.androidutils.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

/**
 * A horizontal pager over all of an adapter's views, one page as wide as this view. A swipe (a
 * fling, or a drag past half a page) moves one page and reports it to the ViewSwitchListener.
 */
public class ViewFlow extends AdapterView<Adapter> {

	private Adapter adapter;
	private int currentIndex;
	private ViewSwitchListener switchListener;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop;
	private int minFlingVelocity;
	private float lastX;
	private float downX;
	private boolean dragging;

	public ViewFlow(Context context) {
		super(context);
		init(context);
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		// Four times the platform minimum, so only a fast swipe counts as a fling; slower releases
		// fall back to the nearest page.
		minFlingVelocity = config.getScaledMinimumFlingVelocity() * 4;
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	/**
	 * Makes one page per adapter item and shows the first.
	 */
	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		removeAllViewsInLayout();
		// Every page is built here with a null convertView; later adapter changes are not picked
		// up unless setAdapter runs again.
		for (int i = 0; i < adapter.getCount(); i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			}
			// addViewInLayout with true skips a layout request per child; the single requestLayout
			// below covers them all.
			addViewInLayout(child, -1, params, true);
		}
		currentIndex = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return getChildAt(currentIndex);
	}

	/**
	 * Jumps to the page at position without reporting it.
	 */
	@Override
	public void setSelection(int position) {
		scroller.forceFinished(true);
		currentIndex = position;
		// With width 0 (not laid out yet) this scrolls to 0, but onLayout applies currentIndex *
		// width again once the scroller is idle.
		scrollTo(position * getWidth(), 0);
		requestLayout();
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		this.switchListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Each child is forced to exactly this view's measured size, whatever its LayoutParams, so
		// every page fills the view.
		int widthSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthSpec, heightSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Child i spans x = i * width to (i + 1) * width; e.g. with width 480, page 2 spans
			// 960 to 1440, and scrollX 960 shows it.
			child.layout(i * width, 0, (i + 1) * width, b - t);
		}
		// Skipped while an animation runs, so a layout pass does not cut a snap short.
		if (scroller.isFinished()) {
			scrollTo(currentIndex * width, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on DOWN lets children still get taps; the gesture is taken only
			// after a move beyond touchSlop.
			startTouch(ev);
			return false;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			return dragging;
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			return true;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (!dragging && Math.abs(ev.getX() - downX) > touchSlop) {
				dragging = true;
			}
			if (dragging) {
				// A finger moving left gives a positive dx, so scrollX grows and the next page
				// comes in.
				int dx = (int) (lastX - ev.getX());
				// The scroll stays within 0 to (count - 1) * width; e.g. 3 pages of 480 allow 0 to
				// 960, and with no children max is 0.
				int max = Math.max(0, (getChildCount() - 1) * getWidth());
				scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			}
			lastX = ev.getX();
			return true;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev);
			// Units of 1000 give pixels per second; a positive value means the finger moved right,
			// which goes back a page.
			velocityTracker.computeCurrentVelocity(1000);
			float velocity = velocityTracker.getXVelocity();
			// Starts at the current page; a fling beyond minFlingVelocity moves one page,
			// otherwise the nearest page wins, e.g. width 480 and scrollX 700 give (700 + 240) /
			// 480 = 1, while scrollX 740 gives 2.
			int target = currentIndex;
			if (velocity > minFlingVelocity) {
				target = currentIndex - 1;
			} else if (velocity < -minFlingVelocity) {
				target = currentIndex + 1;
			} else if (getWidth() > 0) {
				// Nearest page to where the drag ended.
				target = (getScrollX() + getWidth() / 2) / getWidth();
			}
			// Releases the tracker only after its velocity has been read.
			endTouch();
			snapTo(target);
			return true;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			// A cancelled gesture goes back to the page it started from.
			snapTo(currentIndex);
			return true;
		}
		return true;
	}

	private void startTouch(MotionEvent ev) {
		// Touching during a snap stops it where it is, so a new drag continues from the current
		// offset.
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}
		downX = ev.getX();
		lastX = downX;
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			// Created here if a MOVE or UP arrives without a DOWN having gone through startTouch.
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void endTouch() {
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Scrolls to one page away at most; reports the switch at once when the page changes.
	 */
	private void snapTo(int target) {
		// First kept to one page either side of currentIndex, then to existing pages; e.g. current
		// 0 and target 3 give 1, and with no children the second step gives max(0, -1) = 0.
		target = Math.max(currentIndex - 1, Math.min(currentIndex + 1, target));
		target = Math.max(0, Math.min(getChildCount() - 1, target));
		int dx = target * getWidth() - getScrollX();
		// The duration in milliseconds equals the distance in pixels, capped at 400; a 100 px
		// remainder takes 100 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(Math.abs(dx), 400));
		invalidate();
		// currentIndex and the listener change now, before the scroll has finished.
		if (target != currentIndex) {
			currentIndex = target;
			if (switchListener != null) {
				switchListener.onSwitched(getChildAt(target), target);
			}
		}
	}

	@Override
	public void computeScroll() {
		// Called while drawing; as long as the Scroller still moves, its x is applied and another
		// frame is requested.
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), 0);
			postInvalidate();
		}
	}

	/**
	 * Told when a swipe has moved to another page.
	 */
	public interface ViewSwitchListener {

		void onSwitched(View view, int position);
	}
}
