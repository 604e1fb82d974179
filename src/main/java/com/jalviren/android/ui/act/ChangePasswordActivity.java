/*
 * Lets a user set a new password. The confirm click checks that both fields are non-empty and
 * equal, encrypts the new password with AES and sends it to UserAPI together with the "encrypted"
 * value from the starting intent. On response code "0", a tip dialog is shown for one second and
 * then the login entry screen opens. initView registers a finish-process receiver, so a broadcast
 * can close this screen.
 */
package com.jalviren.android.ui.act;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalviren.android.APICore.API.APIImpl.UserAPI;
import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.resp.ChangePasswordResp;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.android.commons.KillActivityBroadCast;
import com.jalviren.android.ui.act.entry.LoginActivityEntry;
import com.jalviren.androidutils.AES;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.window.ToastHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.security.InvalidKeyException;

@ContentView(R.layout.activity_changepassword)
public class ChangePasswordActivity extends SimpleActivity{
	
	@ViewInject(R.id.button2)
	Button ChangeBTN;
	@ViewInject(R.id.edittext1)
	EditText new_passwordET;
	@ViewInject(R.id.edittext2)
	EditText new_passwordChekET;
	
	/**
	 * Read from the "encrypted" intent extra in onCreate before initView runs, and passed
	 * unchanged as the first argument of changepassword.
	 */
	String encrypted;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		encrypted = getIntent().getStringExtra("encrypted");
		initView();
	}
	
	/**
	 * 修改密码成功后显示提示页面
	 */
	APIListener<ChangePasswordResp> listener = new APIListener<ChangePasswordResp>() {

		@Override
		public void onStart() {
			loading(true);
		}

		@Override
		public void onComplate(ChangePasswordResp changePasswordResp) {
			loading(false);
			
			// Any code other than "0" only clears the loading indicator, and the user sees no
			// message.
			if (changePasswordResp.getCode().equals("0")) {
			
				// The dialog style comes from the APICore module's R class, not this app's R.
				final Dialog dialog = new AlertDialog.Builder(context,com.jalviren.android.APICore.R.style.input_dialog_style)
				.create();
		        dialog.show();
        	    // Called after show() so the custom layout replaces the content the dialog
        	    // installs when it is first shown.
        	    dialog.setContentView(R.layout.dialog_changepwd_tips);
        	    
        	    //延迟1000ms后关闭提示并跳转到登录页面
        	    UIHandler.postDelayed(new Runnable() {
        	    	
        	    	@Override
        	    	public void run() {
        	    		dialog.dismiss();
        	    		LoginActivityEntry.firstActivity(context);
        	    	}
        	    }, 1000);
			}
		}

		@Override
		public void onFail(ApiException e) {
			loading(false);
		}
	};
	/**
	 * 点击确认改换密码
	 * @param view
	 */
	@OnClick(R.id.button1)
	public void confirmBTNClick(View view){
		
		// Both fields are trimmed before they are checked and compared, so leading or trailing
		// spaces are neither counted nor encrypted.
		if(new_passwordET.getText().toString().trim().isEmpty()){
			ToastHelper.alert(context, "请输入新的密码");
		}else if (new_passwordChekET.getText().toString().trim().isEmpty()) {
			ToastHelper.alert(context, "");
		}else if (!new_passwordChekET.getText().toString().trim().equals
				(new_passwordET.getText().toString().trim())) {
			ToastHelper.alert(context, "两次输入的密码不一致");
		}else {
			try {

				// If encryption throws InvalidKeyException, the trace is printed, no request is
				// sent and nothing is shown to the user.
				String newpassword = AES.encrypt(new_passwordET.getText().toString().trim(),"");

				// The shared listener drives the loading indicator and, on success, the tip dialog
				// and the jump to login.
				UserAPI.getInstance(context).changepassword(encrypted, newpassword, listener);
				
			} catch (InvalidKeyException e) {
				
				e.printStackTrace();
			}
			
			
		}
		
	}
	
	
	
	/**
	 * 将ChangePasswordActivity加入通信管道
	 */
	@Override
	protected void initView() {
		
		KancartReceiverManager.registerReceiver(context, KancartReceiverManager.Action.ACTION_FINISH_PROCESS,new KillActivityBroadCast());
		
	}
}
