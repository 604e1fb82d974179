/*
 * Offers login, password change and user-info requests on top of BaseAPI. Each method copies its
 * arguments into a request object and hands it, the listener and the response class to the
 * inherited request. All callers share one static instance.
 */
package com.jalviren.android.APICore.API;

import android.content.Context;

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

    private static UserAPI instance;

    public UserAPI(Context context) {
        super(context);
    }

    /**
     * A null instance is created once. Any later call keeps that object and only swaps in the
     * given context.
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
        // LoginResp tells request how to parse the reply before it reaches the listener.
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
        UserGetReq req = new UserGetReq();
        // The request carries no fields, and the reply is read only as BaseResp.
        request(req, listener, BaseResp.class);
    }

}
