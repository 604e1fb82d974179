/*
 * Fades a back button out when a touch ends more than 80px above where it went down, and fades it
 * back in when it ends more than 80px below. Each fade sets a flag that blocks further fades; a
 * pooled thread sleeps past the 500 ms animation and then posts a task to the UI thread that
 * clears the flag. setBackBTN must be called first, because it builds both animations.
 */
package com.jalviren.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.widget.Button;

import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.pool.ThreadPool;

public class SmartWebview extends HtmlWebView {

	Button backBTN;

	public SmartWebview(Context context) {
		super(context);
		this.context = context;
	}

	Context context;

	public SmartWebview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public SmartWebview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}
	AlphaAnimation alphaAnimation0to1;
	AnimationSet animationSet0to1;
	AlphaAnimation alphaAnimation1to0;
	AnimationSet animationSet1to0;

	/**
	 * Builds both 500 ms fades used by hideButton; without this call they stay null.
	 */
	public void setBackBTN(Button backBTN) {
		this.backBTN = backBTN;
		animationSet1to0 = new AnimationSet(true);
		alphaAnimation1to0=new AlphaAnimation(1, 0);
		alphaAnimation1to0.setDuration(500);
		animationSet1to0.addAnimation(alphaAnimation1to0);

		animationSet0to1=new AnimationSet(true);
		alphaAnimation0to1=new AlphaAnimation(0, 1);
		alphaAnimation0to1.setDuration(500);
		animationSet0to1.addAnimation(alphaAnimation0to1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	/**
	 * Raw screen Y of the last DOWN, compared with the UP position.
	 */
	int downY;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) event.getRawY();
			LogCat.i("asdfasdf","down");
			break;

		case MotionEvent.ACTION_UP:
			LogCat.i("asdfasdf","up");
			hideButton((int) event.getRawY());
			break;
		case MotionEvent.ACTION_MOVE:
			LogCat.i("asdfasdf","move");
			break;
		}
		// Every event still reaches the base view, whatever the swipe did to the button.
		return super.onTouchEvent(event);
	}

	/**
	 * While either flag is true, hideButton ignores swipes so fades do not overlap.
	 */
	boolean isaction1to0=false;
	boolean isaction0to1=false;

	public void hideButton(int currentY) {
		// Down at 900 and up at 800 gives 100, which hides the button; a difference of exactly 80
		// does nothing.
		if (downY - currentY > 80) {
			if (backBTN!=null) {
				if (!isaction1to0 && !isaction0to1) {
					if (backBTN.getVisibility() == View.VISIBLE) {
						backBTN.startAnimation(animationSet1to0);
						isaction1to0=true;
						ThreadPool.threadPool(new Runnable() {
							@Override
							public void run() {
								try {
									// Sleeps 10 ms past the fade, so the flag clears and
									// visibility changes only after the animation ends.
									Thread.sleep(510);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								UIHandler.post(new Runnable() {
									@Override
									public void run() {
										isaction1to0=false;
										// INVISIBLE keeps the button's layout space, and the show
										// branch checks for this exact state.
										backBTN.setVisibility(View.INVISIBLE);
									}
								});
							}
						});
					}
				}
			}

		} else if (currentY - downY > 80) {
			if (backBTN!=null) {
				if (!isaction1to0 && !isaction0to1) {
					if (backBTN.getVisibility() == View.INVISIBLE) {
						// Made visible before the fade-in starts so the animation is drawn.
						backBTN.setVisibility(View.VISIBLE);
						backBTN.startAnimation(animationSet0to1);
						isaction0to1 = true;
						ThreadPool.threadPool(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(510);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								UIHandler.post(new Runnable() {
									@Override
									public void run() {
										isaction0to1 = false;
									}
								});
							}
						});
					}
				}
			}
		}

	}
}
