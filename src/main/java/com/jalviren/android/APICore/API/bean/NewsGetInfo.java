package com.jalviren.android.APICore.API.bean;

/**
 * The info of the news get answer.
 */
public class NewsGetInfo {

	private NodeGetBean node;

	public NodeGetBean getNode() {
		return node;
	}
}
