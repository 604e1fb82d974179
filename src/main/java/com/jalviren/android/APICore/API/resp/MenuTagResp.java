package com.jalviren.android.APICore.API.resp;

import com.jalviren.android.APICore.API.bean.TurnedTagEntity;

import java.util.List;

/**
 * The answer to the tag menu: its rows, two tags each.
 */
public class MenuTagResp extends BaseResp {

	private List<TurnedTagEntity> info;

	public List<TurnedTagEntity> getInfo() {
		return info;
	}
}
