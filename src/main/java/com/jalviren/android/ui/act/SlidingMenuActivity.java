/*
 * Main screen with a left sliding menu. initView first builds the menu, then places a news
 * fragment in the container, then requests the menu tags. When the tag response arrives, its rows
 * fill the list view through MenuListviiewAdapter. A failed request leaves the list empty.
 */
package com.jalviren.android.ui.act;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;

import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.MenuTagApi;
import com.jalviren.android.APICore.API.resp.MenuTagResp;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.ui.act.adapter.MenuListviiewAdapter;
import com.jalviren.android.ui.act.fragments.NewsFragment;
import com.jalviren.androidutils.equipment.DisplayUtil;
import com.jalviren.androidutils.window.ToastHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.slidingmenu.lib.SlidingMenu;

@ContentView(R.layout.activity_slidingmenu)
public class SlidingMenuActivity extends FragmentActivity {
	
	public SlidingMenu menu;
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        ViewUtils.inject(this);
	        initView();
	    }
	 
		@OnClick(R.id.btn1)
		public void testAlertBTNClick(View v){
			ToastHelper.alert(this, "Success");
		}

	 
	 protected void initView(){
		 initSlidingMenu();
		 // The fragment is made with argument 0 and added before the tag request goes out.
		 getSupportFragmentManager().beginTransaction().add(R.id.container, NewsFragment.newInstance(0)).commit();
		 MenuTagApi.getInstance(this).MenuTag(menuTagListener);
	 }

	 /**
	  * Lists the tag rows in the menu; a tapped cell is highlighted and the list redrawn.
	  */
	 private APIListener<MenuTagResp> menuTagListener = new APIListener<MenuTagResp>() {
		 @Override
		 public void onStart() {
		 }

		 @Override
		 public void onComplate(MenuTagResp menuTagResp) {
			 final MenuListviiewAdapter adapter = new MenuListviiewAdapter(SlidingMenuActivity.this, R.layout.item_menu, menuTagResp.getInfo());
			 // The adapter's refresh callback only redraws the list; the highlighted cell is
			 // tracked inside the adapter.
			 adapter.setOnFreshlistener(new MenuListviiewAdapter.OnFreshlistener() {
				 @Override
				 public void onfresh() {
					 adapter.notifyDataSetChanged();
				 }
			 });
			 ((ListView) findViewById(R.id.listview)).setAdapter(adapter);
		 }

		 @Override
		 public void onFail(ApiException e) {
		 }
	 };
	 
	 
	 /**
	  * The menu is attached to the activity content, so the whole content view slides aside when
	  * the menu opens.
	  */
	 private void initSlidingMenu(){
		 // configure the SlidingMenu
		    menu = new SlidingMenu(this);
		    menu.setMode(SlidingMenu.LEFT);
		    menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		    menu.setShadowWidth(50);
		    menu.setShadowDrawable(R.drawable.shadow);
		    // Leaves (int)(screen width * 0.35) pixels of the content visible while the menu is
		    // open; on a 1080-pixel screen that is 378.
		    menu.setBehindOffset((int) (DisplayUtil.getInstance(this).getWidth()*0.35));
		    menu.setFadeDegree(0.50f);			// 颜色的深浅
		    menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		    menu.setMenu(R.layout.menu);
		    
		// This later setting replaces the full-screen touch mode set above, so only the edge
		// starts a slide.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);		// 仅边缘响应滑动
	 }

}
