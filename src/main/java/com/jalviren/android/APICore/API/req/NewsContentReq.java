package com.jalviren.android.APICore.API.req;

/**
 * One article for reading.
 */
public class NewsContentReq {

	public String nid;

}
