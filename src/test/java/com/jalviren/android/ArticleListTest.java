/*
 * Robolectric tests of FirstActivity's three article tabs against the AppTestBase server: which
 * page shows after each tab click, how rows load, open the editor, reload on resume or pull-down,
 * and page on reaching the last row, and how ReleasedNewsAdapter fills and reuses a row. Helpers
 * find tab i's page, its PullToRefreshListView and the inner ListView, and wait through waitFor
 * until a row count, a top title or the end of a refresh appears. Articles are added through the
 * app's own API before the activity is built or resumed, so each load sees them.
 */
package com.jalviren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalviren.android.APICore.API.bean.NodeBean;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.ui.act.EditorActivity;
import com.jalviren.android.ui.act.FirstActivity;
import com.jalviren.android.ui.act.adapter.ReleasedNewsAdapter;
import com.stay.pull.lib.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

public class ArticleListTest extends AppTestBase {

	private FirstActivity act;

	/** The page of tab i (container children: submitted, released, drafts). */
	private View page(int i) {
		return ((ViewGroup) act.findViewById(R.id.container)).getChildAt(i);
	}

	private PullToRefreshListView pull(int i) {
		return (PullToRefreshListView) page(i).findViewById(R.id.newslistView);
	}

	private ListView list(int i) {
		return pull(i).getRefreshableView();
	}

	/**
	 * Waits for exactly n rows; a count that passes n never satisfies it, so the wait then times
	 * out.
	 */
	private void rows(final int i, final int n) throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				return list(i).getCount() == n;
			}
		});
	}

	/** Waits for page 1 of the released list, led by the given title. */
	private void top(final String title) throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				// Ten rows make a full page 1; the title check tells a reloaded page from the old
				// one.
				return list(1).getCount() == 10 && title(1, 0).equals(title);
			}
		});
	}

	private String title(int i, int row) {
		return ((NodeBean) list(i).getAdapter().getItem(row)).getTitle();
	}

	/** Scrolls tab i's list to its last row; the layout reports it. */
	private void showLast(int i) {
		// Selecting the last row and running the looper lets the list's scroll handling reach the
		// end, which brings the next page or the no-more toast.
		list(i).setSelection(list(i).getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void touch(int i, int action, float y) {
		long t = SystemClock.uptimeMillis();
		// Events go to the PullToRefreshListView wrapper at x 50, so it sees the whole pull
		// gesture.
		pull(i).dispatchTouchEvent(MotionEvent.obtain(t, t, action, 50, y, 0));
	}

	/** Pulls tab i's list down from its top. */
	private void pullDown(int i) {
		touch(i, MotionEvent.ACTION_DOWN, 10);
		touch(i, MotionEvent.ACTION_MOVE, 40);
		// Down at y 10, a small move to 40, then 310, and release there; the refresh must already
		// be running when UP returns.
		touch(i, MotionEvent.ACTION_MOVE, 310);
		touch(i, MotionEvent.ACTION_UP, 310);
		assertTrue(pull(i).isRefreshing());
	}

	private void refreshEnds(final int i) throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				return !pull(i).isRefreshing();
			}
		});
	}

	private void add(String title, String state) throws Exception {
		// Tag 1, body "body", and no cover, extra fields or files.
		addArticle(title, "body", 1, state, null, null, null);
	}

	@Test
	public void tabsShowTheirListsAndRowOpensEditor() throws Exception {
		signIn();
		add("p1", "published");
		add("d1", "draft");
		ActivityController<FirstActivity> ctl = Robolectric.buildActivity(FirstActivity.class).setup();
		act = ctl.get();
		// With one published article, the released tab (page 1) loads and is shown first.
		rows(1, 1);
		// Clicking the tab already shown must leave the page visibility as it was.
		act.findViewById(R.id.issue).performClick(); // the tab already shown
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(1).getVisibility());
		assertEquals(View.GONE, page(0).getVisibility());

		act.findViewById(R.id.submit).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(0).getVisibility());
		assertEquals(View.GONE, page(1).getVisibility());
		final View tip = page(0).findViewById(com.jalviren.androidutils.R.id.textview1);
		// The submitted tab has no rows, so its empty-list tip must appear.
		waitFor(new Condition() {
			public boolean met() {
				return tip.getVisibility() == View.VISIBLE;
			}
		});

		act.findViewById(R.id.draft).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, page(2).getVisibility());
		assertEquals(View.GONE, page(0).getVisibility());
		rows(2, 1);
		assertEquals("d1", title(2, 0));
		list(2).performItemClick(list(2).getChildAt(0), 0, 0);
		Intent intent = nextStarted(act, EditorActivity.class);
		// On this fresh server the draft added second gets nid "2"; the editor is told it came
		// from the draft box.
		assertEquals("2", intent.getStringExtra("nid"));
		assertEquals("draftbox", intent.getStringExtra("fromwhere"));

		// back from the editor, the lists load page 1 again
		add("d2", "draft");
		// pause then resume stands for coming back from the editor; the drafts list reloads page 1
		// with the newest draft first.
		ctl.pause().resume();
		rows(2, 2);
		assertEquals("d2", title(2, 0));
		// the drafts page too: the last of all rows toasts, and a later total brings page 2
		for (int i = 3; i <= 10; i++) {
			add("d" + i, "draft");
		}
		ctl.pause().resume();
		// Ten drafts fill page 1; reaching the last row with nothing more gives the toast.
		rows(2, 10);
		showLast(2);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());
		add("d11", "draft");
		ctl.pause().resume();
		// A later resume reloads page 1 with d11 on top; showing the last row then fetches page 2,
		// so the list reaches 11 rows.
		waitFor(new Condition() {
			public boolean met() {
				return title(2, 0).equals("d11");
			}
		});
		showLast(2);
		rows(2, 11);

		// a screen made again (rotation) holds the three lists once, the released one shown
		act = ctl.recreate().get();
		assertEquals(3, ((ViewGroup) act.findViewById(R.id.container)).getChildCount());
		assertEquals(View.VISIBLE, page(1).getVisibility());
		assertEquals(View.GONE, page(0).getVisibility());
		assertEquals(View.GONE, page(2).getVisibility());
	}

	@Test
	public void pullEndsWhenTheServerFailsOrHasNoRows() throws Exception {
		signIn();
		add("s1", "needs_review");
		act = Robolectric.buildActivity(FirstActivity.class).setup().get();
		act.findViewById(R.id.submit).performClick();
		rows(0, 1);
		// With the server stopped the pull's request fails, yet the refresh must still end, with
		// the failure toast.
		server.stop();
		ShadowToast.reset();
		pullDown(0);
		refreshEnds(0);
		assertEquals("加载失败", ShadowToast.getTextOfLatestToast());
		// a new server without the article: the pull ends on the empty page too
		startServer();
		signIn();
		pullDown(0);
		refreshEnds(0);
		// An empty answer ends the pull and shows the empty-list tip.
		assertEquals(View.VISIBLE, page(0).findViewById(com.jalviren.androidutils.R.id.textview1).getVisibility());
	}

	@Test
	public void releasedPagesOnLastRowAfterResumeAndPull() throws Exception {
		signIn();
		for (int i = 1; i <= 10; i++) {
			add("p" + i, "published");
		}
		ActivityController<FirstActivity> ctl = Robolectric.buildActivity(FirstActivity.class).setup();
		act = ctl.get();
		rows(1, 10);
		// Exactly ten rows: the last row gives the toast instead of page 2.
		showLast(1);
		assertEquals("没有更多了", ShadowToast.getTextOfLatestToast());

		// back on the screen: page 1 again, then page 2 from the last row
		add("p11", "published");
		ctl.pause().resume();
		top("p11");
		showLast(1);
		rows(1, 11);

		// a pull from the top reloads page 1, and paging starts again
		add("p12", "published");
		// Back to the top so the pull starts at the head of the list.
		list(1).setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		pullDown(1);
		top("p12");
		// top returns only once the reload has replaced page 1; by then the refresh must have
		// ended.
		assertTrue(!pull(1).isRefreshing());
		showLast(1);
		rows(1, 12);

		add("p13", "published");
		ctl.pause().resume();
		top("p13");
		showLast(1);
		rows(1, 13);
	}

	@Test
	public void adapterKeepsRowHolderAndFormatsRow() {
		Gson gson = new Gson();
		// Gson's lenient reading accepts the unquoted keys and single quotes here.
		NodeBean a = gson.fromJson("{nid:'1',title:'A',summary:'sa',main_picture:'',state:'rejected',"
				+ "changed_time:'2024-05-06 07:08:09'}", NodeBean.class);
		// b has a picture URL and no summary, a has an empty picture; the checks expect the
		// picture view hidden for a and shown for b.
		NodeBean b = gson.fromJson("{nid:'2',title:'B',main_picture:'" + server.getBaseUrl() + "/none.png',state:'published',"
				+ "changed_time:'2023-01-02 03:04:05'}", NodeBean.class);
		ReleasedNewsAdapter adapter = new ReleasedNewsAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(a, b));
		FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
		View row = adapter.getView(0, null, parent);
		Object holder = row.getTag();
		assertEquals("A", text(row, com.jalviren.androidutils.R.id.textview1));
		// The row shows the changed time as a two-digit year through minutes, three spaces, then
		// the summary; b has no summary, so its line ends in the spaces.
		assertEquals("24-05-06 07:08   sa", text(row, R.id.textview2));
		// textview3 shows for the rejected row and hides for the published one.
		assertEquals(View.VISIBLE, row.findViewById(R.id.textview3).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.imageview1).getVisibility());

		// Passed row as convertView, getView must return that same view with the same tag and
		// refill every field for b.
		assertSame(row, adapter.getView(1, row, parent));
		assertSame(holder, row.getTag());
		assertEquals("B", text(row, com.jalviren.androidutils.R.id.textview1));
		assertEquals("23-01-02 03:04   ", text(row, R.id.textview2));
		assertEquals(View.GONE, row.findViewById(R.id.textview3).getVisibility());
		assertEquals("a recycled row shows its picture", View.VISIBLE, row.findViewById(R.id.imageview1).getVisibility());
		// A newly built row gets its own holder.
		assertNotSame(holder, adapter.getView(0, null, parent).getTag());
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
