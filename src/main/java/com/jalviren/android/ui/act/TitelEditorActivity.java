/*
 * Edits a news draft's title, summary and cover image before the body is edited on the next
 * screen, and saves the draft to the server from a popup. All screens share the draft through
 * CacheManager.draftBeanCache: each step reads the cached DraftBean or creates one, changes it,
 * and writes it back. A "fromwhere" extra of "firstactivity" restores any cached draft and saves
 * with newsAdd; any other value loads an existing item by nid through newsGet and saves with
 * newsUpdate. Before saving, format swaps each img tag in the body for a numbered placeholder and
 * records the image path and request parameters for that placeholder.
 */
package com.jalviren.android.ui.act;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.android.commons.KillActivityBroadCast;
import com.jalviren.android.commons.SummeryWatcher;
import com.jalviren.android.commons.TitleWatcher;
import com.jalviren.android.ui.act.entry.FirstAtivitEntry;
import com.jalviren.android.ui.act.entry.LoginActivityEntry;
import com.jalviren.android.ui.act.entry.RichEditorActivityEntry;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.jalviren.androidutils.ImageUtil;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.views.AsyncImageView;
import com.jalviren.androidutils.window.ToastHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Layout and view fields are bound by xUtils when ViewUtils.inject runs in onCreate, so view
 * fields stay null until then.
 */
@ContentView(R.layout.activity_titeleditor)
public class TitelEditorActivity extends SimpleActivity {

	@ViewInject(R.id.button4)
	Button backFirstPageBTN;
	@ViewInject(R.id.edittext1)
	EditText titleET;
	@ViewInject(R.id.edittext2)
	EditText introductionET;
	@ViewInject(R.id.button2)
	Button nextStepBTN;
	@ViewInject(R.id.textview6)
	TextView titleTV;
	@ViewInject(R.id.btn5)
	Button cancelBTN;
	@ViewInject(R.id.asyncimageview1)
	AsyncImageView coverImage;

	private ContentResolver contentresolver;
	/**
	 * "firstactivity" means a new draft; anything else means editing the existing item named by
	 * nid.
	 */
	String fromwhere;
	String nid ;
	/**
	 * Local file path of the chosen cover, or null when none; set by the picker broadcast or the
	 * downloaded cover, and cleared by the cancel button.
	 */
	String path = null;

	/**
	 * Placeholder such as "<img0>" mapped to that image's path; filled only by format.
	 */
	HashMap<String,String> imagePaths = new HashMap<String, String>();

	HashMap<String,String> extParam = new HashMap<String, String>();

	Intent localintent ;
	/**
	 * Body as last received from the server, used on save to tell whether the body was changed.
	 */
	String bodyfromeserver;

	List<ImageBean> images;

	List<String> imageslist;
	/**
	 * Receives the picked cover image, stores its path in the cached draft and shows it.
	 */
	BroadcastReceiver imgcoverbroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents whose action is the R package name followed by ACTION_GET_COVER are
			// handled.
			if (intent.getAction().equals(R.class.getPackage().getName()+ KancartReceiverManager.Action.ACTION_GET_COVER)) {
				Uri uri = intent.getParcelableExtra("imageUri");
				path = uri.getPath();
				DraftBean curentdraftbean = CacheManager.draftBeanCache.get();
				if(curentdraftbean == null){
					curentdraftbean = new DraftBean();
				}
				curentdraftbean.setCoverImage(path);
				CacheManager.draftBeanCache.set(curentdraftbean);
				LogCat.i("",path);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				coverImage.setImageBitmap(bitmap);
				setCancelBTNPosition();
			}
		}
	};
	KillActivityBroadCast killReceiver = new KillActivityBroadCast();
	Typeface typeFace;

	private Spanned spanned;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		context.getContentResolver();
		initView();
	}

	@OnClick(R.id.btn4)
	public void setCoverImage(View v){
		Intent intent = new Intent();
		intent.putExtra("fromwhere", "TitelEditorActivity");
		RichEditorActivityEntry.toPhotoGetActiviy(context, intent);
	}
	
	@OnClick(R.id.button2)
	public void setNextStepBTN(View v){
		// A blank or whitespace-only title blocks moving on; the id and mode are forwarded so the
		// body editor saves the same way.
		if(titleET.getText().toString().trim().equals("")){
			ToastHelper.alert(context, "请输入文章标题");
		}else{
			Intent intent = new Intent();
			intent.putExtra("fromwhere", fromwhere);
			intent.putExtra("nid", nid);
			FirstAtivitEntry.richeditor(context,intent );
		}
		
	}
	
	@OnClick(R.id.button4)
	public void setBackFirstPageBTN(View v){
		// Hides the keyboard for both fields before the popup slides up from the bottom.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);       // 隐藏软键盘
		inputMethodManager.hideSoftInputFromWindow(titleET.getWindowToken(), 0);
		inputMethodManager.hideSoftInputFromWindow(introductionET.getWindowToken(), 0);
		showPopview();
	}
	@OnClick(R.id.btn5)
	public void setCancelBTN(View v){
		// Restores the upload placeholder and clears the cover both here and in the cached draft,
		// so a later save sends no cover.
		coverImage.setImageResource(R.drawable.icon_clickupload3x);
		cancelBTN.setVisibility(View.GONE);
		path=null;
		DraftBean curentdraftbean = CacheManager.draftBeanCache.get();
		if(curentdraftbean == null){
			curentdraftbean = new DraftBean();
		}
		curentdraftbean.setCoverImage(path);
		CacheManager.draftBeanCache.set(curentdraftbean);
	}

	@Override
	protected void initView() {
		
		titleET.addTextChangedListener(new TitleWatcher());
		introductionET.addTextChangedListener(new SummeryWatcher());
		KancartReceiverManager.registerReceiver(context, KancartReceiverManager.Action.ACTION_FINISH_PROCESS, killReceiver);
		coverImage.getProgressBar().setVisibility(View.INVISIBLE);
		KancartReceiverManager.registerReceiver(context, KancartReceiverManager.Action.ACTION_GET_COVER, imgcoverbroadcast);
		typeFace =Typeface.createFromAsset(context.getAssets(), "fonts/huawenzhongsong.ttf");
		titleTV.setTypeface(typeFace);
		// The cover is 60% of the screen width wide and 33.75% high, a 9:16 ratio; at width 1080
		// that is 648 by 364.5.
		viewSizeHelper.setSize(coverImage, screenWidth*0.6, screenWidth*0.3375);
		coverImage.setImageResource(R.drawable.icon_clickupload3x);
		localintent = getIntent();
		fromwhere=localintent.getStringExtra("fromwhere");
		// Editing an existing item fetches it only when a nid was passed; otherwise the fields
		// start empty.
		if(!fromwhere.equals("firstactivity")){
			nid = localintent.getStringExtra("nid");
			if(nid != null){
				NewsAPI.getInstance(context).newsGet(nid, listener);
			}
		}else{
			DraftBean currentdraftbean = CacheManager.draftBeanCache.get();
			if(currentdraftbean != null){
				SharedPreferencesLoader.getInstance(context);
				SharedPreferencesLoader.putBoolean("isException", true);
				// The draft's title, summary and cover are shown in the fields.
				titleET.setText(currentdraftbean.getTitle());
				introductionET.setText(currentdraftbean.getIntroduction());
				Bitmap bitmap = BitmapFactory.decodeFile(currentdraftbean.getCoverImage());
				coverImage.setImageBitmap(bitmap);
				setCancelBTNPosition();
			}
		}
	}
	
	/**
	 * Popup with three choices: save the draft and leave, drop it and leave, or close the popup.
	 */
	public void showPopview(){
		View contentView = LayoutInflater.from(context).inflate(R.layout.popview, null);  
		final PopupWindow popupWindow = new PopupWindow(contentView,  
		         LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT,true);  
		Button saveAndQuitBTN = (Button)contentView.findViewById(R.id.btn1);
		saveAndQuitBTN.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				// Each save sends only the photos of the body it sends.
				imagePaths.clear();
				extParam.clear();
				// savedraftBeanCache returns false on an empty title, and nothing is sent then.
				if(savedraftBeanCache()){
					DraftBean draft = CacheManager.draftBeanCache.get();
					// When the body equals what the server sent, null is passed as the body and
					// format is not run, so the image maps stay empty.
					String formated = bodyfromeserver != null && bodyfromeserver.equals(draft.getBody()) ? null : format(draft.getBody());
					if(fromwhere.equals("firstactivity")){
						NewsAPI.getInstance(context).newsAdd(draft.getTitle(), formated, draft.getIntroduction(), null, "draft", draft.getCoverImage(), extParam, imagePaths, submitlistener );
					}else{
						NewsAPI.getInstance(context).newsUpdate(nid, draft.getTitle(), formated, draft.getIntroduction(), null, "draft", draft.getCoverImage(), extParam, imagePaths, submitlistener);
					}
				}
			}
		});
		Button dropAndQuitBTN = (Button)contentView.findViewById(R.id.btn2);
		dropAndQuitBTN.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				// Dropping clears the shared draft so the next new draft starts empty.
				CacheManager.draftBeanCache.set(null);
				popupWindow.dismiss();
				finish();
			}
		});
		Button CancleBTN = (Button)contentView.findViewById(R.id.btn3);
		CancleBTN.setOnClickListener(new OnClickListener() {	
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});  
		popupWindow.setOutsideTouchable(true);  		
		// Setting a background drawable is what lets the outside touch close the popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setAnimationStyle(R.style.popWindowAnim);
		popupWindow.showAtLocation(getWindow() .getDecorView(), Gravity.BOTTOM, 0, 0);   
	}
	
	public void setCancelBTNPosition(){
		// Waits 300 ms so the cover has been laid out and getRight/getTop are meaningful.
		UIHandler.postDelayed(new Runnable() {
			public void run() {
				int x = coverImage.getRight();
				int y = coverImage.getTop();
				// The button is one eighth of the screen wide and pulled two thirds of its size up
				// and left; at width 1080 it is 135 pixels, placed 90 left of the cover's right
				// edge and 90 above its top.
				int canclewidth = screenWidth/8;
				x= x- canclewidth*2/3;
				y= y-canclewidth*2/3;
				viewSizeHelper.setSize(cancelBTN,canclewidth,canclewidth);
				cancelBTN.setX(x);
				cancelBTN.setY(y);
				cancelBTN.setClickable(true);
				cancelBTN.setVisibility(View.VISIBLE);
			}
		}, 300);
		
	}
	/**
	 * Fills the fields from the fetched item and copies its body and images into the cached draft.
	 */
	APIListener listener = new APIListener<NewsGetResp>() {

		@Override
		public void onStart() {
			loading(true);
		}

		@Override
		public void onComplate(NewsGetResp o) {
			loading(false);
			
			NodeGetBean node = o.getInfo().getNode();
			if( node != null){
				if( !StringUtil.isEmptyOrNull(node.getTitle())){
					titleET.setText(node.getTitle());
				}
				if( !StringUtil.isEmptyOrNull(node.getSummary())){
					introductionET.setText(node.getSummary());
				}
				if(!StringUtil.isEmptyOrNull(node.getMain_picture())) {
					LogCat.i("", "coverimage  "+o.getInfo().getNode().getMain_picture());
					coverImage.loadUrl(o.getInfo().getNode().getMain_picture(), screenWidth * 6 / 10, imageListener);
				}
				// Body and images go into the cached draft, created if absent, so the body editor
				// opens with them.
				DraftBean currentdraftBean = CacheManager.draftBeanCache.get();
				if( !StringUtil.isEmptyOrNull(node.getBody())){
					LogCat.i("", "bodyfromeserver" + node.getBody());
					bodyfromeserver = node.getBody();
					if (currentdraftBean == null) {
						currentdraftBean = new DraftBean();
					}
					currentdraftBean.setBody(bodyfromeserver);
				}
				if( node.getImg() != null){
					images = node.getImg();
					if (currentdraftBean == null) {
						currentdraftBean = new DraftBean();
					}
					currentdraftBean.setImges(images);
				}
				CacheManager.draftBeanCache.set(currentdraftBean);
			}
		}

		@Override
		public void onFail(ApiException e) {
			loading(false);
			LogCat.i("", "");
		}
	};
	
	/**
	 * On success the draft is cleared and the app returns to the first activity.
	 */
	APIListener submitlistener = new APIListener() {

		@Override
		public void onStart() {
			loading(true);
		}

		@Override
		public void onComplate(Object o) {
			loading(false);
			ToastHelper.alert(context, "");
			CacheManager.draftBeanCache.set(null);
			LoginActivityEntry.firstActivity(context);
		}

		@Override
		public void onFail(ApiException e) {
			loading(false);
			ToastHelper.alert(context, "");
		}
	};

	/**
	 * Saves the downloaded cover to the SD image cache so the cover, like a picked one, is a local
	 * file path in the draft.
	 */
	AsyncImageView.AsyncLoadListener imageListener = new AsyncImageView.AsyncLoadListener() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onFail(Exception e) {
		}
		
		@Override
		public void onComplete(AsyncImageView view, Bitmap bitmap) {
			// The file name is the formatted current time plus ".png".
			String photoName = DateFormat.format("", Calendar.getInstance(Locale.CHINA)) + ".png";
			String picturePath = getSDImageCachePath()+photoName;
			LogCat.i("", "picturePath "+picturePath);
			
			try {
				ImageUtil.bitmapToFile(picturePath, bitmap, 100, bitmap.getWidth());
				path = picturePath;
				DraftBean curentdraftbean = CacheManager.draftBeanCache.get();
				if(curentdraftbean == null){
					curentdraftbean = new DraftBean();
				}
				curentdraftbean.setCoverImage(path);
				CacheManager.draftBeanCache.set(curentdraftbean);
				setCancelBTNPosition();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onBackPressed() {
		showPopview();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both receivers are registered in initView, so they are unregistered here.
		unregisterReceiver(killReceiver);
		unregisterReceiver(imgcoverbroadcast);
	}
	
	/**
	 * Copies the trimmed title, summary and cover into the cached draft and returns whether the
	 * title was non-empty.
	 */
	public boolean savedraftBeanCache(){

		boolean flag = true;
		if(titleET.getText().toString().trim().equals("")){
			ToastHelper.alert(context, "请输入文章标题");
			flag = false;
		}else{
			DraftBean currentdraftBean = CacheManager.draftBeanCache.get();
			if(currentdraftBean == null){
				currentdraftBean = new DraftBean();
			}
			currentdraftBean.setTitle(titleET.getText().toString().trim());
			// An empty summary leaves the draft's earlier summary in place; a null path likewise
			// keeps the earlier cover.
			if(!introductionET.getText().toString().trim().equals("")){
				currentdraftBean.setIntroduction(introductionET.getText().toString().trim());
			}
			if(path != null){
				currentdraftBean.setCoverImage(path);
			}
			CacheManager.draftBeanCache.set(currentdraftBean);
			LogCat.i("TAG", "save draftBean");
		}
		return flag;
	}
	/**
	 * Returns the body with each img tag replaced by "<imgN>", numbered from 0 in order of
	 * appearance, and fills imagePaths and extParam for each N.
	 */
	private String format(String content){
		if (content == null) return null;
		 final String regex = "<img(.*?)>";
		    Pattern pattern = Pattern.compile(regex);
		    Matcher matcher = pattern.matcher(content);
		    // Reset on each call so the numbering starts at 0.
		    imageslist = new ArrayList<String>();
		    while(matcher.find()) {
		      imageslist.add(matcher.group());
		    }
		    int i = 0;
		    for(String e : imageslist){
		    	LogCat.i("",e);
		    	content = content.replace(e, "<img"+i+">");
		    	if(e.startsWith("<img src=\"file:")){
		    		e = e.substring(17, e.length()-2);
		    	}else{
		    		e = e.substring(10, e.length()-2);
		    	}
		    	LogCat.i("",e);
		    	imagePaths.put("<img"+i+">", e);
		    	// Both the ref and the name of image N are its placeholder, e.g. images[0][ref] =
		    	// <img0>.
		    	extParam.put("images["+i+"][ref]", "<img"+i+">");
		    	extParam.put("images["+i+"][name]", "<img"+i+">");
		    	i++;
		    }
			LogCat.i("", "content"+ content);
		    return content;
		
	}
}
