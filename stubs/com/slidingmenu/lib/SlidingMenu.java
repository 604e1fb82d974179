/*
 * Stand-in for the SlidingMenu library's com.slidingmenu.lib.SlidingMenu: a view that holds a menu
 * behind the activity's content and lets a horizontal drag slide the content right to show it.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Left sliding menu. Child 0 is the behind (menu) view and child 1 the above (content) view; the
 * content is slid by its translationX, from 0 (closed) to width - behindOffset (open).
 */
public class SlidingMenu extends ViewGroup {

	/** The menu lies on the left. */
	public static final int LEFT = 0;
	/** A drag starts only near the left edge of the content. */
	public static final int TOUCHMODE_MARGIN = 0;
	/** A drag starts anywhere on the content. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** attachToActivity moves the activity's content view (not its whole window). */
	public static final int SLIDING_CONTENT = 1;

	private final FrameLayout behindView;
	private final FrameLayout aboveView;

	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int shadowWidth;
	private Drawable shadowDrawable;
	private int behindOffset;
	private float fadeDegree;
	private final Paint fadePaint = new Paint();

	private final int touchSlop;
	/** Where the current gesture went down, and the content offset at that moment. */
	private float downX;
	private float downY;
	private float downOffset;
	/** True while the current gesture may slide the content, and once it does. */
	private boolean canDrag;
	private boolean dragging;

	public SlidingMenu(Activity activity) {
		super(activity);
		touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
		behindView = new FrameLayout(activity);
		aboveView = new FrameLayout(activity);
		addView(behindView);
		addView(aboveView);
		behindView.setVisibility(View.INVISIBLE);
		// The content hides the menu while it slides, so it takes the window background.
		TypedArray a = activity.getTheme().obtainStyledAttributes(new int[] { android.R.attr.windowBackground });
		aboveView.setBackground(a.getDrawable(0));
		a.recycle();
		setWillNotDraw(false);
	}

	public void setMode(int mode) {
		if (mode != LEFT) {
			throw new IllegalArgumentException("Only SlidingMenu.LEFT is supported");
		}
	}

	public void setTouchModeAbove(int touchModeAbove) {
		this.touchModeAbove = touchModeAbove;
	}

	public void setShadowWidth(int shadowWidth) {
		this.shadowWidth = shadowWidth;
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = getContext().getDrawable(resId);
		invalidate();
	}

	/**
	 * How much of the content, in px, stays in view when the menu is open.
	 */
	public void setBehindOffset(int behindOffset) {
		this.behindOffset = behindOffset;
		requestLayout();
	}

	/**
	 * How dark (0 to 1) the menu is drawn while it is hidden; it lightens as it opens.
	 */
	public void setFadeDegree(float fadeDegree) {
		this.fadeDegree = fadeDegree;
		invalidate();
	}

	/**
	 * Moves the activity's content view into the above view and puts this view into the content
	 * frame (android.R.id.content) in its place.
	 */
	public void attachToActivity(Activity activity, int slideStyle) {
		if (slideStyle != SLIDING_CONTENT) {
			throw new IllegalArgumentException("Only SlidingMenu.SLIDING_CONTENT is supported");
		}
		ViewGroup contentFrame = (ViewGroup) activity.findViewById(android.R.id.content);
		while (contentFrame.getChildCount() > 0) {
			View content = contentFrame.getChildAt(0);
			contentFrame.removeViewAt(0);
			aboveView.addView(content);
		}
		contentFrame.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Inflates the layout as the menu behind the content, replacing any earlier menu.
	 */
	public void setMenu(int layoutId) {
		behindView.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, behindView, true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		behindView.measure(MeasureSpec.makeMeasureSpec(Math.max(0, width - behindOffset), MeasureSpec.EXACTLY),
				heightSpec);
		aboveView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		behindView.layout(0, 0, behindView.getMeasuredWidth(), behindView.getMeasuredHeight());
		aboveView.layout(0, 0, aboveView.getMeasuredWidth(), aboveView.getMeasuredHeight());
		// Keeps an open menu open at the new size.
		if (getOffset() > 0) {
			setOffset(getMaxOffset());
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int left = (int) getOffset();
		if (left <= 0) {
			return;
		}
		float closed = 1f - left / (float) getMaxOffset();
		if (fadeDegree > 0 && closed > 0) {
			fadePaint.setColor(((int) (fadeDegree * closed * 255) << 24));
			canvas.drawRect(0, 0, left, getHeight(), fadePaint);
		}
		if (shadowDrawable != null && shadowWidth > 0) {
			shadowDrawable.setBounds(left - shadowWidth, 0, left, getHeight());
			shadowDrawable.draw(canvas);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startGesture(ev);
				// A touch on the visible strip of content while the menu is open belongs to the
				// menu: a tap closes it, a drag slides it.
				return canDrag && getOffset() > 0;
			case MotionEvent.ACTION_MOVE:
				return checkDragStart(ev);
			default:
				return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				startGesture(ev);
				return canDrag;
			case MotionEvent.ACTION_MOVE:
				if (checkDragStart(ev)) {
					float offset = downOffset + ev.getX() - downX;
					setOffset(Math.max(0, Math.min(getMaxOffset(), offset)));
				}
				return canDrag;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					setOffset(getOffset() > getMaxOffset() / 2f ? getMaxOffset() : 0);
				} else if (canDrag && getOffset() > 0) {
					setOffset(0);
				}
				canDrag = false;
				dragging = false;
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					setOffset(downOffset);
				}
				canDrag = false;
				dragging = false;
				return true;
			default:
				return canDrag;
		}
	}

	private void startGesture(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		downOffset = getOffset();
		dragging = false;
		if (downOffset > 0) {
			// Open: only the content strip, not the menu, can slide the content back.
			canDrag = downX >= downOffset;
		} else if (touchModeAbove == TOUCHMODE_FULLSCREEN) {
			canDrag = true;
		} else {
			canDrag = downX <= getSlideWidth() / 10f;
		}
	}

	/**
	 * Returns true once the gesture has moved further sideways than the touch slop, and more
	 * sideways than up or down.
	 */
	private boolean checkDragStart(MotionEvent ev) {
		if (!dragging && canDrag) {
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			if (dx > touchSlop && dx > dy) {
				dragging = true;
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else if (dy > touchSlop && dy > dx) {
				canDrag = getOffset() > 0;
			}
		}
		return dragging;
	}

	private float getOffset() {
		return aboveView.getTranslationX();
	}

	private void setOffset(float offset) {
		aboveView.setTranslationX(offset);
		behindView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
		invalidate();
	}

	private int getMaxOffset() {
		return Math.max(1, getSlideWidth() - behindOffset);
	}

	/** The view's width, or the screen's before the first layout. */
	private int getSlideWidth() {
		int width = getWidth();
		return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
	}
}
