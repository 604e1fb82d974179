package com.jalviren.android.ui.act;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.androidutils.equipment.DisplayUtil;
import com.jalviren.androidutils.window.ToastHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.slidingmenu.lib.SlidingMenu;

@ContentView(R.layout.activity_slidingmenu)
public class SlidingMenuActivity extends Activity {
	
	public SlidingMenu menu;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        ViewUtils.inject(this);
	        initView();
	    }
	 
		@OnClick(2131296257)
		public void testAlertBTNClick(View v){
			ToastHelper.alert(this, "Success");
		}

	 
	 protected void initView(){
		 initSlidingMenu();
	 }
	 
	 
	 private void initSlidingMenu(){
		 // configure the SlidingMenu
		    menu = new SlidingMenu(this);
		    menu.setMode(SlidingMenu.LEFT);
		    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		    menu.setShadowWidth(50);
		    menu.setShadowDrawable(R.drawable.shadow);
		    menu.setBehindOffset((int) (DisplayUtil.getInstance(this).getWidth()*0.35));
		    menu.setFadeDegree(0.50f);			// 颜色的深浅
		    menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		    menu.setMenu(R.layout.menu);
		    
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);		// 仅边缘响应滑动
	 }

}
