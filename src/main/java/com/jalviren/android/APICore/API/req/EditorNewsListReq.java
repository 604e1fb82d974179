package com.jalviren.android.APICore.API.req;

/**
 * The signed-in editor's articles in one state, one page of them.
 */
public class EditorNewsListReq {

	public Integer page_no;
	public Integer page_size;
	public Integer tag_id;
	public String state;

}
