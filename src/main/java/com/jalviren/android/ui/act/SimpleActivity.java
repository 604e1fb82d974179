package com.jalviren.android.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.context.ContextProperties;
import com.jalviren.android.views.LoadingBuilder;
import com.jalviren.androidutils.Application;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.ViewUtils.ViewSizeHelper;
import com.jalviren.androidutils.equipment.DisplayUtil;
import com.jalviren.androidutils.equipment.SDCardUtil;
import com.jalviren.androidutils.pool.ThreadPool;
import com.jalviren.androidutils.window.ToastHelper;

import java.io.File;

/**
 * Base of the app's screens: the screen helpers, the loading popup, the image cache folder and the
 * double back press exit.
 */
public abstract class SimpleActivity extends FragmentActivity {

	protected Activity context;
	protected DisplayUtil displayUtil;
	protected ViewSizeHelper viewSizeHelper;
	protected int screenWidth;

	/** Time of the last back press that asked for a second one; 0 when none is pending. */
	private long exitPressTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		displayUtil = DisplayUtil.getInstance(this);
		viewSizeHelper = ViewSizeHelper.getInstance(this);
		screenWidth = displayUtil.getWidth();
	}

	protected abstract void initView();

	public void loading(boolean show) {
		LoadingBuilder.loading(this, show);
	}

	/**
	 * The image cache folder, with a trailing slash, made when missing; the same folder as
	 * FragmentTitle's. It needs no field set in onCreate.
	 */
	public String getSDImageCachePath() {
		String picPath = SDCardUtil.getSDRootPath() + ContextProperties.getConfig().sdcartCacheName + "/image/";
		File picFile = new File(picPath);
		if (!picFile.exists() && !picFile.mkdirs()) {
			LogCat.i("TAG", " file is mkdir fail");
		}
		return picPath;
	}

	protected void threadPool(Runnable runnable) {
		ThreadPool.threadPool(runnable);
	}

	/**
	 * The first back press shows a 3 s toast; a second one within those 3 s exits the app.
	 */
	protected void doExit() {
		long now = SystemClock.uptimeMillis();
		if (exitPressTime == 0 || now - exitPressTime > 3000) {
			exitPressTime = now;
			ToastHelper.alert(this, "再按一次退出" + getString(R.string.app_name), 3000);
		} else {
			Application.exit(this);
			finish();
		}
	}
}
