package com.jalviren.android.APICore.API.req;

/**
 * Signs in; the password is AES-encrypted (key "").
 */
public class LoginReq {

	public String username;
	public String password;

}
