package com.jalviren.android.APICore.API.bean;

/**
 * A row of the editor's article list.
 */
public class NodeBean {

	private String nid;
	private String title;
	private String summary;
	private String main_picture;
	private String state;
	private String changed_time;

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

	/** draft, needs_review, published or rejected. */
	public String getState() {
		return state;
	}

	/** "yyyy-MM-dd HH:mm:ss". */
	public String getChanged_time() {
		return changed_time;
	}

	@Override
	public String toString() {
		return "NodeBean{nid=" + nid + ", title=" + title + ", state=" + state
				+ ", changed_time=" + changed_time + ", main_picture=" + main_picture + "}";
	}
}
