package com.jalviren.android.APICore.API.bean;

import java.util.List;

/**
 * The info of the reader's news list answer: the published articles of one tag, newest first.
 */
public class NewsListInfo {

	private List<NodesEntity> nodes;

	public List<NodesEntity> getNodes() {
		return nodes;
	}
}
