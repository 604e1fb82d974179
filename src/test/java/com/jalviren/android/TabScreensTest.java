/*
 * Robolectric tests of the tab screens. MainActivity and MenuActivity show a bottom menubar whose
 * tabs switch fragment pages, and the tests check how back presses differ between the two. A
 * logout broadcast must finish MenuActivity, and ChangeSucDialog must close on its own timer. tab
 * finds tabs by their position in the view tree, and click idles the main looper so committed
 * fragment transactions have run before each check.
 */
package com.jalviren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.android.ui.act.MainActivity;
import com.jalviren.android.ui.act.MenuActivity;
import com.jalviren.android.views.ChangeSucDialog;
import com.jalviren.androidutils.activity.menubar.MenubarController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class TabScreensTest extends AppTestBase {

	/** Tab i of the bottom menubar (a LinearLayout holding an icon and a text). */
	private static ViewGroup tab(Activity a, int i) {
		// Walks from android.R.id.content to the layout's root and then to its child 1, the
		// menubar; the path depends on that child order.
		ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return (ViewGroup) ((ViewGroup) root.getChildAt(1)).getChildAt(i);
	}

	private static void click(View v) {
		v.performClick();
		// Idling runs the fragment transaction the click commits before the next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainActivitySwitchesTabsAndBackOnlyToasts() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("首页", ((TextView) tab(a, 0).getChildAt(1)).getText().toString());
		assertEquals("我的", ((TextView) tab(a, 1).getChildAt(1)).getText().toString());
		click(tab(a, 1));
		click(tab(a, 0));
		// the page of tab 1 was added once, then hidden again when tab 0 came back
		ViewGroup pages = (ViewGroup) a.findViewById(MenubarController.CONTAINER_ID);
		// Two pages, not three: going back to tab 0 reuses its page, and tab 1's page stays as a
		// GONE child.
		assertEquals(2, pages.getChildCount());
		assertEquals(View.VISIBLE, pages.getChildAt(0).getVisibility());
		assertEquals(View.GONE, pages.getChildAt(1).getVisibility());
		// Back on MainActivity only shows the toast "Top" and does not finish the activity.
		a.onBackPressed();
		assertEquals("Top", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
	}

	@Test
	public void menuActivityPageShowsUserAndBackExitsFromTabZero() throws Exception {
		signIn();
		MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		Fragment first = a.getCurrentPage();
		click(tab(a, 1));
		assertEquals(1, a.getCurrentPageIndex());
		// Switching tabs hides the old fragment instead of removing it.
		assertTrue(first.isHidden());
		View page = a.getCurrentPage().getView();
		final TextView result = (TextView) page.findViewById(com.jalviren.androidutils.R.id.textview1);
		// The page's btn1 fetches the signed-in user; the reply reaches textview1 later, hence the
		// wait, and must contain the JSON username editor.
		click(page.findViewById(com.jalviren.androidutils.R.id.btn1));
		waitFor(new Condition() {
			public boolean met() {
				return result.length() > 0;
			}
		});
		assertTrue(result.getText().toString(), result.getText().toString().contains("\"username\":\"editor\""));

		// From tab 1, back returns to tab 0; only from tab 0 does back start the exit sequence,
		// and its first press shows a toast without finishing.
		a.onBackPressed();
		assertEquals(0, a.getCurrentPageIndex());
		a.onBackPressed();
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("再按一次退出"));
		assertFalse(a.isFinishing());
		Thread.sleep(300); // a person's second press; the window opens on a pool thread
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}

	@Test
	public void logoutBroadcastClosesMenuActivity() {
		MenuActivity a = Robolectric.buildActivity(MenuActivity.class).setup().get();
		// Idling delivers the broadcast to its receiver on the main thread.
		KancartReceiverManager.sendBroadcast(a, KancartReceiverManager.Action.ACTION_LOGOUT);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void changeSucDialogClosesItselfAfterItsTime() throws Exception {
		FragmentActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ChangeSucDialog dialog = new ChangeSucDialog(a);
		long start = System.nanoTime();
		// show takes the time in ms; the elapsed time is measured from just before the call.
		dialog.show(400);
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(a.getString(R.string.change_success), ((TextView) content.getChildAt(0)).getText().toString());
		dialog.onBackPressed(); // not cancelable: only the timer closes it
		assertTrue(dialog.isShowing());
		waitFor(new Condition() {
			public boolean met() {
				return !dialog.isShowing();
			}
		});
		long ms = (System.nanoTime() - start) / 1000000;
		assertTrue(ms + " ms", ms >= 400 && ms < 2500); // its own time, not the default 3 s
		// shown again, it closes itself again
		dialog.show(100);
		assertTrue(dialog.isShowing());
		waitFor(new Condition() {
			public boolean met() {
				return !dialog.isShowing();
			}
		});
	}
}
