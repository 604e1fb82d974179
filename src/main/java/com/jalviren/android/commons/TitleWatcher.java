/*
 * After every change, copies the field's full text into the shared draft's title, creating and
 * caching an empty draft on first use.
 */
package com.jalviren.android.commons;

import android.text.Editable;
import android.text.TextWatcher;

import com.jalviren.android.APICore.API.bean.DraftBean;

/**
 * Writes the typed title into the cached draft.
 */
public class TitleWatcher implements TextWatcher {

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		DraftBean draftBean = DraftBeanCacheManager.getDraftCache();
		draftBean.setTitle(s.toString());
		// Stores again the same object that getDraftCache already cached.
		CacheManager.draftBeanCache.set(draftBean);
	}
}
