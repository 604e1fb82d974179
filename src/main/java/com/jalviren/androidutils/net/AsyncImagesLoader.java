/*
 * Returns a still-live soft-cached drawable at once; otherwise a background thread fetches and
 * caches it, then a handler passes it with its URL and position to the callback on the calling
 * thread.
 */
package com.jalviren.androidutils.net;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public class AsyncImagesLoader extends AsyncImageLoader{
	
	public AsyncImagesLoader(Context context) {
		super(context);
	}

	public AsyncImagesLoader(Context context, Boolean useCache){
		super(context, useCache);
	}

	public Drawable loadDrawable(final String imageUrl, final int position, final ImagesCallback imagesCallback) {
		// An entry whose soft reference was cleared falls through and is fetched again.
		if(imageCache.containsKey(imageUrl)){
			SoftReference<Drawable> softReference = imageCache.get(imageUrl);
			Drawable drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// A no-argument Handler binds to the calling thread's Looper, so this method must run on a
		// thread that has one.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				imagesCallback.imageLoaded((Drawable) message.obj, imageUrl, position);
			}
		};
		new Thread() {
			@Override
			public void run() {
				Drawable drawable = loadImageFromUrl(imageUrl);
				imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				Message message = handler.obtainMessage(0, drawable);
				handler.sendMessage(message);
			}
		}.start();
		// Null means the drawable will arrive later through imagesCallback.
		return null;
	}

	public interface ImagesCallback {
		void imageLoaded(Drawable imageDrawable, String imageUrl, int position);
	}
}
