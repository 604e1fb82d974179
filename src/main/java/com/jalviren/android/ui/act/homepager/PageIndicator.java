package com.jalviren.android.ui.act.homepager;

import android.support.v4.view.ViewPager;

/**
 * An indicator bound to a ViewPager. As an OnPageChangeListener it also receives the pager's
 * scroll and selection events.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    public void setViewPager(ViewPager view);

    public void setViewPager(ViewPager view, int initialPosition);

    public void notifyDataSetChanged();

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     */
    public void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

}
