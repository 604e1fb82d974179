package com.jalviren.android.APICore.API.resp;

import com.jalviren.android.APICore.API.bean.UserBean;

/**
 * The answer to a login: the signed-in user.
 */
public class LoginResp extends BaseResp {

	private UserBean info;

	public UserBean getInfo() {
		return info;
	}
}
