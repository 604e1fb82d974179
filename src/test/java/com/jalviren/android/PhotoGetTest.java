/*
 * Checks how the photo screen turns a picked or taken picture into a cover or a body image. Each
 * test builds PhotoGetActivity with "fromwhere" naming the requesting screen and clicks an option
 * of its CustomerDialog. It then plays the outside apps itself: started() waits for each launched
 * intent, receiveResult() answers it, and cropTo() writes the cropped file where the crop intent
 * asks. An EditorActivity built first takes the resulting broadcast, so the draft cache and the
 * editor's views show the outcome. width() reads image widths to check the shrinking.
 */
package com.jalviren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.DraftBeanCacheManager;
import com.jalviren.android.ui.act.EditorActivity;
import com.jalviren.android.ui.act.PhotoGetActivity;
import com.jalviren.android.views.CustomerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** PhotoGetActivity is never destroyed: its onDestroy ends the process. */
public class PhotoGetTest extends AppTestBase {

	@Test
	public void galleryPhotoIsShrunkCroppedAndBecomesCover() throws Exception {
		// Built first so that its receivers are registered when the photo screen broadcasts the
		// cover.
		EditorActivity editor = editor();
		File picked = png("big.png", 1000, 1000);
		PhotoGetActivity p = photo("TitelEditorActivity");
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof CustomerDialog);
		assertEquals("上传照片", text(d, R.id.dialog_title));
		assertEquals("选择本地图片", text(d, R.id.dialog_first));
		assertEquals("拍照", text(d, R.id.dialog_second));
		assertEquals("取消", text(d, R.id.dialog_third));
		d.findViewById(R.id.dialog_first).performClick();
		Intent chooser = started(p);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The gallery option goes through a chooser that wraps an ACTION_PICK intent.
		assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(p).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = started(p);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// a shrunk copy, by the width of the square photo; the user's own file stays as it was
		assertTrue(!crop.getData().equals(Uri.fromFile(picked)));
		// Worked case: the 1000×1000 pick is copied 500 px wide, half its width, while the
		// original stays 1000.
		assertEquals(500, width(crop.getData().getPath()));
		assertEquals(1000, width(picked));
		// A cover request crops to 16:9; 562 matches 1000 × 9 / 16 = 562.5 with the fraction
		// dropped.
		assertEquals(16, crop.getIntExtra("aspectX", 0));
		assertEquals(9, crop.getIntExtra("aspectY", 0));
		assertEquals(1000, crop.getIntExtra("outputX", 0));
		assertEquals(562, crop.getIntExtra("outputY", 0));
		String out = cropTo(crop);
		// Null result data is enough; the output is read from the file.
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
		// The screen finishes after a delay, which 400 ms covers.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(p.isFinishing());
		assertEquals(out, DraftBeanCacheManager.getDraftCache().getCoverImage());
		ImageView cover = (ImageView) ((ViewGroup) editor.findViewById(R.id.asyncimageview1)).getChildAt(0);
		// The editor shows the 64 px crop output, not the 500 px copy.
		assertEquals(64, ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth());
		// With a cover set, the editor shows btn5, the button that removes it.
		assertEquals(View.VISIBLE, editor.findViewById(R.id.btn5).getVisibility());
	}

	@Test
	public void cameraPhotoIsCroppedAndInsertedInBody() throws Exception {
		// The camera option needs mounted external storage; with it removed, it only toasts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		editor();
		PhotoGetActivity p = photo("RichEditorActivity");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_second).performClick();
		Intent capture = started(p);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri shot = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The test plays the camera, writing a 450×1600 picture to the output Uri.
		Files.copy(png("shot.png", 450, 1600).toPath(), new File(shot.getPath()).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		shadowOf(p).receiveResult(capture, Activity.RESULT_OK, null);
		Intent crop = started(p);
		// The crop reads the camera file in place, without a copy, and that file is shrunk to 225
		// px, half of 450.
		assertEquals(shot, crop.getData());
		assertEquals(225, width(shot.getPath()));
		// A body photo gets no fixed crop aspect.
		assertFalse(crop.hasExtra("aspectX"));
		String out = cropTo(crop);
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("<img style=\"width: 95%\" src=\"file://" + out + "\" alt=\"dachshund\">",
				DraftBeanCacheManager.getDraftCache().getBody());
	}

	@Test
	public void providerPhotoWithoutPathIsCopied() throws Exception {
		// Queries to the "photos" provider return a null path, so the picture can only be read as
		// a stream, which the shadow resolver supplies.
		Robolectric.setupContentProvider(NoPathProvider.class, "photos");
		Uri uri = Uri.parse("content://photos/1");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri,
				new FileInputStream(png("p.png", 960, 540)));
		PhotoGetActivity p = photo("RichEditorActivity");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_first).performClick();
		shadowOf(p).receiveResult(started(p), Activity.RESULT_OK, new Intent().setData(uri));
		// The picture is copied and shrunk from 960 to 480 px wide before the crop.
		assertEquals(480, width(started(p).getData().getPath()));
	}

	/** A gallery whose rows name no file. */
	public static class NoPathProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// A single null value, sized for a one-column projection.
			c.addRow(new Object[] { null });
			return c;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void noCardToastsAndCancelCloses() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		PhotoGetActivity p = photo("RichEditorActivity");
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_second).performClick();
		assertEquals("请安装扩展卡", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// Advancing 400 ms shows that no camera intent starts later either.
		assertNull(shadowOf(p).getNextStartedActivity());
		p = photo("RichEditorActivity");
		// dialog_third cancels, and the screen finishes after a delay.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_third).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertTrue(p.isFinishing());
	}

	private static EditorActivity editor() {
		return Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("fromwhere", "firstactivity"))
				.setup().get();
	}

	private static PhotoGetActivity photo(String fromwhere) {
		return Robolectric.buildActivity(PhotoGetActivity.class, new Intent().putExtra("fromwhere", fromwhere))
				.setup().get();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** The next activity p starts, once its delayed or background work has run. */
	private static Intent started(final Activity p) throws Exception {
		// A one-element array carries the intent out of the anonymous Condition, which can only
		// capture effectively final locals.
		final Intent[] r = new Intent[1];
		waitFor(new Condition() {
			public boolean met() {
				// Each poll moves the clock 100 ms so delayed work runs; getNextStartedActivity
				// removes the intent from the queue, so it is kept in r.
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				return (r[0] = shadowOf(p).getNextStartedActivity()) != null;
			}
		});
		return r[0];
	}

	/** Writes a 64 px wide photo where the crop is to put its output, as the crop app would. */
	private static String cropTo(Intent crop) throws Exception {
		String out = ((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
		Files.copy(png("crop.png", 64, 36).toPath(), new File(out).toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		return out;
	}

	private static int width(String path) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Only the bounds are decoded, so outWidth is set without loading the pixels.
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, o);
		return o.outWidth;
	}

	private static int width(File f) {
		return width(f.getPath());
	}
}
