package com.jalviren.android.APICore.API.req;

/**
 * One article for editing.
 */
public class NewsGetReq {

	public String nid;

}
