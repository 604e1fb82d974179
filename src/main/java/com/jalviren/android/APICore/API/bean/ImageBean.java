package com.jalviren.android.APICore.API.bean;

import java.io.Serializable;

/**
 * A body photo: ref is its placeholder in the body ("&lt;img0&gt;"), src its URL (or, once
 * downloaded by an editor, its local path).
 */
public class ImageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ref;
	private String src;

	public String getRef() {
		return ref;
	}

	public void setRef(String ref) {
		this.ref = ref;
	}

	public String getSrc() {
		return src;
	}

	public void setSrc(String src) {
		this.src = src;
	}
}
