/*
 * Drives EditorActivity under Robolectric through three flows against the test server. The first
 * submits a new article with a cover and a photo. The second saves a draft with inserted images,
 * then drops a second one. The third reopens a server draft and submits it without its cover. Each
 * test signs in, builds the screen with editor() and reaches the pane's popup through popup().
 * After a save it waits in finished() for the screen to close, reads the article back, and uses
 * served() to compare each returned URL with the local file it came from.
 */
package com.jalviren.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.jalviren.android.APICore.API.bean.NodeGetBean;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.CacheManager;
import com.jalviren.android.commons.DraftBeanCacheManager;
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.android.ui.act.EditorActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;

import jp.wasabeef.richeditor.RichEditor;

public class EditorTest extends AppTestBase {

	@Test
	public void newArticleIsSubmittedWithCoverAndPhoto() throws Exception {
		signIn();
		File cover = png("cover.png", 64, 36), photo = png("photo.png", 40, 30);
		// The cover answer below carries a Uri extra under "imageUri", and the photo answer
		// carries the Uri as a string under "bitmap"; both arrive before the body pane is reached.
		EditorActivity a = editor("firstactivity", null);
		// the photo screen's answers, as it broadcasts them
		KancartReceiverManager.sendBroadcast(a, KancartReceiverManager.Action.ACTION_GET_COVER,
				new Intent().putExtra("imageUri", Uri.fromFile(cover)));
		KancartReceiverManager.sendBroadcast(a, KancartReceiverManager.Action.ACTION_GET_PHOTO,
				new Intent().putExtra("bitmap", Uri.fromFile(photo).toString()));
		// This click leaves the title pane; popup() clicks button2 again, now on the body pane, to
		// open its popup.
		a.findViewById(R.id.button2).performClick();
		View pop = popup(a);
		// btn1 saves a draft, but with an empty title it is refused with this toast and the screen
		// stays open, so the same popup view serves for btn2.
		pop.findViewById(R.id.btn1).performClick();
		assertEquals("请输入文章标题", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.edittext1)).setText("新标题");
		((EditText) a.findViewById(R.id.edittext2)).setText("新摘要");
		// btn2 submits for review, which the server records as state "needs_review".
		pop.findViewById(R.id.btn2).performClick();
		finished(a);
		NodeGetBean n = getArticle("1");
		assertEquals("新标题", n.getTitle());
		assertEquals("新摘要", n.getSummary());
		assertEquals("needs_review", n.getState());
		// The photo is the whole body, so it becomes the placeholder <img0>, whose ref ties it to
		// the first img entry; the cover goes to main_picture, not into the body.
		assertEquals("<img0>", n.getBody());
		assertEquals("<img0>", n.getImg().get(0).getRef());
		served(n.getImg().get(0).getSrc(), photo);
		served(n.getMain_picture(), cover);
	}

	@Test
	public void draftKeepsPhotoRefsAndDropFinishes() throws Exception {
		signIn();
		File png = png("a.png", 20, 20), jpg = png("b.jpg", 30, 20);
		EditorActivity a = editor("firstactivity", null);
		((EditText) a.findViewById(R.id.edittext1)).setText("草稿");
		a.findViewById(R.id.button2).performClick();
		RichEditor ed = (RichEditor) a.findViewById(R.id.editor);
		ed.insertHTML("<p>文</p>");
		// file:// and plain paths become photos; a tag with neither .png nor .jpg a space
		ed.insertImage(Uri.fromFile(png).toString(), "a");
		ed.insertImage(jpg.getPath(), "b");
		ed.insertImage("http://x/c.gif", "c");
		popup(a).findViewById(R.id.btn1).performClick();
		finished(a);
		NodeGetBean n = getArticle("1");
		assertEquals("draft", n.getState());
		assertEquals("<p>文</p><img0><img1> ", n.getBody());
		assertEquals(2, n.getImg().size());
		served(n.getImg().get(0).getSrc(), png);
		served(n.getImg().get(1).getSrc(), jpg);
		// the title pane's back popup drops the draft
		ActivityController<EditorActivity> c = Robolectric.buildActivity(EditorActivity.class,
				new Intent().putExtra("fromwhere", "firstactivity")).setup();
		a = c.get();
		((EditText) a.findViewById(R.id.edittext1)).setText("丢弃");
		a.findViewById(R.id.button4).performClick();
		// btn2 of the title pane's back popup drops instead of saving, so nothing is uploaded and
		// the draft cache is emptied.
		popup(a).findViewById(R.id.btn2).performClick();
		assertTrue(a.isFinishing());
		assertNull(CacheManager.draftBeanCache.get());
		// once gone, its panes no longer take the photo screen's broadcasts
		int photos = receivers(KancartReceiverManager.Action.ACTION_GET_PHOTO);
		int covers = receivers(KancartReceiverManager.Action.ACTION_GET_COVER);
		// The counts are compared with their values before, since the first activity was only
		// finished, not destroyed; destroying this one must remove exactly one receiver per
		// action.
		c.destroy();
		assertEquals(photos - 1, receivers(KancartReceiverManager.Action.ACTION_GET_PHOTO));
		assertEquals(covers - 1, receivers(KancartReceiverManager.Action.ACTION_GET_COVER));
	}

	@Test
	public void editLoadsPhotosAndRemovesCover() throws Exception {
		signIn();
		File photo = png("p.png", 40, 30);
		HashMap<String, String> ext = new HashMap<String, String>(), files = new HashMap<String, String>();
		ext.put("images[0][ref]", "<img0>");
		ext.put("images[0][name]", "<img0>");
		files.put("<img0>", photo.getPath());
		// The server draft gets a cover file and one photo under <img0>, described by the
		// images[0] form fields in ext and tied to its local file in files.
		addArticle("旧", "<p>正文</p><img0>", null, "draft", png("c.png", 64, 36).getPath(), ext, files);
		final EditorActivity a = editor("draftbox", "1");
		// The editor is expected to save photo 0 under this name in its SD image cache, and the
		// body's src then points at it.
		final File local = new File(a.getSDImageCachePath() + "load0.png");
		waitFor(new Condition() {
			public boolean met() {
				String cover = DraftBeanCacheManager.getDraftCache().getCoverImage();
				String body = DraftBeanCacheManager.getDraftCache().getBody();
				// Loading is done once the cover is no longer an http URL and the body's img src
				// names the local copy of the photo.
				return cover != null && !cover.startsWith("http") && body != null
						&& body.contains("src=\"" + local.getPath() + "\"");
			}
		});
		assertTrue(new File(DraftBeanCacheManager.getDraftCache().getCoverImage()).isFile());
		assertEquals("旧", ((EditText) a.findViewById(R.id.edittext1)).getText().toString());
		assertEquals("summary of 旧", ((EditText) a.findViewById(R.id.edittext2)).getText().toString());
		// Advancing the clock 300 ms lets delayed main-looper work run before btn5's visibility is
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		View cancel = a.findViewById(R.id.btn5);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		// btn5 removes the cover, which is why main_picture comes back as an empty string.
		cancel.performClick();
		a.findViewById(R.id.button2).performClick();
		popup(a).findViewById(R.id.btn2).performClick();
		finished(a);
		NodeGetBean n = getArticle("1");
		assertEquals("", n.getMain_picture());
		assertEquals("needs_review", n.getState());
		// The reloaded photo comes back wrapped in a centered div, with the placeholder in place
		// of its local src.
		assertEquals("<p>正文</p><div style=\"text-align:center\"><img0></div>", n.getBody());
		// The upload is read from the downloaded copy.
		served(n.getImg().get(0).getSrc(), local);
	}

	private static EditorActivity editor(String fromwhere, String nid) {
		Intent i = new Intent().putExtra("fromwhere", fromwhere).putExtra("nid", nid);
		EditorActivity a = Robolectric.buildActivity(EditorActivity.class, i).setup().get();
		// setup() runs the activity up to resumed; idling then runs whatever it posted to the main
		// looper.
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Opens the popup of the current pane (button2 on the body pane). */
	private static View popup(EditorActivity a) {
		a.findViewById(R.id.button2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	private static void finished(final EditorActivity a) throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				// Finishing is the signal that the save completed; the toast and the cleared draft
				// cache are checked only after it.
				return a.isFinishing();
			}
		});
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
		assertNull(CacheManager.draftBeanCache.get());
	}

	/** The URL serves the bytes of the file. */
	private void served(String url, File file) throws Exception {
		assertTrue(url, url.startsWith(server.getBaseUrl() + "/files/"));
		assertArrayEquals(Files.readAllBytes(file.toPath()), fetch(url));
	}
}
