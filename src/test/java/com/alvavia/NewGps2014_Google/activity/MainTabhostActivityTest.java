/*
 * Checks the main tab host: the push alias it saves under "JPush" on start, its four tabs with
 * "home" current, and the exit prompt on the back key. The alias depends on the stored LoginType,
 * so the helper builds a fresh screen for each type.
 */
package com.alvavia.NewGps2014_Google.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

@RunWith(RobolectricTestRunner.class)
public class MainTabhostActivityTest {

	/**
	 * Stores both a user ID (1) and a device ID (101) so the returned alias shows which of the two
	 * the login type picked.
	 */
	private static String pushAliasAfterStart(int loginType) {
		Context app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putInt("LoginType", loginType).putInt("UserID", 1).putInt("DeviceID", 101).commit();
		Robolectric.setupActivity(MainTabhostActivity.class);
		return app.getSharedPreferences("JPush", Context.MODE_PRIVATE).getString("alias", null);
	}

	@Test
	public void showsFourTabsRegistersPushAndBackAsksToExit() {
		// Account login (0) takes the user ID as alias and device login (1) takes the device ID.
		assertEquals("1", pushAliasAfterStart(0));
		assertEquals("101", pushAliasAfterStart(1));

		MainTabhostActivity main = Robolectric.setupActivity(MainTabhostActivity.class);
		ShadowTabHost tabs = shadowOf(main.getTabHost());
		for (String tag : new String[] { "home", "map", "warm", "more" }) {
			assertNotNull(tag, tabs.getSpecByTag(tag));
		}
		assertEquals("home", main.getTabHost().getCurrentTabTag());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.app_suretoexit), shadowOf(dialog).getMessage().toString());
		// Confirming exit finishes the screen after the main looper runs the click.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(main.isFinishing());
	}
}
