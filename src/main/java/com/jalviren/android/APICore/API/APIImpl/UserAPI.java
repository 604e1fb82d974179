/*
 * Wraps three user calls (login, password change and user-info fetch) over BaseAPI. Each method
 * fills a request object's fields and passes it, the listener and the expected response class to
 * the inherited request. One shared instance comes from getInstance, and calls use whichever
 * context was passed most recently.
 */
package com.jalviren.android.APICore.API.APIImpl;

import android.content.Context;

import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.BaseAPI;
import com.jalviren.android.APICore.API.req.ChangePasswordReq;
import com.jalviren.android.APICore.API.req.LoginReq;
import com.jalviren.android.APICore.API.req.UserGetReq;
import com.jalviren.android.APICore.API.resp.BaseResp;
import com.jalviren.android.APICore.API.resp.ChangePasswordResp;
import com.jalviren.android.APICore.API.resp.LoginResp;

/**
 * 用户接口
 */
public class UserAPI extends BaseAPI{
	
	/**
	 * This static field is separate from the one in the same-named class in the API package, so
	 * the two classes never share an instance.
	 */
	private static UserAPI instance;

	public UserAPI(Context context) {
		super(context);
	}

	/**
	 * The first call builds the instance. Later calls keep it but overwrite its context, so the
	 * same object is returned each time.
	 */
	public static UserAPI getInstance(Context context){
		if(instance == null) {
			instance = new UserAPI(context);
		} else {
			instance.context = context;
		}
		return instance; 
    }

    /**
     * 登录
     * @param username
     * @param password
     * @param listener
     */
    public void login(String username, String password, APIListener<LoginResp> listener) {
        LoginReq req = new LoginReq();
        req.username = username;
        req.password = password;
        request(req, listener, LoginResp.class);
    }

    /**
     * 更改密码
     * @param old_password
     * @param new_password
     * @param listener
     */
    public void changepassword(String old_password, String new_password, APIListener<ChangePasswordResp> listener) {
        ChangePasswordReq req = new ChangePasswordReq();
        req.old_password = old_password;
        req.new_password = new_password;
        request(req, listener, ChangePasswordResp.class);
    }

    /**
     * 获取用户信息
     * @param listener
     */
    public void getUserInfo(APIListener<BaseResp> listener) {
        // No UserGetReq fields are set, and the reply is parsed only as the generic BaseResp.
        UserGetReq req = new UserGetReq();
        request(req, listener, BaseResp.class);
    }

}
