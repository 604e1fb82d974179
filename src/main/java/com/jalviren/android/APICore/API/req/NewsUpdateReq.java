package com.jalviren.android.APICore.API.req;

/**
 * Updates an article; main_picture_delete "1" drops its cover.
 */
public class NewsUpdateReq {

	public String nid;
	public String title;
	public String body;
	public String summary;
	public Integer tag_id;
	public String state;
	public String main_picture_delete;

}
