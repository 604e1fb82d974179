/*
 * Runs a two-step news draft editor. A title fragment and a rich-text fragment share one
 * container, and preSelectedItem (0 or 1) records which one is visible; that value drives both
 * buttons and the back key. When started with an "nid", the activity fetches the node from
 * NewsAPI, copies its non-empty fields into the cached DraftBean, saves the body images to local
 * files and rewrites the body to point at them before filling the fragments. Without an nid, it
 * fills the fragments only if a draft is already cached.
 */
package com.jalviren.android.ui.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalviren.android.APICore.API.APIImpl.NewsAPI;
import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.bean.DraftBean;
import com.jalviren.android.APICore.API.bean.ImageBean;
import com.jalviren.android.APICore.API.bean.NodeGetBean;
import com.jalviren.android.APICore.API.resp.NewsGetResp;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.CacheManager;
import com.jalviren.android.commons.DraftBeanCacheManager;
import com.jalviren.android.ui.act.fragments.FragmentRichEditor;
import com.jalviren.android.ui.act.fragments.FragmentTitle;
import com.jalviren.android.views.GetRicheditorPopView;
import com.jalviren.android.views.GetTitlePopView;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.ImageUtil;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.net.AsyncImagesLoader;
import com.jalviren.androidutils.window.ToastHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@ContentView(R.layout.activity_editor)
public class EditorActivity extends SimpleActivity {

	@ViewInject(R.id.button4)
	private Button LeftBTN;
	@ViewInject(R.id.button2)
	private Button RightBTN;
	@ViewInject(R.id.container)
	private FrameLayout containerFL;
	
	/**
	 * Reassigned by beginFragmentTransaction before every use, because a committed transaction
	 * cannot be committed again.
	 */
	private FragmentTransaction mTransaction;
	
	
	private FragmentTitle fragmentTitle;
	private FragmentRichEditor fragmentRichEditor; //富文本
	
	/**
	 * 0 means the title step is visible and 1 means the rich editor is visible. showFragment
	 * writes it, and hideFragment and both buttons read it.
	 */
	private int preSelectedItem = 0;
	/**
	 * Counts images saved to disk; when it reaches imageBeans.size(), the body is rewritten.
	 */
	private int imagesloadtimes=0;
	private GetTitlePopView getTitlePopView;
	private GetRicheditorPopView getRicheditorPopView;
	/**
	 * Stays null when fromwhere is "firstactivity"; that null decides whether initView fetches
	 * from the server.
	 */
	private String nid;
	private String fromwhere;
	private List<ImageBean> imageBeans;
	private Intent localintent;
	@ViewInject(R.id.textview6)
	private TextView titleTV;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		LogCat.i("", "activityoncreat");
		initView();
	}

	@Override
	protected void initView() {
		localintent=getIntent();
		fromwhere=localintent.getStringExtra("fromwhere");
		// The "fromwhere" extra must be present, because equals is called on it directly.
		if(!fromwhere.equals("firstactivity")){
		nid = localintent.getStringExtra("nid");}
		
		getTitlePopView =new GetTitlePopView();
		getRicheditorPopView =new GetRicheditorPopView();
		fragmentTitle = new FragmentTitle();
		fragmentRichEditor = new FragmentRichEditor();
		
		beginFragmentTransaction();
		
		// Both fragments are added in one transaction with the editor hidden, so the title step
		// shows first and matches preSelectedItem's initial 0.
		mTransaction.add(R.id.container, fragmentTitle);
		mTransaction.add(R.id.container, fragmentRichEditor);
		mTransaction.show(fragmentTitle);
		mTransaction.hide(fragmentRichEditor);
		mTransaction.commit();
		
		/**
		 * 返回按钮
		 */
		LeftBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the title step, this hides the keyboard for both title and introduction
				// fields and opens the title pop view. On the editor step, it returns to step 0
				// and restores that step's icons.
				if (preSelectedItem == 0) {
					InputMethodManager imm = 
				    		(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				    imm.hideSoftInputFromWindow
				    (fragmentTitle.getTitleET().getWindowToken(),0);
				    imm.hideSoftInputFromWindow
				    (fragmentTitle.getIntroductionET().getWindowToken(),0);
				    
					getTitlePopView.showPopView(context,fromwhere, nid)
					 .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					
					}else{
						LeftBTN.setBackgroundResource(R.drawable.icon_homepage3x);
						RightBTN.setBackgroundResource(R.drawable.icon_next3x);
						showFragment(0);
					}
			}
		});
		/**
		 * 下一步按钮
		 */
		RightBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//隐藏键盘
				InputMethodManager imm = 
			    		(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			    	imm.hideSoftInputFromWindow
			    (fragmentRichEditor.getmEditor().getWindowToken(),0);
				// On the editor step, this opens the rich-editor pop view. On the title step, it
				// advances to the editor and swaps the icons to back and submit.
				if(preSelectedItem == 1){
					 getRicheditorPopView.showPopView(context,fromwhere, nid)
					 .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
					}else{
						LeftBTN.setBackgroundResource(R.drawable.icon_back3x);
						RightBTN.setBackgroundResource(R.drawable.icon_submi3x);
						showFragment(1);
					}
				
			}
		});
		// With an nid, the fragments are filled later from the API listener; without one, they are
		// filled only if a draft is already cached.
		if(nid != null){
			NewsAPI.getInstance(context).newsGet(nid, listener);
		}else {
			//缓存中已有草稿时初始化fragment
			if(CacheManager.draftBeanCache.get() != null){
				setFragments();
			}
		}
	}
	
	private void beginFragmentTransaction(){
		mTransaction = getSupportFragmentManager().beginTransaction();
	}
	
	/**
	 * preSelectedItem is updated before hideFragment runs, so the other fragment gets hidden. For
	 * example, showFragment(1) sets it to 1, and then fragmentTitle is hidden.
	 */
	private void showFragment(int showPosition){
		switch (showPosition) {
		case 0: //显示section1
			beginFragmentTransaction();
			mTransaction.show(fragmentTitle);
			preSelectedItem = 0;
			hideFragment();
			mTransaction.commit();
			break;
		case 1://跳转到section2
			beginFragmentTransaction();
			mTransaction.show(fragmentRichEditor);
			preSelectedItem = 1;
			hideFragment();
			mTransaction.commit();
			break;
		}
	}
	//隐藏当前（作用：隐藏上一个段落）
		private void hideFragment() {
			switch (preSelectedItem) {
			case 0:
				mTransaction.hide(fragmentRichEditor);
				break;
			case 1:
				mTransaction.hide(fragmentTitle);
				break;
			}
		}
		//异步加载正文中的所有图片，加载完成后由callback处理
		private void loadContentImg() {
			
			// Returns before loading(true), so an empty list never leaves the indicator showing.
			if(imageBeans == null || imageBeans.size() == 0){
				return;
			}
			loading(true);
			LogCat.i("", "imageBeanssize() "+ imageBeans.size());
			AsyncImagesLoader asyncImagesLoader = new AsyncImagesLoader(context);
			for(int i=0;i<imageBeans.size();i++){
				// Each request carries its index, so the callback can write the saved path back to
				// the matching ImageBean whatever order the downloads finish in.
				asyncImagesLoader.loadDrawable(imageBeans.get(i).getSrc(), i ,callback);
				LogCat.i("", "images"+imageBeans.get(i).getSrc());
			}
		}
		AsyncImagesLoader.ImagesCallback callback = new AsyncImagesLoader.ImagesCallback(){
			@Override
			public void imageLoaded(Drawable imageDrawable, String imageUrl,
					int position) {
			 	
				LogCat.i("", "imageloadcomplete");
				
				String photoName = DateFormat.format("", Calendar.getInstance(Locale.CHINA))+".png";
				// The index in the file name keeps the files of different images apart.
				String picturePath = getSDImageCachePath()+"load"+position+photoName;
				// A null drawable goes to the else branch; any non-null drawable is assumed to be
				// a BitmapDrawable.
				BitmapDrawable bd = ((BitmapDrawable) imageDrawable);
	            Bitmap bitmap = null; 
				 if (bd!=null) {

					 bitmap = bd.getBitmap();
					
	            	try {
	            		//压缩率设为100，保证不失真
	            		ImageUtil.bitmapToFile(picturePath,bitmap, 100, bitmap.getWidth());

	            		// Pointing src at the local file makes htmlformat insert the local path
	            		// into the body.
	            		imageBeans.get(position).setSrc(picturePath);
	            		
	            		imagesloadtimes ++;
	            		//全部图片保存完成后替换正文中的图片标记
	            		if(imagesloadtimes == imageBeans.size()){
							loading(false);
	            			htmlformat();
	            		}
	            		
					} catch (FileNotFoundException e) {
						e.printStackTrace();
						loading(false);
						ToastHelper.alert(context,"");
					}
	            } 
				 else {
					 loading(false);
	            	 ToastHelper.alert(context,"");
	            	 setFragments();
				}
			}
			
		};
	
		//将正文中的图片标记替换为本地图片的html
		private void htmlformat(){
        	DraftBean draftBean = DraftBeanCacheManager.getDraftCache();
        	// This rewrite relies on the cached draft already holding the server body, which the
        	// API listener stores before image loading finishes.
        	String bodyfromserver = draftBean.getBody(); //复制bodycontent
        	//检测bodyfromserver是否为空字符串
        	if(!StringUtil.isEmptyOrNull(bodyfromserver)){
        		
        		// String.replace swaps every occurrence, so a ref marker that appears twice in the
        		// body gets two img tags.
        		for(int i=0;i<imageBeans.size();i++){
                    bodyfromserver = bodyfromserver.replace(imageBeans.get(i).getRef(),"<div style=text-align:center ><img style=\"width: 95%\" src="+
                    imageBeans.get(i).getSrc()+"   /></div>");
                    }
            	LogCat.i("", bodyfromserver);
            	draftBean.setBody(bodyfromserver);
                // The rewritten draft is cached before setFragments, so the cache already holds
                // the local image paths when the fragments are filled.
                CacheManager.draftBeanCache.set(draftBean);
                 
            	setFragments();
        	}
        }
	
	APIListener listener = new APIListener<NewsGetResp> () {

		@Override
		public void onStart() {
			loading(true);
		}
		@Override
		public void onComplate(NewsGetResp resp) {
			loading(false);
			//将服务器获取的数据缓存起来
			NodeGetBean node = resp.getInfo().getNode();
			
			// Only non-empty server fields overwrite the cached draft, so local values survive
			// blank fields from the server.
			DraftBean currentdraftBean = DraftBeanCacheManager.getDraftCache();
			if(node != null){
				
				if(!StringUtil.isEmptyOrNull(node.getTitle())){
					currentdraftBean.setTitle(node.getTitle());
				}
				if(!StringUtil.isEmptyOrNull(node.getSummary())){
					currentdraftBean.setIntroduction(node.getSummary());
				}
				if(!StringUtil.isEmptyOrNull(node.getMain_picture())){
					currentdraftBean.setCoverImage(resp.getInfo().getNode().getMain_picture());
				}
				if(!StringUtil.isEmptyOrNull(node.getBody())){
				    LogCat.i("", "bodyfromeserver"+node.getBody());
				    currentdraftBean.setBody(node.getBody());
				}else{
					// With no body, the title fragment is filled at once; setFragments below may
					// still fill both fragments if the image list is null or empty.
					UIHandler.post(new Runnable() {
						@Override
						public void run() {
							fragmentTitle.setTitleFragment();
						}
					});
					
				}
				// A null or empty list fills the fragments immediately. A non-empty list is stored
				// on the draft and downloaded first, and the fragments are filled after htmlformat
				// rewrites the body.
				if(node.getImg() != null){
					
					    if(node.getImg().size() == 0){
					    	setFragments();
					    }else if(node.getImg().size() > 0){
	                        //若是服务器返回带有图片的地址
					    	currentdraftBean.setImges(node.getImg());
					    	imageBeans = node.getImg();
		                	loadContentImg();
			            }
				}else{
			    	setFragments();
			    }

				// Cached even while images are still loading; htmlformat later reads this draft
				// back. If node is null, nothing is cached and no fragment is filled.
				CacheManager.draftBeanCache.set(currentdraftBean);
			}
		}
		@Override
		public void onFail(ApiException e) {
			loading(false);
			ToastHelper.alert(context,"");
		}
	};
	
	//将两个fragment的初始化跳到主线程，发送一个runnable就是
    private void setFragments(){
    	// Both fragments are filled in one posted runnable, title first, whichever thread calls
    	// this.
    	UIHandler.post(new Runnable() {
			@Override
			public void run() {
				fragmentTitle.setTitleFragment();
				fragmentRichEditor.setRichEditorFragment();
			}
		});
    }
    
	@Override
	public void onBackPressed() {
		// Mirrors the left button, except that the keyboard is not hidden before the title pop
		// view opens.
		if(preSelectedItem == 0){
			getTitlePopView
			.showPopView(context,fromwhere, nid)
			 .showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}else if(preSelectedItem ==1){
			LeftBTN.setBackgroundResource(R.drawable.icon_homepage3x);
			RightBTN.setBackgroundResource(R.drawable.icon_next3x);
			showFragment(0);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		LogCat.i("", "activityonResume");
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		LogCat.i("", "activityonRestart");
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogCat.i("", "editoractivitydestory");
	}
	
	
	
	
	
	
}
