/*
 * Lets the user edit a draft's title, summary and cover image, keeping the cover path in the
 * shared draft cache. A cover can arrive three ways: a broadcast carrying a picked image Uri, a
 * remote URL loaded and then saved to the SD image cache, or a local file path already stored in
 * the draft. Each of these sets the `path` field, writes it into the draft bean and then places
 * the cancel button over the cover. The cancel button reverses this by clearing the path in both
 * places. `setTitleFragment` must run after `onCreateView`; before that it only logs.
 */
package com.jalviren.android.ui.act.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jalviren.android.APICore.API.bean.DraftBean;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.CacheManager;
import com.jalviren.android.commons.DraftBeanCacheManager;
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.android.commons.SummeryWatcher;
import com.jalviren.android.commons.TitleWatcher;
import com.jalviren.android.context.ContextProperties;
import com.jalviren.android.ui.act.entry.RichEditorActivityEntry;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.ImageUtil;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.ViewUtils.ViewSizeHelper;
import com.jalviren.androidutils.equipment.DisplayUtil;
import com.jalviren.androidutils.equipment.SDCardUtil;
import com.jalviren.androidutils.views.AsyncImageView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Calendar;
import java.util.Locale;

/**
 * Fields stay null until `onCreateView` runs `initView`, so outside callers must wait for the view
 * before using the getters or `setTitleFragment`.
 */
public class FragmentTitle extends Fragment {

	private View mContentView;

	private Activity context;

	private EditText titleET;
	private EditText introductionET;
	private AsyncImageView coverImage;

	private Button cancelBTN;

	private int screenWidth;
	/**
	 * Current cover location, either a local file path or null; it is always written to the draft
	 * cache together with this field.
	 */
	private String path = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContentView = inflater.inflate(R.layout.fragment_titleeditor, null);

		context = getActivity();

		initView();

		return mContentView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with the registration in `initView`, which runs on each `onCreateView`, so the
		// receiver is registered once per view.
		context.unregisterReceiver(imgcoverbroadcast);
	}

	private void initView() {

		KancartReceiverManager.registerReceiver(context, KancartReceiverManager.Action.ACTION_GET_COVER, imgcoverbroadcast);
		// Read before any size is set, because the cover and cancel button sizes below are
		// fractions of this width.
		screenWidth = DisplayUtil.getInstance(context).getWidth();

		titleET = (EditText) mContentView.findViewById(R.id.edittext1);
		introductionET = (EditText) mContentView.findViewById(R.id.edittext2);

		cancelBTN = (Button) mContentView.findViewById(R.id.btn5);
		cancelBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Restores the placeholder and hides the button, then stores a null cover in the
				// draft so the cleared state survives in the cache.
				coverImage.setImageResource(R.drawable.icon_clickupload3x);
				cancelBTN.setVisibility(View.GONE);
				path = null;
				DraftBean curentdraftbean = DraftBeanCacheManager.getDraftCache();
				curentdraftbean.setCoverImage(path);
				CacheManager.draftBeanCache.set(curentdraftbean);
			}
		});

		coverImage = (AsyncImageView) mContentView.findViewById(R.id.asyncimageview1);
		coverImage.getProgressBar().setVisibility(View.INVISIBLE);
		coverImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("fromwhere", "TitelEditorActivity");
				// The extra tells the photo picker which screen asked; the chosen image comes back
				// through `imgcoverbroadcast`.
				RichEditorActivityEntry.toPhotoGetActiviy(context, intent);
			}
		});
		// The height-to-width ratio is 0.3375 / 0.6 = 9/16. On a 1080-pixel screen the cover is
		// 648 by 364.5.
		ViewSizeHelper.getInstance(context).setSize(coverImage, screenWidth * 0.6, screenWidth * 0.3375);
		coverImage.setImageResource(R.drawable.icon_clickupload3x);

		titleET.addTextChangedListener(new TitleWatcher());
		introductionET.addTextChangedListener(new SummeryWatcher());


	}

	/**
	 * Used only for remote covers from `setTitleFragment`; `onComplete` saves a local copy so the
	 * draft then points at a file instead of the URL.
	 */
	AsyncImageView.AsyncLoadListener imageListener = new AsyncImageView.AsyncLoadListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(AsyncImageView iv, Bitmap bitmap) {

			// The file name is a timestamp to the second plus ".png", placed in the SD image cache
			// folder.
			String imageName = DateFormat.format("yyyyMMdd_HHmmss", //$NON-NLS-1$
					Calendar.getInstance(Locale.CHINA)) + ".png"; //$NON-NLS-1$
			String picturePath = getSDImageCachePath() + imageName;
			LogCat.i("YU","picturePath " + picturePath );
			try {
				ImageUtil.bitmapToFile(picturePath,bitmap,100,bitmap.getWidth());
				// The draft is updated only after the file write succeeds. On
				// `FileNotFoundException` the stack trace is printed and the draft keeps its old
				// cover.
				path = picturePath;
				DraftBean curentdraftbean = DraftBeanCacheManager.getDraftCache();
				curentdraftbean.setCoverImage(path);
				CacheManager.draftBeanCache.set(curentdraftbean);
				setCancelBTNPosition();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}


	}

		@Override
		public void onFail(Exception e) {

		}

	};

	/**
	 * Delayed by 300 ms so the cover has a laid-out position; `getRight` and `getTop` are read
	 * when the runnable runs.
	 */
	private void setCancelBTNPosition() {

		UIHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int x = coverImage.getRight();
				int y = coverImage.getTop();
				// The button is a square of screenWidth/11, centred on the cover's top-right
				// corner. With width 1080 the side is 98 and the offset is 49.
				int canclewidth = screenWidth/11;
				int cancelx = x - canclewidth/2;
				int cancely = y - canclewidth/2;
				ViewSizeHelper.getInstance(context).setSize(cancelBTN,canclewidth,canclewidth);
				cancelBTN.setX(cancelx);
				cancelBTN.setY(cancely);
				cancelBTN.setClickable(true);
				cancelBTN.setVisibility(View.VISIBLE);
			}
		},300);
	}

	/**
	 * Fills the inputs from the cached draft. Empty or null values leave the current field
	 * contents untouched. A cover beginning with "http" is fetched remotely at 6/10 of the screen
	 * width; otherwise it is decoded as a local file.
	 */
	public void setTitleFragment() {

		DraftBean draftBean = DraftBeanCacheManager.getDraftCache();

		String title = draftBean.getTitle();
		if(titleET == null){
			LogCat.i("YU", "titleisnull");
		}else {
		if(!StringUtil.isEmptyOrNull(title)) {
			titleET.setText(title);
		}

		String introduction = draftBean.getIntroduction();
		if (!StringUtil.isEmptyOrNull(introduction)) {
			introductionET.setText(introduction);
		}

		String coverIMG = draftBean.getCoverImage();
		if (!StringUtil.isEmptyOrNull(coverIMG)) {
			if (coverIMG.startsWith("http")) {
				coverImage.loadUrl(coverIMG, screenWidth * 6 / 10, imageListener);
			}else{
				Bitmap bitmap = BitmapFactory.decodeFile(coverIMG);
				coverImage.setImageBitmap(bitmap);
			}
			setCancelBTNPosition();
		}
		}

	}

	BroadcastReceiver imgcoverbroadcast = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents whose action is the R package name followed by ACTION_GET_COVER are
			// handled; any other action is ignored.
			if (intent.getAction().equals(R.class.getPackage().getName() + KancartReceiverManager.Action.ACTION_GET_COVER)) { //R获取包名
				Uri uri = intent.getParcelableExtra("imageUri");
				path = uri.getPath();
				LogCat.i("YU", "Path=" + path);
				DraftBean curentdraftbean = DraftBeanCacheManager.getDraftCache();
				curentdraftbean.setCoverImage(path);
				CacheManager.draftBeanCache.set(curentdraftbean);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				coverImage.setImageBitmap(bitmap);
				setCancelBTNPosition();
			}
		}
	};


	public EditText getTitleET() {
		return titleET;
	}

	public EditText getIntroductionET() {
		return introductionET;
	}
	/**
	 * Ensures the "image" folder exists under the SD cache root and returns its path with a
	 * trailing slash, ready for a file name to be appended. A failed `mkdirs` is only logged, and
	 * the path is still returned.
	 */
	public String getSDImageCachePath(){

		String picPath = getSDCachePath() + "/image/";

		LogCat.i("TAG","picPath = " + picPath);

		File picFile = new File(picPath);

		if(!picFile.exists()){
			if(picFile.mkdirs()){
				LogCat.i("TAG"," file is mkdir success");
			}else{
				LogCat.i("TAG"," file is mkdir fail");
			}
		}else{
			LogCat.i("TAG"," file is not mkdir");
		}
		return picPath;
	}

	public String getSDCachePath(){
		return SDCardUtil.getSDRootPath() + ContextProperties.getConfig().sdcartCacheName;
	}

	public boolean getcontent() {

		return true;
	}

}
