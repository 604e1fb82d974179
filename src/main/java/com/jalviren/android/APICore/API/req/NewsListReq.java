package com.jalviren.android.APICore.API.req;

/**
 * The published articles of a tag, for the reader.
 */
public class NewsListReq {

	public Integer tag_id;

}
