package com.jalviren.android.APICore.API.bean;

import java.io.Serializable;
import java.util.List;

/**
 * An article for reading: its body holds &lt;imgN&gt; placeholders, img gives each one's URL.
 */
public class NewsContentNodeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String nid;
	private String title;
	private String summary;
	private String body;
	private String author;
	private String publish_time;
	private String main_picture;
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

	public String getAuthor() {
		return author;
	}

	/** "yyyy-MM-dd HH:mm:ss", "" while unpublished. */
	public String getPublish_time() {
		return publish_time;
	}

	/** The cover URL, "" when there is none. */
	public String getMain_picture() {
		return main_picture;
	}

	public List<ImageBean> getImg() {
		return img;
	}
}
