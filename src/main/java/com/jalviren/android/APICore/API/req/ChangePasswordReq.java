package com.jalviren.android.APICore.API.req;

/**
 * Changes the signed-in user's password; both passwords are AES-encrypted as the app sends them.
 */
public class ChangePasswordReq {

	public String old_password;
	public String new_password;

}
