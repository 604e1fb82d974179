package com.jalviren.android.APICore.API.resp;

import com.jalviren.android.APICore.API.bean.EditorNewsListInfo;

/**
 * The answer to the editor's article list.
 */
public class EditorNewsListResp extends BaseResp {

	private EditorNewsListInfo info;

	public EditorNewsListInfo getInfo() {
		return info;
	}
}
