package com.jalviren.android.APICore.API.bean;

/**
 * A row of the reader's news list.
 */
public class NodesEntity {

	private String nid;
	private String title;
	private String summary;
	private String main_picture;
	private String tag;
	private String publish_time;

	public String getNid() {
		return nid;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	/** The cover URL, "" when there is none. */
	public String getMain_picture() {
		return main_picture;
	}

	/** The tag's name. */
	public String getTag() {
		return tag;
	}

	public String getPublish_time() {
		return publish_time;
	}
}
