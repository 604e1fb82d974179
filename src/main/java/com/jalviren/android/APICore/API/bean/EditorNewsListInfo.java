package com.jalviren.android.APICore.API.bean;

import java.util.List;

/**
 * One page of the editor's article list; total_result counts all pages.
 */
public class EditorNewsListInfo {

	private String total_result;
	private List<NodeBean> nodes;

	/** A number as a string. */
	public String getTotal_result() {
		return total_result;
	}

	public List<NodeBean> getNodes() {
		return nodes;
	}
}
