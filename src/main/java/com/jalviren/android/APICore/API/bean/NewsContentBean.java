package com.jalviren.android.APICore.API.bean;

import java.io.Serializable;

/**
 * The info of the news content answer; it travels in Intents, so it is Serializable.
 */
public class NewsContentBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private NewsContentNodeBean node;

	public NewsContentNodeBean getNode() {
		return node;
	}
}
