/*
 * Robolectric tests of reading news, from the list to one article and its photos, plus the
 * gestures around it. The base class's signIn and addArticle put articles on the test server, and
 * a row of the NewsFragment list starts ReadActivity. The test then replays that intent, reads the
 * HTML given to the WebView and calls its JavaScript bridge to reach BrowseImageActivity. Other
 * tests feed the views synthetic MotionEvents built by ev, drag and pull, and settle reads the Y
 * offsets of the list's animation. pullReloadsListEvenAfterFailure stops and restarts the server,
 * so it must sign in and add articles again afterwards.
 */
package com.jalviren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalviren.android.APICore.API.bean.NewsContentBean;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.ui.act.BrowseImageActivity;
import com.jalviren.android.ui.act.ReadActivity;
import com.jalviren.android.ui.act.SlidingMenuActivity;
import com.jalviren.android.ui.act.fragments.NewsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

public class ReaderTest extends AppTestBase {

	/**
	 * Every event shares down time 0 and differs only in event time t, so a helper's DOWN, MOVEs
	 * and UP read as one gesture lasting t ms.
	 */
	private static MotionEvent ev(int action, float x, float y, long t) {
		return MotionEvent.obtain(0, t, action, x, y, 0);
	}

	/**
	 * The article list is the layout of the NewsFragment in R.id.container, and each listed
	 * article is one child of it, so child counts equal listed articles.
	 */
	private static ViewGroup rows(SlidingMenuActivity a) {
		return (ViewGroup) ((NewsFragment) a.getSupportFragmentManager().findFragmentById(R.id.container))
				.getNewsListLayout();
	}

	/**
	 * Waits for an exact count, not at least n, so an extra row from the wrong tag or a double
	 * load also keeps the condition false.
	 */
	private static void waitRows(final SlidingMenuActivity a, final int n) throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				return rows(a).getChildCount() == n;
			}
		});
	}

	@Test
	public void listOpensArticleAndItsPhotos() throws Exception {
		signIn();
		// Three arbitrary bytes are enough: the test checks how the markers are replaced and the
		// browser's counter, not that the file decodes.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "p.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		out.write(new byte[] { 1, 2, 3 });
		out.close();
		HashMap<String, String> files = new HashMap<String, String>();
		// Both keys are markers written into the third article's body, and both point to the same
		// file.
		files.put("<img0>", photo.getPath());
		files.put("<img1>", photo.getPath());
		// This article has tag 1 and the others tag 2; with a listed count of 2 below, it is the
		// one kept out.
		addArticle("other tag", "x", 1, "published", null, null, new HashMap<String, String>());
		addArticle("plain", "x", 2, "published", null, null, new HashMap<String, String>());
		addArticle("Tom & Jerry", "<p>a</p><img0><p>b</p><img1>", 2, "published", null, null, files);

		// only tag 2 is listed, newest first; a row opens its article
		SlidingMenuActivity menu = Robolectric.setupActivity(SlidingMenuActivity.class);
		waitRows(menu, 2);
		// Row 0 is the article added last, which shows the list puts the newest first.
		View row = rows(menu).getChildAt(0);
		assertEquals("Tom & Jerry", ((TextView) row.findViewById(com.jalviren.androidutils.R.id.textview1)).getText().toString());
		row.findViewById(R.id.layout1).performClick();
		Intent intent = nextStarted(menu, ReadActivity.class);

		// The started intent is replayed into a new activity, since Robolectric does not launch
		// the next screen by itself.
		ReadActivity read = Robolectric.buildActivity(ReadActivity.class, intent).setup().get();
		final WebView web = (WebView) read.findViewById(R.id.webview);
		// The page HTML arrives later, so the test waits until the WebView shadow records a
		// loadDataWithBaseURL call.
		waitFor(new Condition() {
			public boolean met() {
				return shadowOf(web).getLastLoadDataWithBaseURL() != null;
			}
		});
		String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
		// The title's ampersand must be escaped inside the h2, and the <img1> marker must be
		// replaced by an image whose onclick calls show_img with index '1'.
		assertTrue(html, html.contains("Tom &amp; Jerry</h2>") && !html.contains("<img1>")
				&& html.contains("onclick=\"window.android.show_img('1')\""));

		// a photo tap opens the photo browser; a swipe turns the counter
		((ReadActivity.JsObject) shadowOf(web).getJavascriptInterface("android")).show_img("0");
		shadowOf(Looper.getMainLooper()).idle();
		intent = nextStarted(read, BrowseImageActivity.class);
		// The whole article bean goes in the "url" extra and the tapped index goes as a string, so
		// the browser can page through every photo and start at the tapped one.
		assertTrue(intent.getSerializableExtra("url") instanceof NewsContentBean);
		assertEquals("0", intent.getStringExtra("position"));

		BrowseImageActivity browse = Robolectric.buildActivity(BrowseImageActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView counter = (TextView) browse.findViewById(R.id.textView5);
		// Index 0 of two photos shows as 1/2, so the counter is one-based.
		assertEquals("1/2", counter.getText().toString());
		View flow = browse.findViewById(R.id.viewflow);
		// A leftward swipe of 200 px over 30 ms moves to the next photo and turns the counter to
		// 2/2.
		flow.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 300, 100, 0));
		flow.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 200, 100, 10));
		flow.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, 100, 20));
		flow.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 100, 100, 30));
		assertEquals("2/2", counter.getText().toString());
	}

	@Test
	public void backButtonFadesOnLongSwipes() throws Exception {
		// No sign-in or article is needed: only the touch handling on the WebView is checked, with
		// article id "0".
		ReadActivity read = Robolectric.buildActivity(ReadActivity.class, new Intent().putExtra("nid", "0")).setup().get();
		View web = read.findViewById(R.id.webview);
		final View back = read.findViewById(R.id.button);
		// 80 px up does nothing, 81 fades the button out, a swipe down brings it back
		web.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 400, 0));
		// An 80 px upward swipe (400 to 320) sits at the threshold and must not start any
		// animation on the button.
		web.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 50, 320, 10));
		assertTrue(back.getAnimation() == null);
		web.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 400, 20));
		// One more pixel (400 to 319) passes the threshold; the fade ends later, so the test waits
		// for INVISIBLE.
		web.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 50, 319, 30));
		waitFor(new Condition() {
			public boolean met() {
				return back.getVisibility() == View.INVISIBLE;
			}
		});
		web.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 50, 100, 40));
		// A 200 px downward swipe restores the button at once; the check is made without waiting.
		web.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 50, 300, 50));
		assertEquals(View.VISIBLE, back.getVisibility());
	}

	@Test
	public void pullReloadsListEvenAfterFailure() throws Exception {
		SlidingMenuActivity menu = Robolectric.setupActivity(SlidingMenuActivity.class);
		// Waiting for the start-up load's toast keeps that load from overlapping the pull below.
		waitToast("complate");
		server.stop();
		View scroll = menu.findViewById(R.id.scrollview1);
		// From 450 to 1250 is 800 px, which moves the list 240 px; with the server down, the
		// refresh must end in the toast "false".
		pull(scroll, 1250);
		waitToast("false");
		// the failure must end the refresh, or the list stays locked
		startServer();
		signIn();
		addArticle("new", "x", 2, "published", null, null, new HashMap<String, String>());
		pull(scroll, 1250);
		// After the restart, the list holds only the one article added after it.
		waitRows(menu, 1);

		// a tap below the row after the pull starts no new one: the list settles at rest
		View list = rows(menu);
		scroll.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 450, 0));
		scroll.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 100, 450, 10));
		// settle reads the animation the list holds last; after a plain tap, that animation must
		// end at Y offset 0.
		assertEquals(0f, settle(list)[1], 0);
		// a short pull once the header is gone settles from where it was dragged to
		pull(scroll, 550);
		// From 450 to 550 is 100 px, and 30% of that gives the start offset of 30; getTop stays 0
		// because the move is drawn by the animation, not by layout.
		assertEquals(30f, settle(list)[0], 0);
		assertEquals(0, list.getTop());

		// a list view made again, without a new fragment, is filled again
		NewsFragment news = (NewsFragment) menu.getSupportFragmentManager().findFragmentById(R.id.container);
		// Detaching and attaching the same fragment rebuilds its view, so the list layout becomes
		// a new object while the fragment object stays.
		menu.getSupportFragmentManager().beginTransaction().detach(news).commit();
		shadowOf(Looper.getMainLooper()).idle();
		menu.getSupportFragmentManager().beginTransaction().attach(news).commit();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list != rows(menu));
		waitRows(menu, 1);
	}

	/** The start and end offsets of the list's settling animation. */
	private static float[] settle(View list) {
		Animation a = list.getAnimation();
		// The animation needs a size before getTransformation; one by one is enough, since only
		// the Y translation is read.
		a.initialize(1, 1, 1, 1);
		Transformation t = new Transformation();
		float[] m = new float[9], r = new float[2];
		// Time 0 gives the start state, and 60000 ms, taken as past the animation's end, gives the
		// end state; MTRANS_Y of each matrix is the list's vertical offset.
		a.getTransformation(0, t);
		t.getMatrix().getValues(m);
		r[0] = m[Matrix.MTRANS_Y];
		a.getTransformation(60000, t);
		t.getMatrix().getValues(m);
		r[1] = m[Matrix.MTRANS_Y];
		return r;
	}

	/**
	 * Only the latest toast counts, so the wait ends when the last toast shown has exactly this
	 * text.
	 */
	private static void waitToast(final String text) throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** A pull from y 450, below the rows, down to y; the list moves by 30% of it. */
	private static void pull(View v, float y) {
		// The zero-distance MOVE at 450 comes before the jump, so the drag covers 450 to y in a
		// single step.
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, 100, 450, 0));
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, 450, 10));
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, 100, y, 20));
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, 100, y, 30));
	}

	@Test
	public void menuSlidesFromEdgeAndHighlightsTags() throws Exception {
		SlidingMenuActivity a = Robolectric.setupActivity(SlidingMenuActivity.class);
		// btn1 gives the "Success" toast at once, without waiting on the server.
		a.findViewById(com.jalviren.androidutils.R.id.btn1).performClick();
		assertEquals("Success", ShadowToast.getTextOfLatestToast());
		final ListView list = (ListView) a.findViewById(R.id.listview);
		waitFor(new Condition() {
			public boolean met() {
				// The tag list fills later, so the test waits until it has two rows.
				return list.getChildCount() == 2;
			}
		});
		View row = list.getChildAt(1);
		assertEquals("国际", ((TextView) row.findViewById(R.id.textView6)).getText().toString());
		// At first the first cell of row 0 is marked; a click on its second cell moves the mark
		// there once the main looper has run.
		assertTrue(selected(list, 0, R.id.relativelayout1) && !selected(list, 0, R.id.relativelayout2));
		list.getChildAt(0).findViewById(R.id.relativelayout2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!selected(list, 0, R.id.relativelayout1) && selected(list, 0, R.id.relativelayout2));

		// a drag from mid-screen leaves the menu shut, one from the left edge opens it
		View behind = a.menu.getChildAt(0);
		// From x 100 nothing slides; from x 5, at the left edge, the same drag opens the menu,
		// showing the view behind and shifting child 1 right.
		drag(a.menu, 100);
		assertEquals(View.INVISIBLE, behind.getVisibility());
		drag(a.menu, 5);
		assertEquals(View.VISIBLE, behind.getVisibility());
		assertTrue(a.menu.getChildAt(1).getTranslationX() > 0);
	}

	private static boolean selected(ListView list, int row, int cell) {
		android.graphics.drawable.Drawable d = list.getChildAt(row).findViewById(cell).getBackground();
		// Compares the resource the background was created from, as recorded by Robolectric's
		// drawable shadow; a null background counts as not selected.
		return d != null && shadowOf(d).getCreatedFromResId() == R.drawable.image_sidebar_selected3x;
	}

	/**
	 * Moves right by 30 and then 250 px in one gesture with y fixed, so the move reads as
	 * sideways, not vertical.
	 */
	private static void drag(View v, float x) {
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_DOWN, x, 300, 0));
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x + 30, 300, 10));
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_MOVE, x + 250, 300, 20));
		v.dispatchTouchEvent(ev(MotionEvent.ACTION_UP, x + 250, 300, 30));
	}
}
