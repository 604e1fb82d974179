package com.jalviren.androidutils.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.pool.ThreadPool;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * An image with a progress bar over it; loadUrl downloads the image in the background, scales it
 * and shows it. Only the latest request shows its result, so recycled rows stay right.
 */
public class AsyncImageView extends FrameLayout {

	private ImageView imageView;
	private ProgressBar progressBar;
	/** Counts loads and direct sets; a load shows its result only while it is the latest. */
	private int request;

	public AsyncImageView(Context context) {
		super(context);
		init(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		imageView = new ImageView(context);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		progressBar = new ProgressBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public ProgressBar getProgressBar() {
		return progressBar;
	}

	public void setImageBitmap(Bitmap bitmap) {
		request++;
		imageView.setImageBitmap(bitmap);
	}

	public void setImageResource(int resId) {
		request++;
		imageView.setImageResource(resId);
	}

	public void loadUrl(String url, int width) {
		loadUrl(url, width, 0, null);
	}

	public void loadUrl(String url, int width, int height) {
		loadUrl(url, width, height, null);
	}

	public void loadUrl(String url, int width, AsyncLoadListener listener) {
		loadUrl(url, width, 0, listener);
	}

	/**
	 * Downloads url on the thread pool and shows it scaled to width by height (height 0 or less:
	 * from the image's aspect). The listener (may be null) is called on the main thread.
	 */
	public void loadUrl(final String url, final int width, final int height,
			final AsyncLoadListener listener) {
		final int id = ++request;
		progressBar.setVisibility(View.VISIBLE);
		if (listener != null) {
			listener.onStart();
		}
		ThreadPool.threadPool(new Runnable() {

			@Override
			public void run() {
				try {
					final Bitmap bitmap = scale(download(url), width, height);
					UIHandler.post(new Runnable() {

						@Override
						public void run() {
							if (id != request) {
								return;
							}
							imageView.setImageBitmap(bitmap);
							progressBar.setVisibility(View.GONE);
							if (listener != null) {
								listener.onComplete(AsyncImageView.this, bitmap);
							}
						}
					});
				} catch (final Exception e) {
					UIHandler.post(new Runnable() {

						@Override
						public void run() {
							if (id != request) {
								return;
							}
							progressBar.setVisibility(View.GONE);
							if (listener != null) {
								listener.onFail(e);
							}
						}
					});
				}
			}
		});
	}

	private static Bitmap download(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			if (bitmap == null) {
				throw new IOException("Not an image: " + url);
			}
			return bitmap;
		} finally {
			in.close();
		}
	}

	private static Bitmap scale(Bitmap bitmap, int width, int height) {
		if (height <= 0) {
			height = bitmap.getHeight() * width / bitmap.getWidth();
		}
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Progress of a loadUrl, reported on the main thread.
	 */
	public interface AsyncLoadListener {

		void onStart();

		void onComplete(AsyncImageView view, Bitmap bitmap);

		void onFail(Exception e);
	}
}
