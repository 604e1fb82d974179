/*
 * Edits an article body as rich text in an EditText. A draft held in CacheManager is loaded into
 * the editor, and photo paths that arrive by broadcast are inserted at the cursor. Image sources
 * in the text are resolved through imageGetter, which decodes local files and scales them to the
 * editor width. When the server draft lists images, each one is downloaded and saved to the image
 * cache. htmlformat rewrites and loads the body only after every download has reported back.
 * Saving uploads the HTML with numbered image placeholders, while leaving stores it in the static
 * savedBody and sets the isfinished flag for the next opening.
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.CacheManager;
import com.jalviren.android.commons.ContentWatcher;
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.android.ui.act.entry.LoginActivityEntry;
import com.jalviren.android.ui.act.entry.RichEditorActivityEntry;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.jalviren.androidutils.ImageUtil;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.exception.ExceptionUtil;
import com.jalviren.androidutils.net.AsyncImagesLoader;
import com.jalviren.androidutils.window.ToastHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 富文本编辑器
 * */
@ContentView(R.layout.activity_richeditor)
public class RichEditorActivity extends SimpleActivity {
	
	@ViewInject(R.id.edittext1)
	EditText contentET;
	
	/**
	 * Last photo path received by the broadcast receiver.
	 */
	String path;
	
	@ViewInject(R.id.textview6)
	TextView titleTV;
	Typeface typeFace;

	@ViewInject(R.id.button4)
	Button backBTN;

	@ViewInject(R.id.button2)
	Button submitedBTN;

	/**
	 * Image entries of the server draft; a downloaded entry's src is replaced by its local cache
	 * path once the file is written.
	 */
	List<ImageBean> imageBeans;
	/**
	 * img tags found by format in the most recent save.
	 */
	List<String> images;

	@ViewInject(R.id.layout3)
	LinearLayout layout;

	private BroadcastReceiver imageurlbroadcast;

	/**
	 * Maps a placeholder such as <img0> to the local path of its picture; extParam holds the
	 * matching images[i][ref] and images[i][name] fields. Both are sent with each save.
	 */
	HashMap<String, String> imagePaths = new HashMap<String, String>();
	HashMap<String, String> extParam = new HashMap<String, String>();
	
	/**
	 * 静态主要为保存用户返回信息
	 * */
	static String savedBody;
	
	private ContentResolver contentresolver;

	static Spanned saveinfoSpannde;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		LogCat.i("YUYUETEST","time"+System.currentTimeMillis());
		typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/huawenzhongsong.ttf");
		titleTV.setTypeface(typeFace);
		imageurlbroadcast = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Only the photo action is handled; the expected action string is the package name
				// of the R class joined with the action constant.
				if(intent.getAction().equals(R.class.getPackage().getName()+KancartReceiverManager.Action.ACTION_GET_PHOTO)){
					path = intent.getStringExtra("bitmap");
					LogCat.i("YUYUETAG","Path=" + path);
					Editable eb = contentET.getEditableText();
					int startPosition = contentET.getSelectionStart();
					// The image is wrapped in line breaks and inserted at the cursor; its path
					// goes into src and is resolved by imageGetter.
					eb.insert(startPosition, Html.fromHtml("<br/><img src='"+path+"'/><br/>", imageGetter, null));
				}
			}
		};
		KancartReceiverManager.registerReceiver(context, KancartReceiverManager.Action.ACTION_GET_PHOTO, imageurlbroadcast);
		contentresolver= context.getContentResolver();
		// referring reads fromwhere and nid from this intent.
		lastactivityintent = getIntent();
		loadData();
	}

	@Override
	protected void onResume() {
		
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(imageurlbroadcast);
	}
	
	/**
	 * 加载本地存储图片
	 * */
	private Html.ImageGetter imageGetter = new Html.ImageGetter() {
		
		@Override
		public Drawable getDrawable(String source) {
			LogCat.i("YUYUETAG","source="+source);
			// Sources starting with file: are parsed as URIs, and anything else is treated as a
			// file-system path. A bitmap that could not be decoded also fails here, because
			// getMyDrawable reads its size; any failure is reported and yields null.
			try {
				Uri uri;
				if (source.startsWith("file:")) {
					uri=Uri.parse(source);
					LogCat.i("YUYUETAG","source="+source);
					LogCat.i("YUYUETAG","uri="+uri.toString());
				}else {
					uri = Uri.fromFile(new File(source));
				}
				return getMyDrawable(getimage(contentresolver, uri));
			} catch (Exception e) {
				e.printStackTrace();
				ExceptionUtil.showException(e);
				return null;
			}
		}
	};

	@Override
	protected void initView() {
		
	}

	/**
	 * 插图片
	 * */
	@OnClick(R.id.layout3)
	public void setInsetImgBTNClick(View v){
		// The receiver registered in onCreate is what puts a chosen photo path into the text.
		Intent intent = new Intent();
		intent.putExtra("fromwhere", "RichEditorActivity");
		RichEditorActivityEntry.toPhotoGetActiviy(context,intent);
	}

	/**
	 * 提交
	 * */
	@OnClick(R.id.button2)
	public void setSubmitedBTN(View v){
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(contentET.getWindowToken(),0);
		showPopview();
	}

	/**
	 * 保存并退出
	 * */
	@OnClick(R.id.button4)
	public void setBackBTN(View v){
		// Both this button and system back go through savecacheinfo, which finishes the activity.
		savecacheinfo();
	}

	/**
	 * 上一页面传来的意图
	 * */
	Intent lastactivityintent;

	/**
	 * 服务器返回的正文
	 * */
	String bodyfromserver;

	/**
	 * 加载配置数据
	 * */
	protected void loadData() {
		// Decides what fills the editor, with the checks taken in order. With no cached draft, the
		// editor stays empty. An isException flag restores the draft body, and an isfinished flag
		// restores savedBody from the last exit. Otherwise the server body is loaded: directly
		// when it has no images, or after all of its images are downloaded. Each flag is reset
		// when it is used, so it applies to one opening only.
		contentET.addTextChangedListener(new ContentWatcher(contentET));
		DraftBean draftBean = CacheManager.draftBeanCache.get();
		if (draftBean == null) {
			LogCat.i("YUYUETAG","draftbeanisnull");
		} else {
			if (SharedPreferencesLoader.getInstance(context).getBoolean("isException",false)) {
				LogCat.i("YUYUETAG","isException");
				final String content = draftBean.getBody();
				LogCat.i("YUYUETAG","content" + content);
				// The insert runs one second later on the UI handler; images are sized from
				// contentET's width, which stays zero until the view has been laid out.
				UIHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadlocal(content);
					}
				},1000);
				SharedPreferencesLoader.getInstance(context).putBoolean("isException",false);
				return;
			}

			if (SharedPreferencesLoader.getInstance(context).getBoolean("isfinished")) {
				LogCat.i("YUYUETAG","isfinished");
				SharedPreferencesLoader.getInstance(context).putBoolean("isfinished",false);
				UIHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						loadlocal(savedBody);
					}
				},1000);
				return;
			}
			// Reached only when neither flag is set.
			bodyfromserver = draftBean.getBody();
			LogCat.i("YUYUETAG","bodyfromserverrich"+bodyfromserver);
			if (!StringUtil.isEmptyOrNull(bodyfromserver)){

				// 如果服务器返回了imges字段
				imageBeans = draftBean.getImges();
				if (imageBeans == null || imageBeans.size() == 0) {
					LogCat.i("YUYUETAG","body"+bodyfromserver);
					loadlocal(bodyfromserver);
					return;
				}

				loading(true);

				LogCat.i("YUYUETAG","body1 "+bodyfromserver);
				LogCat.i("YUYUETAG","imageBeanssize() "+ imageBeans.size());
				// Each download reports back with its list index, so the callback can update the
				// right entry whatever order the downloads finish in.
				AsyncImagesLoader asyncImagesLoader = new AsyncImagesLoader(context);
				for (int i = 0; i < imageBeans.size(); i++) {
					asyncImagesLoader.loadDrawable(imageBeans.get(i).getSrc(), i, callback);
					LogCat.i("YUYUETAG","images"+imageBeans.get(i).getSrc());
				}
			}else {

				LogCat.i("YUYUETAG","bodyfromserverisnull");
			}
		}

		
	}
	
	/**
	 * The stream is opened twice, because the first decode only fills in the bounds and consumes
	 * the stream. inSampleSize ends up as 1, so the second pass decodes the image at full size.
	 * Any failure returns null.
	 */
	private Bitmap getimage(ContentResolver cr,Uri uri) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options newOpts = new BitmapFactory.Options();
			// 只读取图片尺寸
			newOpts.inJustDecodeBounds = true;
			InputStream in = cr.openInputStream(uri);
			BitmapFactory.decodeStream(in, null, newOpts);
			in.close();
			newOpts.inJustDecodeBounds = false;
			int w = newOpts.outWidth;
			int h = newOpts.outHeight;
			float be = 0;
			if (be <= 0)
				be = 1.f;
			newOpts.inSampleSize = (int) be;
			in = cr.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in, null, newOpts);
			in.close();
		} catch (Exception e) {
			System.out.println("文件不存在");
			ExceptionUtil.showException(e);
			bitmap = null;
		}
		return bitmap;
	}
	
	private Drawable getMyDrawable(Bitmap bitmap){
		Drawable drawable = new BitmapDrawable(bitmap);
		// Scales to the editor width while keeping the aspect ratio; multiplying before dividing
		// keeps integer precision. For example, width 1000 with a 400x300 bitmap gives
		// 1000*300/400 = 750.
		int imgHeight = contentET.getWidth() * bitmap.getHeight() / bitmap.getWidth();
		int imgWidth = contentET.getWidth();
		drawable.setBounds(0, 0, imgWidth, imgHeight);
		LogCat.i("YUYUETEST","time"+System.currentTimeMillis());
		return drawable;
	}

	/**
	 * 加载内容到编辑框
	 * */
	private void loadlocal(String content){
		// The HTML is parsed with imageGetter and inserted at position 0, ahead of any existing
		// text; null or empty content is ignored.
		LogCat.i("YUYUETAG",content);
		if (!StringUtil.isEmptyOrNull(content)) {
			Editable eb = contentET.getEditableText();
			Spanned spanned = Html.fromHtml(content, imageGetter, null);
			eb.insert(0,spanned);
		}

	}

	/**
	 * 网络图片加载器
	 * */
	AsyncImagesLoader.ImagesCallback callback = new AsyncImagesLoader.ImagesCallback() {
		@Override
		public void imageLoaded(Drawable imageDrawable, String imageUrl, int position) {
			LogCat.i("YUYUETAG","imageloadcomplete");
			// The file name is the cache path, then load, then the index, then a timestamp and
			// .png. The index keeps names apart when several images finish within the same second.
			String photoName = DateFormat.format("yyyyMMdd_HHmmss", Calendar.getInstance(Locale.CHINA)) + ".png";
			String picturePath = getSDImageCachePath() + "load" + position + photoName;

			BitmapDrawable bd = (BitmapDrawable) imageDrawable;
			if (bd != null) {
				Bitmap bitmap = bd.getBitmap();
				try {
					ImageUtil.bitmapToFile(picturePath, bitmap, 100, bitmap.getWidth());
					// Only a saved image gets its src replaced; an image that failed keeps its
					// remote src.
					imageBeans.get(position).setSrc(picturePath);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					loading(false);
					ToastHelper.alert(context, "加载失败");
				}
			} else {
				loading(false);
				ToastHelper.alert(context, "加载失败");
			}
			// A failed photo counts too, so the body is shown once every photo has answered.
			imagesloadtimes++;
			if (imagesloadtimes == imageBeans.size()) {
				loading(false);
				htmlformat();
			}
		}
	};

	/**
	 * Counts answered downloads; it starts at zero for each activity instance.
	 */
	int imagesloadtimes = 0;

	/**
	 * 格式化文本
	 * */
	private String format(String content){
		// Replaces each img tag in the HTML with a numbered placeholder and records where its
		// picture lives. For example, the first tag becomes <img0>, and imagePaths maps <img0> to
		// the path cut from the tag. extParam gets images[0][ref] and images[0][name], both set to
		// <img0>.
		String reg="<img(.*?)>";
		Pattern pattern=Pattern.compile(reg);
		Matcher matcher=pattern.matcher(content);
		images=new ArrayList<String>();
		while (matcher.find()) {
			images.add(matcher.group());
		}
		int i=0;
		for (String s : images) {
			LogCat.i("qwe", s);
			// replace rewrites every equal tag at once, so identical tags share the first
			// placeholder, though a later key is still recorded.
			content=content.replace(s, "<img"+i+">");
			if (s.startsWith("<img src=\"file:")) {
				// The path is cut out by fixed offsets, with a different start for file: sources
				// and the last two characters dropped.
				s=s.substring(17,s.length()-2);
			}else {
				s=s.substring(10,s.length()-2);
			}
			LogCat.i("YUYUETAG","S1======"+s);
			imagePaths.put("<img"+i+">", s);
			extParam.put("images["+i+"][ref]", "<img"+i+">");
			extParam.put("images["+i+"][name]", "<img"+i+">");
			i++;
		}
		LogCat.i("YUYUETAG","content" + content);
		return content;
	}

	/**
	 * 网络html解析
 	 */
	private void htmlformat(){
		// Puts an img tag back in place of each server ref, then loads the result into the editor.
		// Its src is the local cache path, or the remote src when saving that image failed.
		if (!StringUtil.isEmptyOrNull(bodyfromserver)) {
			for (int i=0;i<imageBeans.size();i++) {
				bodyfromserver = bodyfromserver.replace(imageBeans.get(i).getRef(), "<img src=" + imageBeans.get(i).getSrc() + "></img>");
			}
			LogCat.i("QWE", bodyfromserver);
			loadlocal(bodyfromserver);
		}
	}

	/**
	 * 设置弹出菜单
	 * */
	public void showPopview() {

		// Both save buttons call referring with the state to send; the popup stays open until
		// cancel or a touch outside closes it.
		View contentView=LayoutInflater.from(context).inflate(R.layout.popview, null);
		final PopupWindow popupWindow = new PopupWindow(contentView,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT,true);

		Button saveBTN = (Button) contentView.findViewById(com.jalviren.androidutils.R.id.btn1);
		saveBTN.setText("保存");
		saveBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				referring("draft");
			}
		});

		Button saveAndSubmitBTN = (Button) contentView.findViewById(R.id.btn2);
		saveAndSubmitBTN.setText("保存并提交");
		saveAndSubmitBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				referring("needs_review");
			}
		});

		Button CancleBTN = (Button) contentView.findViewById(R.id.btn3);
		CancleBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		//控制popupwindow点击屏幕其他地方消失
		popupWindow.setOutsideTouchable(true);
		// A background must be set for touches outside the window to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());//设置背景图
		//设置popupwindow出现和消失动画
		popupWindow.setAnimationStyle(R.style.popWindowAnim);
		//设置popupwindow显示的位置，参数依次是参照View，对齐方式，x轴的偏移量，y轴的偏移量
		popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * 网络请求结果处理
	 * */
	APIListener listener = new APIListener() {
		// On success the cached draft is cleared, so a later opening finds no draft, and the app
		// returns to the first screen.
		@Override
		public void onStart() {loading(true);}

		@Override
		public void onComplate(Object o) {
			loading(false);
			ToastHelper.alert(context, "上传成功");
			CacheManager.draftBeanCache.set(null);
			LoginActivityEntry.firstActivity(context);
		}

		@Override
		public void onFail(ApiException e) {
			loading(false);
			ToastHelper.alert(context, "上传失败");
		}
	};

	/**
	 * 网络请求
	 * */
	public void referring(String state){
		// Each save sends only the photos of the body it sends.
		imagePaths.clear();
		extParam.clear();
		// The editor text is converted back to HTML, so images come out as img tags holding the
		// local paths that were inserted.
		Editable eb = contentET.getEditableText();
		String content = Html.toHtml(eb);
		LogCat.i("YUYUETAG","content" + content);
		// format fills imagePaths and extParam as it works, so it must run before the request is
		// built.
		String formated = format(content);
		LogCat.i("YUYUETAG","formated" + formated);

		DraftBean draftBean = CacheManager.draftBeanCache.get();
		// A fromwhere of firstactivity creates a new article with newsAdd; any other caller
		// updates the article named by the nid extra.
		if(lastactivityintent.getStringExtra("fromwhere").equals("firstactivity")){
			NewsAPI.getInstance(context).newsAdd(draftBean.getTitle(),formated,draftBean.getIntroduction(),null,state,draftBean.getCoverImage(), extParam, imagePaths, listener);
		}
		else {
			NewsAPI.getInstance(context).newsUpdate(lastactivityintent.getStringExtra("nid"),draftBean.getTitle(),formated,draftBean.getIntroduction(),null,state,draftBean.getCoverImage(), extParam, imagePaths, listener);
		}
	}

	/**
	 * 保存并退出
	 * */
	public void savecacheinfo(){
		// savedBody is static so it outlives this instance; loadData reads it back when isfinished
		// is set and a draft is cached.
		Editable eb = contentET.getEditableText();
		String content = Html.toHtml(eb);
		savedBody = content;
		SharedPreferencesLoader.getInstance(context).putBoolean("isfinished",true);
		finish();
	}

	/**
	 * 重写返回按钮
	 * */
	@Override
	public void onBackPressed() {
		savecacheinfo();
		super.onBackPressed();
	}

}
