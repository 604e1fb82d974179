package com.jalviren.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.EditText;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.ui.act.ChangePasswordActivity;
import com.jalviren.android.ui.act.FirstActivity;
import com.jalviren.android.ui.act.UserLoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestBase {

	@Test
	public void firstSignInLeadsToPasswordChange() throws Exception {
		final UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
		((EditText) activity.findViewById(R.id.edittext1)).setText("editor");
		((EditText) activity.findViewById(R.id.edittext2)).setText("123456");
		activity.findViewById(R.id.button2).performClick();
		waitFor(new Condition() {
			public boolean met() {
				return activity.isFinishing();
			}
		});
		assertTrue(nextStarted(activity, ChangePasswordActivity.class).getStringExtra("encrypted") != null);
	}

	@Test
	public void emptyUserNameToasts() {
		UserLoginActivity activity = Robolectric.setupActivity(UserLoginActivity.class);
		activity.findViewById(R.id.button2).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
