/*
 * Covers the two-screen editor: TitelEditorActivity for title, summary and cover, and
 * RichEditorActivity for a body that holds photos as ImageSpans. The screens share the draft
 * through CacheManager.draftBeanCache, which seed() replaces before a body screen is built and
 * which dropping empties. rich() opens an edit when a nid is given and a new article otherwise.
 * click() presses a button of the latest popup after asserting it is showing. article() waits
 * until a save opens FirstActivity, then reads the stored article back from the server.
 */
package com.jalviren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.jalviren.android.APICore.API.bean.DraftBean;
import com.jalviren.android.APICore.API.bean.ImageBean;
import com.jalviren.android.APICore.API.bean.NodeGetBean;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.CacheManager;
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.android.ui.act.FirstActivity;
import com.jalviren.android.ui.act.PhotoGetActivity;
import com.jalviren.android.ui.act.RichEditorActivity;
import com.jalviren.android.ui.act.TitelEditorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.HashMap;


public class OldEditorTest extends AppTestBase {

	@Test
	public void titleEditorSavesNewDraftWithCover() throws Exception {
		signIn();
		TitelEditorActivity act = Robolectric.buildActivity(TitelEditorActivity.class,
				new Intent().putExtra("fromwhere", "firstactivity")).setup().get();
		// Without a title, button2 only toasts and opens nothing.
		act.findViewById(R.id.button2).performClick();
		assertEquals("请输入文章标题", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(act).getNextStartedActivity());
		act.findViewById(R.id.btn4).performClick();
		// btn4 asks PhotoGetActivity for a cover, naming this screen as the requester.
		assertEquals("TitelEditorActivity", nextStarted(act, PhotoGetActivity.class).getStringExtra("fromwhere"));
		File cover = png("cover.png", 40, 30);
		KancartReceiverManager.sendBroadcast(act, KancartReceiverManager.Action.ACTION_GET_COVER,
				new Intent().putExtra("imageUri", Uri.fromFile(cover)));
		// Idling delivers the broadcast; the cover is kept as a plain file path in the draft
		// cache.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(cover.getPath(), CacheManager.draftBeanCache.get().getCoverImage());
		((EditText) act.findViewById(R.id.edittext1)).setText("T1");
		((EditText) act.findViewById(R.id.edittext2)).setText("S1");
		act.findViewById(R.id.button2).performClick();
		// With a title, button2 opens the body screen and passes on the original "fromwhere".
		assertEquals("firstactivity", nextStarted(act, RichEditorActivity.class).getStringExtra("fromwhere"));
		// back: popup, save draft
		act.findViewById(R.id.button4).performClick();
		// btn1 of the back popup saves a draft, uploading the cover.
		click(R.id.btn1);
		NodeGetBean node = article(act, "1");
		assertEquals("T1 S1 draft", node.getTitle() + " " + node.getSummary() + " " + node.getState());
		assertTrue(fetch(node.getMain_picture()).length > 0);
	}

	@Test
	public void titleEditorUpdatesLoadedArticleAndDrops() throws Exception {
		signIn();
		File photo = png("p.png", 40, 30);
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("<img0>", photo.getPath());
		// The server article starts as needs_review with one photo file under <img0>.
		addArticle("Old", "<p>body</p><img0>", null, "needs_review", null, null, files);
		TitelEditorActivity act = Robolectric.buildActivity(TitelEditorActivity.class,
				new Intent().putExtra("fromwhere", "edit").putExtra("nid", "1")).setup().get();
		final EditText title = act.findViewById(R.id.edittext1);
		// The title arrives from the server asynchronously, so the test waits for it.
		waitFor(new Condition() {
			public boolean met() {
				return title.getText().toString().equals("Old");
			}
		});
		assertEquals("summary of Old", ((EditText) act.findViewById(R.id.edittext2)).getText().toString());
		act.onBackPressed();
		// btn3 closes the back popup without acting.
		click(R.id.btn3);
		assertTrue(!shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		title.setText("New");
		act.onBackPressed();
		// btn1 saves a draft with only the new title; summary and body stay as the server had
		// them.
		click(R.id.btn1);
		NodeGetBean node = article(act, "1");
		// the server's body and its photo stay
		assertEquals("New summary of Old <p>body</p><img0> draft", node.getTitle() + " " + node.getSummary() + " "
				+ node.getBody() + " " + node.getState());
		// The served photo has the length of the file given to addArticle.
		assertEquals(photo.length(), fetch(node.getImg().get(0).getSrc()).length);
		// drop: the draft goes, the screen closes
		title.setText("X");
		act.onBackPressed();
		// btn2 drops: the cache is cleared and the screen finishes with no save.
		click(R.id.btn2);
		assertNull(CacheManager.draftBeanCache.get());
		assertTrue(act.isFinishing());
	}

	@Test
	public void richEditorBackKeepsBodyAndSubmitsPhotos() throws Exception {
		signIn();
		seed("T2");
		RichEditorActivity a = rich(null);
		EditText body = a.findViewById(R.id.edittext1);
		body.setText("hello");
		// The cursor sits after "hello" (5 characters), so the photo's ImageSpan follows the text.
		body.setSelection(5);
		File photo = png("p.png", 40, 30);
		// Here the photo answer is a plain file path under "bitmap".
		KancartReceiverManager.sendBroadcast(a, KancartReceiverManager.Action.ACTION_GET_PHOTO,
				new Intent().putExtra("bitmap", photo.getPath()));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, spans(body));
		// button4 closes the body screen without a popup, and the body is kept for the next body
		// screen.
		a.findViewById(R.id.button4).performClick();
		assertTrue(a.isFinishing());
		// a new editor gets the body back
		RichEditorActivity b = rich(null);
		body = b.findViewById(R.id.edittext1);
		// The restored body and its span appear once 1000 ms of main looper time has passed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(body.getText().toString().startsWith("hello"));
		assertEquals(1, spans(body));
		b.findViewById(R.id.button2).performClick();
		// btn2 submits: the title comes from the seeded draft and the span is sent as <img0>.
		click(R.id.btn2);
		NodeGetBean node = article(b, "1");
		assertEquals("T2 needs_review", node.getTitle() + " " + node.getState());
		assertTrue(node.getBody(), node.getBody().contains("hello") && node.getBody().contains("<img0>"));
		assertEquals("<img0>", node.getImg().get(0).getRef());
		assertEquals(photo.length(), fetch(node.getImg().get(0).getSrc()).length);
	}

	@Test
	public void richEditorSavesEditedArticleAsDraft() throws Exception {
		signIn();
		addArticle("Old", "body", null, "needs_review", null, null, null);
		// The seeded title replaces the server's "Old" when saving.
		seed("New");
		RichEditorActivity a = rich("1");
		((EditText) a.findViewById(R.id.edittext1)).setText("text");
		a.findViewById(R.id.button2).performClick();
		// btn1 saves as draft, moving the article from needs_review to draft.
		click(R.id.btn1);
		NodeGetBean node = article(a, "1");
		assertEquals("New draft", node.getTitle() + " " + node.getState());
		assertTrue(node.getBody().contains("text"));
	}

	@Test
	public void richEditorShowsBodyWhenAPhotoFailsAndLetsGoAtDestroy() throws Exception {
		signIn();
		HashMap<String, String> files = new HashMap<String, String>();
		// Worked setup: only <img1> has a file on the server.
		files.put("<img1>", png("p.png", 40, 30).getPath());
		addArticle("T", "<p>a</p><img0><img1>", null, "draft", null, null, files);
		DraftBean d = new DraftBean();
		d.setBody("<p>a</p><img0><img1>");
		d.setImges(getArticle("1").getImg());
		ImageBean missing = new ImageBean();
		missing.setRef("<img0>");
		missing.setSrc(server.getBaseUrl() + "/files/none.png");
		// A first entry for <img0> points at a server file that does not exist, so of the two
		// photos only <img1> can be fetched.
		d.getImges().add(0, missing);
		CacheManager.draftBeanCache.set(d);
		ActivityController<RichEditorActivity> c = Robolectric.buildActivity(RichEditorActivity.class,
				new Intent().putExtra("fromwhere", "edit").putExtra("nid", "1")).setup();
		final EditText body = c.get().findViewById(R.id.edittext1);
		// the photo that comes back is shown, the body with it
		waitFor(new Condition() {
			public boolean met() {
				return body.getText().toString().startsWith("a");
			}
		});
		// Both placeholders still end up as ImageSpans, the failed one included.
		assertEquals(2, spans(body));
		c.destroy();
		// Destroying leaves no receiver for the photo action.
		assertEquals(0, receivers(KancartReceiverManager.Action.ACTION_GET_PHOTO));
	}

	private static void seed(String title) {
		// A fresh draft holding only a title, replacing whatever the cache held.
		DraftBean d = new DraftBean();
		d.setTitle(title);
		CacheManager.draftBeanCache.set(d);
	}

	private static RichEditorActivity rich(String nid) {
		return Robolectric.buildActivity(RichEditorActivity.class, new Intent()
				.putExtra("fromwhere", nid == null ? "firstactivity" : "edit").putExtra("nid", nid)).setup().get();
	}

	/** Clicks a button of the latest popup. */
	private static void click(int id) {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(p.isShowing());
		p.getContentView().findViewById(id).performClick();
	}

	private static int spans(EditText e) {
		// Counts ImageSpans over the whole text.
		return e.getText().getSpans(0, e.length(), ImageSpan.class).length;
	}

	/** Waits for the screen's save (it opens FirstActivity), then reads the article back. */
	private static NodeGetBean article(final Activity act, String nid) throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				// peek leaves the intent queued, so nextStarted() can still check its class.
				return shadowOf(act).peekNextStartedActivity() != null;
			}
		});
		nextStarted(act, FirstActivity.class);
		return getArticle(nid);
	}
}
