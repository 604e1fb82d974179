package com.jalviren.android.APICore.API.resp;

import com.jalviren.android.APICore.API.bean.NewsListInfo;

/**
 * The answer to the reader's news list.
 */
public class NewsListResp extends BaseResp {

	private NewsListInfo info;

	public NewsListInfo getInfo() {
		return info;
	}
}
