package com.jalviren.android.APICore.API.bean;

/**
 * An article for reading: the article with its author and publish time.
 */
public class NewsContentNodeBean extends NodeGetBean {

	private static final long serialVersionUID = 1L;

	private String author;
	private String publish_time;

	public String getAuthor() {
		return author;
	}

	/** "yyyy-MM-dd HH:mm:ss", "" while unpublished. */
	public String getPublish_time() {
		return publish_time;
	}
}
