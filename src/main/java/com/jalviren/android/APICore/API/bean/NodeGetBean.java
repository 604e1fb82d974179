package com.jalviren.android.APICore.API.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An article: its body holds &lt;imgN&gt; placeholders, img gives each one's URL.
 */
public class NodeGetBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nid;
	private String title;
	private String summary;
	private String body;
	private String main_picture;
	private String state;
	private List<ImageBean> img;

	public String getNid() {
		return nid;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public String getBody() {
		return body;
	}

	/** The cover URL, "" when there is none. */
	public String getMain_picture() {
		return main_picture;
	}

	public String getState() {
		return state;
	}

	public List<ImageBean> getImg() {
		return img;
	}
}
