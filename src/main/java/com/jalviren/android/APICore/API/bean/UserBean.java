package com.jalviren.android.APICore.API.bean;

import java.io.Serializable;

/**
 * The signed-in user; first_login is "true" until the first password change.
 */
public class UserBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String uid;
	private String username;
	private String first_login;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	/** "true" or "false". */
	public String isFirst_login() {
		return first_login;
	}
}
