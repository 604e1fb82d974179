/*
 * Exercises the login screen as user "editor" against the test server, and the screens it leads
 * to. login() fills the form, clicks sign in and blocks until a toast appears, which marks that
 * the server's answer was handled. signedIn() reads the "isnotfirstopen" preference that the
 * launch and sign-out checks depend on. Outcomes are read from toasts, dialogs, isFinishing() and
 * the intents checked by nextStarted(). The main looper clock is advanced by hand wherever a
 * screen waits before acting.
 */
package com.jalviren.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;

import com.jalviren.android.APICore.API.APIImpl.UserAPI;
import com.jalviren.android.APICore.API.req.LoginReq;
import com.jalviren.android.APICore.IO.ServerConfigLoader;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.context.ContextProperties;
import com.jalviren.android.ui.act.ChangePasswordActivity;
import com.jalviren.android.ui.act.FirstActivity;
import com.jalviren.android.ui.act.UserLoginActivity;
import com.jalviren.androidutils.AES;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign in, the first-login password change, sign out, start-up and the double back exit. */
public class LoginTest extends AppTestBase {

	/** Fills the login form, clicks sign in and waits for the answer's toast. */
	private UserLoginActivity login(String password) throws Exception {
		final UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		((EditText) a.findViewById(R.id.edittext1)).setText("editor");
		((EditText) a.findViewById(R.id.edittext2)).setText(password);
		// Clearing toasts first keeps an older toast from ending the wait before this click's
		// answer arrives.
		ShadowToast.reset();
		a.findViewById(R.id.button2).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return ShadowToast.shownToastCount() > 0;
			}
		});
		return a;
	}

	private static boolean signedIn() {
		// False when the key was never written.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
				.getBoolean("isnotfirstopen", false);
	}

	@Test
	public void firstSignInLeadsToPasswordChange() throws Exception {
		UserLoginActivity a = login("wrong");
		// A wrong password leaves the form open and starts nothing.
		assertFalse(a.isFinishing());
		assertNull(shadowOf(a).getNextStartedActivity());
		assertFalse("a failed sign-in must not count as signed in", signedIn());
		a = login("123456");
		assertTrue(a.isFinishing());
		// The right password closes the form and opens the password change, passing it an
		// "encrypted" extra.
		assertNotNull(nextStarted(a, ChangePasswordActivity.class).getStringExtra("encrypted"));
	}

	@Test
	public void emptyUserNameToasts() {
		UserLoginActivity a = Robolectric.setupActivity(UserLoginActivity.class);
		a.findViewById(R.id.button2).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void laterSignInOpensFirstActivityAndIsRemembered() throws Exception {
		signIn();
		Answer changed = new Answer();
		// The password is changed directly through UserAPI; changed.await() holds the test until
		// the call answers, so the sign-in below can use 654321.
		UserAPI.getInstance(RuntimeEnvironment.getApplication()).changepassword(AES.encrypt("123456", ""),
				AES.encrypt("654321", ""), changed);
		changed.await();
		UserLoginActivity a = login("654321");
		assertTrue(a.isFinishing());
		nextStarted(a, FirstActivity.class);
		// the launcher now skips the form
		a = Robolectric.setupActivity(UserLoginActivity.class);
		// A fresh instance closes without any form input and opens FirstActivity.
		assertTrue(a.isFinishing());
		nextStarted(a, FirstActivity.class);
	}

	@Test
	public void passwordChangeShowsTipsThenFirstActivity() throws Exception {
		signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ChangePasswordActivity.class)
				.putExtra("encrypted", AES.encrypt("123456", ""));
		ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, i).setup().get();
		EditText p1 = (EditText) a.findViewById(R.id.edittext1), p2 = (EditText) a.findViewById(R.id.edittext2);
		a.findViewById(R.id.button1).performClick();
		// An empty new password only toasts.
		assertEquals("请输入新的密码", ShadowToast.getTextOfLatestToast());
		p1.setText("654321");
		p2.setText("654322");
		a.findViewById(R.id.button1).performClick();
		// Two different entries are rejected with a toast.
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		p2.setText("654321");
		a.findViewById(R.id.button1).performClick();
		waitFor(new Condition() {
			public boolean met() {
				// The tips dialog marks a successful change; while it shows, no screen has been
				// started.
				return ShadowDialog.getLatestDialog() instanceof AlertDialog;
			}
		});
		Dialog tips = ShadowDialog.getLatestDialog();
		assertTrue(tips.isShowing());
		assertNull(shadowOf(a).getNextStartedActivity());
		// After 1000 ms of main looper time the tips close, and only then is FirstActivity
		// started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertFalse(tips.isShowing());
		nextStarted(a, FirstActivity.class);
		// FirstActivity's broadcast closes the registered screen
		Robolectric.setupActivity(FirstActivity.class);
		// Idling delivers FirstActivity's broadcast to the password screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(a.isFinishing());
	}

	@Test
	public void closeIconSignsOut() throws Exception {
		// commit() writes synchronously, so the flag is already true and its clearing by sign-out
		// can be seen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("isnotfirstopen", true).commit();
		signIn();
		FirstActivity a = Robolectric.setupActivity(FirstActivity.class);
		a.findViewById(R.id.close).performClick();
		// The close icon opens a popup whose btn2 is the sign-out button.
		Button out = (Button) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.btn2);
		assertEquals("退出登录", out.getText().toString());
		out.performClick();
		assertFalse(signedIn());
		nextStarted(a, UserLoginActivity.class);
		assertTrue(a.isFinishing());
	}

	@Test
	public void startUpLoadsSettings() {
		assertEquals("bendixinwen", ContextProperties.getConfig().sdcartCacheName);
		assertEquals(1000, ContextProperties.getConfig().imageMaxWidth);
		// The login URL is the test server's base URL plus /api/user/login, so requests go to that
		// server.
		assertEquals(server.getBaseUrl() + "/api/user/login", ServerConfigLoader.getUrl(LoginReq.class));
	}

	@Test
	public void backTwiceWithinThreeSecondsExits() throws Exception {
		signIn();
		FirstActivity a = Robolectric.setupActivity(FirstActivity.class);
		String tip = "再按一次退出" + a.getString(R.string.app_name);
		// Timeline: the press at 0 ms shows the tip. The press at 3001 ms is past the three-second
		// window, so it only shows the tip again and opens a new window. The press 2999 ms after
		// that falls inside the window and finishes the screen.
		a.onBackPressed();
		assertEquals(tip, ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3001));
		ShadowToast.reset();
		a.onBackPressed();
		assertEquals("too late: asks again", tip, ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
		a.onBackPressed();
		assertTrue(a.isFinishing());
	}
}
