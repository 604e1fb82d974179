/*
 * Menu-bar fragment host that closes itself when a logout broadcast arrives and forwards login
 * callbacks to the current page. Back goes to the first tab when another tab is shown. On the
 * first tab, a second press within about three seconds exits the application. The logout receiver
 * is registered in onCreate and released in onDestroy.
 */
package com.jalviren.android.ui.act;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.androidutils.Application;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.activity.fragment.menubar.MenubarFragmentActivity;
import com.jalviren.androidutils.exception.ExceptionUtil;
import com.jalviren.androidutils.pool.ThreadPool;
import com.jalviren.androidutils.window.ToastHelper;

public class MenuActivity extends MenubarFragmentActivity {

	/**
	 * Written by the pool thread and read on the UI thread, hence volatile; a non-zero value means
	 * the exit window is open.
	 */
	private volatile int exitTimer = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			initMenubar(R.class, R.raw.menubar);
		} catch (Exception e) {
			ExceptionUtil.showException(e);
		}
		KancartReceiverManager.registerReceiver(this,
				KancartReceiverManager.Action.ACTION_LOGOUT, logoutReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(logoutReceiver);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogCat.d("TEST", getClass().getSimpleName() + " onActivityResult");
	}

	public void loginCancleCallback() {
		getCurrentPage().loginCancleCallback();
	}

	@Override
	public Object getLoginSuccessUser() {
		return null;
	}

	public void loginSuccessCallback(Object userInfoBean) {
		getCurrentPage().loginSuccessCallback(userInfoBean);
	}


	/**
	 * Example: the first press shows the toast and starts a counter that sets exitTimer to 1, 2
	 * and 3, one second apart, then resets it to 0. A press at 2 s sees 2 and exits; one at 3.5 s
	 * sees 0 and starts over. A press before the pool thread's first increment still counts as a
	 * first press.
	 */
	private void doExit() {
		if (exitTimer == 0) {
			ToastHelper.alert(this, "再按一次退出" + getString(com.lidroid.xutils.R.string.app_name),
					3000);
			ThreadPool.threadPool(new Runnable() {

				@Override
				public void run() {
					for (int i = 0; i < 3; i++) {
						exitTimer++;
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					}
					exitTimer = 0;
				}
			});
		} else {
			Application.exit(this);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		LogCat.d("TEST", "getCurrentPageIndex()=" + getCurrentPageIndex());
		if (getCurrentPageIndex() != 0) {
			setSelectMenubarTabPage(0);
		} else {
			doExit();
		}
	}

	private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

}
