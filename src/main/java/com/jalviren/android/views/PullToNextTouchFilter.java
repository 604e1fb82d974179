/*
 * Drags the news list down with damped finger movement, scales the loading view as it goes, and on
 * release either starts a refresh or animates the list back to its rest position. The fragment's
 * views are fetched on the first touch, not in the constructor. The static isFresh flag and parent
 * height are shared with TitleAnimationScrollview: once isFresh is set, the list rests at top 0
 * instead of below the header. After a refresh starts, every touch is swallowed until
 * refreshComplete is called.
 */
package com.jalviren.android.views;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.jalviren.android.PullToNextLayoutOnRefreshListener;
import com.jalviren.android.ui.act.fragments.NewsFragment;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.equipment.DisplayUtil;

public class PullToNextTouchFilter implements View.OnTouchListener {
	
	/**
	 * When true, the rest position is top 0 rather than the header height, and the release
	 * threshold is lowered by the loading view's height; TitleAnimationScrollview sets it once the
	 * header has scrolled away.
	 */
	static boolean isFresh = false;

	/** 刷新位置 **/
	private float refreshDistance = 0;
	
	private View headerView;
	private View newsListLayout;
	
	private float downY = -1;
	private float currentY = -1;
	private float currentTop = -1;
	private int screenWidth;
	private int statusBarHeight;
	private Context context;
	private NewsFragment topNewsFragment;
	private View loadingView;
	
	private boolean isLoading = false;
	private PullToNextLayoutOnRefreshListener refreshListener;
	
	private final float loadingViewMaxScale = 1.3F;
	private static View newsParentView;
	public static int newsParentViewHeight = -1;
	
	
	private int onloadingTopDistance = 0;
	
	
	public PullToNextTouchFilter(Context context, NewsFragment topNewsFragment) {
		this.context = context;
		this.topNewsFragment = topNewsFragment;
		this.newsListLayout = topNewsFragment.getNewsListLayout();
		screenWidth = DisplayUtil.getInstance(context).getWidth();
		// Thresholds follow the display: a 1920px-tall display gives a refresh distance of 480 and
		// a loading offset of 160.
		refreshDistance = DisplayUtil.getInstance(context).getHeight() / 4;
		onloadingTopDistance = (int) (refreshDistance / 3);
		statusBarHeight = DisplayUtil.getInstance(context).getStatusBarHeight();
	}
	
	/**
	 * Fetches the views again whenever any of the three is null, and caches the parent height in
	 * the static field that sets the list's layout bottom.
	 */
	private void initView() {
		if(headerView == null || newsListLayout == null || loadingView == null) {
			this.headerView = topNewsFragment.getHeaderView();
			this.newsListLayout = topNewsFragment.getNewsListLayout();
			this.loadingView = topNewsFragment.getLoadingView();
			newsParentView = topNewsFragment.getNewsParentView();
			newsParentViewHeight = newsParentView.getHeight();
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		LogCat.d("MOVE", "moving");
		// While a refresh runs, each touch is consumed so the list cannot be dragged.
		if(isLoading) {
			return true;
		}
		initView();
		int[] loadingViewLocation = new int[2];
		loadingView.getLocationOnScreen(loadingViewLocation);
		int loadingViewY = loadingViewLocation[1];
		// Once the loading view sits above the screen top, the content has scrolled, so the touch
		// is left to the scrolling view.
		if(loadingViewY < 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN: 
			return true;
		case MotionEvent.ACTION_MOVE:
			currentY = event.getRawY(); // 当前点
			// The start point comes from the first MOVE, not from DOWN, and is cleared to -1 on
			// release.
			if(downY == -1) {
				downY = currentY;
				return true;
			}
			// Only downward drags move the list; an upward move is consumed without changing
			// layout.
			if(event.getRawY() > downY) {
				currentTop = (int) (currentY - downY);
				// Keeps 30% of the drag: a 300px drag gives 90, plus a 100px header gives a top of
				// 190, or 90 when isFresh.
				currentTop = (float) (currentTop - currentTop * 0.7);
				currentTop = currentTop + headerView.getHeight();
				if(isFresh) {
					currentTop -= headerView.getHeight();
				}
				// The bottom is top plus the parent height, so the list is shifted, not resized.
				int resultBottom = (int) (currentTop + newsParentViewHeight);
				newsListLayout.layout(0, (int) currentTop, screenWidth, resultBottom);
				loadingAnim(loadingView);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if(isFresh) {
				// The lower threshold allows for the missing header offset: with a distance of 480
				// and a 60px loading view, a top of 420 starts loading.
				if(!isLoading && currentTop >= ( refreshDistance - loadingView.getHeight() )) {
					isFresh = true;
					startLoading();
				}
			} else {
				if(!isLoading && currentTop >= refreshDistance) {
					isFresh = true;
					startLoading();
				}
			}
			downY = -1;
			if(!isLoading) { //如果没有加载，恢复默认位置
				// Animates from the dragged offset back to the rest position; while isFresh the list
				// rests at 0 and currentTop already excludes the header.
				moveTo(newsListLayout, isFresh ? currentTop : currentTop - headerView.getHeight(), 0);
			}
			// The next gesture starts from where the list now rests, so a tap or an upward drag
			// cannot release this pull again.
			currentTop = newsListLayout.getTop();
			return true;
		}
		return true;
	}
	
	/** 加载动画 **/
	private void loadingAnim(View loadingView) {
		float offsetY = currentY - downY;
		// Grows by half the drag-to-distance ratio: a 480px drag over a 480 distance gives 1.5,
		// clamped to 1.3.
		float scale = 1F + offsetY / refreshDistance / 2.0F;
		if(scale > loadingViewMaxScale) {
			scale = loadingViewMaxScale;
		}
		loadingView.setScaleX(scale);
		loadingView.setScaleY(scale);
	}
	
	/** 加载动画回滚 **/
	private void loadingAnimBack(View loadingView) {
		// The scale is reset at once, and the animation draws from the old scale back to 1 around
		// the view's centre.
		final float scaleX = loadingView.getScaleX();
		final float scaleY = loadingView.getScaleY();
		loadingView.setScaleX(1.0f);
		loadingView.setScaleY(1.0f);
		ScaleAnimation endAnim = new ScaleAnimation(scaleX, 1.0f, scaleY, 1.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		endAnim.setDuration(250);
		endAnim.setFillAfter(true);
		loadingView.startAnimation(endAnim);
	}
	
	/**
	 * Lays the view out at its rest position first, then plays a translation from start to end
	 * relative to it; fillAfter keeps it drawn at the end offset.
	 */
	private void moveTo(View view, float start, float end) {
		TranslateAnimation animator = new TranslateAnimation(0, 0, start, end);
		animator.setDuration(250);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.setFillAfter(true);
		if(isFresh) {
			view.layout(0, 0, screenWidth, newsParentViewHeight);
		} else {
			view.layout(0, headerView.getHeight(), screenWidth, newsParentViewHeight);
		}
		LogCat.d("PULL", "动画:"+start+" > "+end);
		LogCat.d("PULL", "headerView.getHeight()="+headerView.getHeight());
		view.startAnimation(animator);
		loadingAnimBack(loadingView);
	}
	
	/**
	 * The flag is set before the slide so touches during it are ignored; onRefresh is posted to
	 * run after this touch handling.
	 */
	private void startLoading() {
		isLoading = true;
		moveTo(newsListLayout, currentTop - headerView.getHeight(), onloadingTopDistance);
		UIHandler.post(new Runnable() {
			
			@Override
			public void run() {
				if(refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
		});
	}
	
	/**
	 * 刷新完成
	 */
	public void refreshComplete() {
		// Only acts while loading: slides from the loading offset back to rest and unlocks
		// touches.
		if(isLoading) {
			moveTo(newsListLayout, onloadingTopDistance, 0);
			isLoading = false;
		}
	}
	
	public void setOnPullToNextLayoutOnRefreshListener(PullToNextLayoutOnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public boolean isLoading() {
		return isLoading;
	}
	
	/**
	 * Falls back to reading the parent view, which exists only after initView has run.
	 */
	public static int newsParentViewHeight() {
		return newsParentViewHeight != -1 ? newsParentViewHeight : newsParentView.getHeight();
	}

}
