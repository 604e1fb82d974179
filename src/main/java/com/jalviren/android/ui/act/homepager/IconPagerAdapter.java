package com.jalviren.android.ui.act.homepager;

public interface IconPagerAdapter {
	/**
	 * Get icon representing the page at {@code index} in the adapter.
	 */
	int getUnselectedIcon(int index);

	/**
	 * The selected-state counterpart of getUnselectedIcon for the same index.
	 */
	int getSelectedIcon(int index);
}
