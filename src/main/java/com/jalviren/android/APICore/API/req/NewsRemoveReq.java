package com.jalviren.android.APICore.API.req;

/**
 * Removes an article.
 */
public class NewsRemoveReq {

	public Integer nid;

}
