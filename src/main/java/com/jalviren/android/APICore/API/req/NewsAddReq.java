package com.jalviren.android.APICore.API.req;

/**
 * Adds an article (sent as a multipart form with the cover and the body photos).
 */
public class NewsAddReq {

	public String title;
	public String body;
	public String summary;
	public Integer tag_id;
	public String state;

}
