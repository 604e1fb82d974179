package com.jalviren.android.commons;

import com.jalviren.android.APICore.API.bean.DraftBean;

public class DraftBeanCacheManager {

	/**
	 * The cached draft, or a new empty one that is cached from now on.
	 */
	public static DraftBean getDraftCache() {
		DraftBean draftBean = CacheManager.draftBeanCache.get();
		if (draftBean == null) {
			draftBean = new DraftBean();
			CacheManager.draftBeanCache.set(draftBean);
		}
		return draftBean;
	}
}
