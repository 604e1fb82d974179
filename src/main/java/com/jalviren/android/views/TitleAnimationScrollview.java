/*
 * Scroll view that, on page 0, keeps the header pinned at the current scroll offset. It also
 * watches the loading view: once it rises past a threshold set by the header, it sets
 * PullToNextTouchFilter.isFresh, lays the list out at top 0 and scrolls back to the top once.
 * setHeaderView must be called before scrolling on page 0.
 */
package com.jalviren.android.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.jalviren.androidutils.IO.LogCat;

public class TitleAnimationScrollview extends ScrollView {

	public TitleAnimationScrollview(Context context) {
		super(context);
		this.context = context;
	}

	Context context;

	public TitleAnimationScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public TitleAnimationScrollview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	boolean isfirst=true;
	int page = 1;
	View headerView;
	View loadingview;
	LinearLayout newsListLayout;
	boolean isneedscroll=true;

	public void setHeaderView(View headerView,View loadingview,LinearLayout newsListLayout,int page,int screenWidth) {
		this.headerView = headerView;
		this.loadingview = loadingview;
		this.newsListLayout = newsListLayout;
		this.page = page;
		this.screenWidth = screenWidth;
	}

	int loadingViewheight;
	int headViewheight;
	int[] loadingLocation=new int[2];
	int[] headerLocation=new int[2];
	int screenWidth;
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// The first scroll on page 0 caches both heights and the header's screen position; later
		// checks use these cached values.
		if (isfirst&&page==0) {
			isfirst=false;
			loadingViewheight=loadingview.getHeight();
			headViewheight=headerView.getHeight();

			LogCat.i("qweqwe",loadingViewheight+"**********"+headViewheight);
			headerView.getLocationOnScreen(headerLocation);
		}

		if (page==0&&headerView!=null) {
			// Moving the header by the scroll offset keeps it at the visible top as content
			// scrolls.
			headerView.setY(t);

			loadingview.getLocationOnScreen(loadingLocation);
			int loadingTop = loadingLocation[1];
			int loadingbottom=loadingTop+loadingViewheight;
			LogCat.i("qweqweqwe",loadingTop+"VVVVVVVVVVV");
			LogCat.i("qweqweqwe",loadingbottom+"bottom");
			// With the header at screen Y 75 and 200 tall, and a 60px loading view, the switch
			// happens once the loading top is above 215.
			if (loadingLocation[1] < (headerLocation[1] + headViewheight-loadingViewheight)) {
				PullToNextTouchFilter.isFresh = true;
				newsListLayout.layout(0, 0, screenWidth, PullToNextTouchFilter.newsParentViewHeight);
				// Scrolls to the top only the first time the threshold is passed.
				if (isneedscroll) {
					this.scrollTo(0, 0);
					isneedscroll = false;
				}
			}
		}
	}


}
