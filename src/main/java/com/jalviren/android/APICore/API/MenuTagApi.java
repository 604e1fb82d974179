/*
 * Fetches menu tags. MenuTag sends an empty MenuTagReq through the inherited request and parses
 * the reply as MenuTagResp, using one shared instance whose context getInstance replaces on each
 * later call.
 */
package com.jalviren.android.APICore.API;

import android.content.Context;

import com.jalviren.android.APICore.API.req.MenuTagReq;
import com.jalviren.android.APICore.API.resp.MenuTagResp;

public class MenuTagApi extends BaseAPI {

	private static MenuTagApi instance;

	public MenuTagApi(Context context) {
		super(context);
	}

	public static MenuTagApi getInstance(Context context) {
		if (instance == null) {
			instance = new MenuTagApi(context);
		} else {
			instance.context = context;
		}
		return instance;
	}

	/**
	 * 获取菜单标签
	 * @param listener
	 */
	public void MenuTag(APIListener<MenuTagResp> listener) {
		MenuTagReq req = new MenuTagReq();
		request(req, listener, MenuTagResp.class);
	}

}
