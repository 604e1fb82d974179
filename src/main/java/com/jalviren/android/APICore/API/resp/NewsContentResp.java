package com.jalviren.android.APICore.API.resp;

import com.jalviren.android.APICore.API.bean.NewsContentBean;

/**
 * The answer to news content: one article for reading.
 */
public class NewsContentResp extends BaseResp {

	private NewsContentBean info;

	public NewsContentBean getInfo() {
		return info;
	}
}
