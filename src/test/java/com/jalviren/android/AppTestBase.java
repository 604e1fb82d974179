package com.jalviren.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.BaseAPI;
import com.jalviren.android.APICore.API.APIImpl.NewsAPI;
import com.jalviren.android.APICore.API.UserAPI;
import com.jalviren.android.APICore.API.bean.NodeGetBean;
import com.jalviren.android.APICore.API.resp.NewsGetResp;
import com.jalviren.android.commons.CacheManager;
import com.jalviren.androidutils.AES;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.ThreadPoolExecutor;

import server.NewsServer;

/**
 * Starts the news server stand-in (on the address of res/raw/server.xml) around each test, and
 * waits for the app's background requests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected NewsServer server;

	/** A condition a test waits for. */
	protected interface Condition {
		boolean met() throws Exception;
	}

	@Before
	public void startServer() throws Exception {
		server = NewsServer.start(new File("src/main/res/raw/server.xml"),
				Collections.singletonMap("editor", "123456"), Arrays.asList("头条", "国内", "国际"));
		CacheManager.draftBeanCache.set(null);
	}

	/** Lets the app's requests still under way end against this test's server, then stops it. */
	@After
	public void stopServer() throws Exception {
		Field field = BaseAPI.class.getDeclaredField("executor");
		field.setAccessible(true);
		final ThreadPoolExecutor requests = (ThreadPoolExecutor) field.get(null);
		waitFor(new Condition() {
			public boolean met() {
				return requests.getActiveCount() == 0;
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		server.stop();
	}

	/** Runs the main looper until the condition holds, letting background requests finish. */
	protected static void waitFor(Condition condition) throws Exception {
		long end = System.nanoTime() + 10000000000L;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.met()) {
				return;
			}
			assertTrue("timed out", System.nanoTime() < end);
			Thread.sleep(20);
		}
	}

	/** Signs the editor in through the app's own API; the session cookie serves later calls. */
	protected void signIn() throws Exception {
		Answer answer = new Answer();
		UserAPI.getInstance(RuntimeEnvironment.getApplication()).login("editor", AES.encrypt("123456", ""), answer);
		answer.await();
	}

	/** Adds an article through NewsAPI and waits for the answer. */
	protected void addArticle(String title, String body, Integer tagId, String state, String cover,
			HashMap<String, String> extParam, HashMap<String, String> files) throws Exception {
		Answer answer = new Answer();
		NewsAPI.getInstance(RuntimeEnvironment.getApplication()).newsAdd(title, body, "summary of " + title, tagId,
				state, cover, extParam, files, answer);
		answer.await();
	}

	/** The article as the app's newsGet reads it back from the server. */
	protected static NodeGetBean getArticle(String nid) throws Exception {
		Answer answer = new Answer();
		NewsAPI.getInstance(RuntimeEnvironment.getApplication()).newsGet(nid, answer);
		return ((NewsGetResp) answer.await()).getInfo().getNode();
	}

	/** A PNG of the given size in the app's cache folder. */
	protected static File png(String name, int w, int h) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f;
	}

	/** The bytes the server serves at url. */
	protected static byte[] fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}

	/** How many receivers are registered for the app's action (a KancartReceiverManager.Action). */
	protected static int receivers(String action) {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(
				new Intent(RuntimeEnvironment.getApplication().getPackageName() + action)).size();
	}

	/** The activity the given one started last, checked to be of the expected class. */
	protected static Intent nextStarted(Activity activity, Class<?> expected) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertTrue("no activity started", intent != null);
		assertTrue(intent.getComponent().getClassName(), intent.getComponent().getClassName().equals(expected.getName()));
		return intent;
	}

	/** A listener that records nothing; tests override what they need. */
	@SuppressWarnings("rawtypes")
	protected static class Listener implements APIListener {
		public void onStart() {
		}

		public void onComplate(Object o) {
		}

		public void onFail(ApiException e) {
			throw new AssertionError(e.getMessage(), e);
		}
	}

	/** A listener that keeps the answer; await() waits for it. */
	protected static class Answer extends Listener {
		private Object value;

		@Override
		public void onComplate(Object o) {
			value = o;
		}

		public Object await() throws Exception {
			waitFor(new Condition() {
				public boolean met() {
					return value != null;
				}
			});
			return value;
		}
	}
}
