/*
 * Keeps the shared draft's body in step with an editor field: after every edit it converts the
 * field's whole styled text to HTML and stores it in the draft from DraftBeanCacheManager.
 */
package com.jalviren.android.commons;

import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.widget.EditText;

import com.jalviren.android.APICore.API.bean.DraftBean;

/**
 * Writes the field's text, as HTML, into the cached draft's body.
 */
public class ContentWatcher implements TextWatcher {

	private EditText editText;

	public ContentWatcher(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		DraftBean draftBean = DraftBeanCacheManager.getDraftCache();
		// The full text is converted on every change and replaces the previous body.
		draftBean.setBody(Html.toHtml(editText.getText()));
		CacheManager.draftBeanCache.set(draftBean);
	}
}
