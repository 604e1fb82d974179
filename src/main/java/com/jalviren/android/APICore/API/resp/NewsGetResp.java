package com.jalviren.android.APICore.API.resp;

import com.jalviren.android.APICore.API.bean.NewsGetInfo;

/**
 * The answer to news get: one article for editing.
 */
public class NewsGetResp extends BaseResp {

	private NewsGetInfo info;

	public NewsGetInfo getInfo() {
		return info;
	}
}
