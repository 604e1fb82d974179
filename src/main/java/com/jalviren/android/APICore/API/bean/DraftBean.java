/*
 * Mutable holder for the article being composed. The text watchers fill it through the shared
 * draft cache, and being Serializable it can be put in an Intent or Bundle.
 */
package com.jalviren.android.APICore.API.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The article being edited: title, introduction (the summary), cover photo path, body HTML and the
 * body photos.
 */
public class DraftBean implements Serializable {

	/**
	 * Fixed, so a serialized draft can be read back while the class's fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	private String title;
	private String introduction;
	private String coverImage;
	private String body;
	/**
	 * Each entry pairs a placeholder in body with the photo's source.
	 */
	private List<ImageBean> imges;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public List<ImageBean> getImges() {
		return imges;
	}

	public void setImges(List<ImageBean> imges) {
		this.imges = imges;
	}
}
