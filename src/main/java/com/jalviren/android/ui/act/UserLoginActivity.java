/*
 * Signs a user in with a user name and an AES-encrypted password, unless a stored flag shows an
 * earlier login, in which case the first activity opens directly. On a response code of "0" it
 * sets that flag, caches the returned user info, and opens either the change-password screen,
 * given the encrypted password, for a first login, or the first activity.
 */
package com.jalviren.android.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.UserAPI;
import com.jalviren.android.APICore.API.resp.LoginResp;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.CacheManager;
import com.jalviren.android.ui.act.entry.LoginActivityEntry;
import com.jalviren.androidutils.AES;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.jalviren.androidutils.window.ToastHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.security.InvalidKeyException;

@ContentView(R.layout.activity_login)
public class UserLoginActivity extends SimpleActivity {

	@ViewInject(R.id.edittext1)
	EditText userNameET;
	@ViewInject(R.id.edittext2)
	EditText passwordET;

	/**
	 * Kept after login so the change-password screen gets the same encrypted password.
	 */
	String encrypted;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		displayUtil.fullScreen(true);
		ViewUtils.inject(this);
		SharedPreferencesLoader.getInstance(context);
		// The flag is set only after a successful login, so later launches skip this screen.
		if(SharedPreferencesLoader.getBoolean("isnotfirstopen", false)){
			LoginActivityEntry.firstActivity(context);
			finish();
		}
	}
	
	@OnClick(R.id.button2)
	public void loginBTNClick(View v){
		// Both fields are trimmed, and a blank one stops the request with a short toast.
		if(userNameET.getText().toString().trim().equals("")){
			ToastHelper.alert(context, "请输入用户名", 800);
		}else if(passwordET.getText().toString().trim().equals("")){
			ToastHelper.alert(context, "", 800);
		}else{
			try {
				// An InvalidKeyException is only printed, and no request is sent.
				encrypted = AES.encrypt(passwordET.getText().toString().trim(), "");	
				UserAPI.getInstance(context).login(userNameET.getText().toString().trim(),encrypted, listener);
			} catch (InvalidKeyException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	@Override
	protected void initView() {
	}
	
	
	APIListener listener = new APIListener<LoginResp>() {

		@Override
		public void onStart() {
			loading(true);
		}

		@Override
		public void onComplate(LoginResp loginResp) {
			loading(false);
			// Only code "0" counts as success; any other code shows a toast and keeps this screen.
			if(loginResp.getCode().equals("0")){
				SharedPreferencesLoader.getInstance(context);
				SharedPreferencesLoader.putBoolean("isnotfirstopen", true);
				ToastHelper.alert(context, "", 800);
				CacheManager.CacheManagerBean.userBeanCache.set(loginResp.getInfo());
				LogCat.i("",loginResp.getInfo().isFirst_login());
				// The first-login flag is compared as the string "true".
				if(loginResp.getInfo().isFirst_login().equals("true")){
					Intent i = new Intent();
					i.putExtra("encrypted",encrypted);
					LoginActivityEntry.ChangePassword(context, i);
				}else{
					LoginActivityEntry.firstActivity(context);
				}
				finish();
			}else{
				ToastHelper.alert(context, "", 800);
			}
		}

		@Override
		public void onFail(ApiException e) {
			LogCat.i("", e.getMessage()+"  "+e.getCause());
			loading(false);
		}
	};
}
