package com.jalviren.androidutils.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads images over HTTP into Drawables; subclasses keep them in imageCache.
 */
public class AsyncImageLoader {

	protected Context context;
	/** url to drawable; written from download threads, hence synchronized. */
	protected Map<String, SoftReference<Drawable>> imageCache =
			Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/** Whether the HTTP connection may use the platform's response cache. */
	protected boolean useCache;

	public AsyncImageLoader(Context context) {
		this(context, Boolean.TRUE);
	}

	public AsyncImageLoader(Context context, Boolean useCache) {
		this.context = context;
		this.useCache = useCache;
	}

	/**
	 * Blocking download of url as a BitmapDrawable; null when it fails or is not an image.
	 */
	protected Drawable loadImageFromUrl(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setUseCaches(useCache);
			InputStream in = connection.getInputStream();
			try {
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				if (bitmap == null) {
					return null;
				}
				return new BitmapDrawable(context.getResources(), bitmap);
			} finally {
				in.close();
				connection.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
