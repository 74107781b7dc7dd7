/*
 * Checks that the login tab host builds both tabs, opens the tab matching the loginType saved in
 * "MY_GPS_UserInfo" (0 when nothing is saved), and asks before exiting on the back key. The
 * dialog's positive button finishes the screen once the main looper has run.
 */
package com.alvavia.NewGps2014_Google.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Context;
import android.view.KeyEvent;

import com.alvavia.NewGps2014_Google.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTabHost;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginTabhostActivityTest {

	@Test
	public void startTabFollowsSavedLoginTypeAndBackAsksToExit() {
		LoginTabhostActivity first = Robolectric.setupActivity(LoginTabhostActivity.class);
		ShadowTabHost tabs = shadowOf(first.getTabHost());
		assertNotNull(tabs.getSpecByTag("LoginByAccountId"));
		assertNotNull(tabs.getSpecByTag("LoginByNumberIMEI"));
		assertEquals(0, first.getTabHost().getCurrentTab());

		// Saving loginType 1 makes the next tab host open on the device tab, index 1.
		RuntimeEnvironment.getApplication().getSharedPreferences("MY_GPS_UserInfo", Context.MODE_PRIVATE)
				.edit().putInt("loginType", 1).commit();
		LoginTabhostActivity host = Robolectric.setupActivity(LoginTabhostActivity.class);
		assertEquals(1, host.getTabHost().getCurrentTab());

		host.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.getString(R.string.app_suretoexit), shadowOf(dialog).getMessage().toString());
		// The finish runs through the main looper, which is idled before checking that the screen
		// is finishing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(host.isFinishing());
	}
}
