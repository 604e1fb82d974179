package com.jalviren.android.APICore.API.resp;

import com.jalviren.android.APICore.API.bean.UserBean;

/**
 * The answer to a password change: the user, first_login now "false".
 */
public class ChangePasswordResp extends BaseResp {

	private UserBean info;

	public UserBean getInfo() {
		return info;
	}
}
