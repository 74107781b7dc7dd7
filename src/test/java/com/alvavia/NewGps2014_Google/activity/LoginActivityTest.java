/*
 * Tests the login screen inside the login tab host against a test service that each test starts
 * itself, so a test can first run with no service. Account login opens the main screen and stores
 * the user's details in "globalvariable"; device login opens tracking. With both boxes checked the
 * next start fills in the account and logs in without a tap. The screen's messages and a login cut
 * off by recreation are checked too.
 */
package com.alvavia.NewGps2014_Google.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.CheckBox;
import android.widget.EditText;

import com.alvavia.NewGps2014_Google.Host;
import com.alvavia.NewGps2014_Google.R;

import gpsservice.GpsWebService;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Stays null until a test starts the service; stopService runs after every test and skips the
	 * stop when it is null.
	 */
	private GpsWebService service;

	@After
	public void stopService() {
		if (service != null) {
			service.stop();
		}
	}

	/**
	 * The tab tag picks the login mode: "LoginByAccountId" or "LoginByNumberIMEI".
	 */
	private LoginActivity openLogin(String tab) throws Exception {
		return Host.openTab(Robolectric.setupActivity(LoginTabhostActivity.class), tab);
	}

	private static void login(LoginActivity login, String account, String password) {
		((EditText) login.findViewById(R.id.login_account)).setText(account);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_btn_login).performClick();
	}

	/**
	 * Waits with peek, which leaves the intent in place, then takes it with get, so a later call
	 * sees the next started screen.
	 */
	private static Intent nextScreen(final LoginActivity login) throws Exception {
		Host.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		return shadowOf(login).getNextStartedActivity();
	}

	private static void waitForToast() throws Exception {
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	@Test
	public void accountLoginOpensMainScreenAndRemembersForAutoLogin() throws Exception {
		service = Host.startService();
		LoginActivity login = openLogin("LoginByAccountId");
		((CheckBox) login.findViewById(R.id.rememberPasswordCheckBox)).setChecked(true);
		((CheckBox) login.findViewById(R.id.autoLoginCheckBox)).setChecked(true);
		login(login, "demo", "demo123");

		assertEquals(MainTabhostActivity.class.getName(), nextScreen(login).getComponent().getClassName());
		SharedPreferences global = login.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		assertEquals(1, global.getInt("UserID", 0));
		assertEquals(0, global.getInt("LoginType", -1));
		assertEquals("demo", global.getString("Account", null));
		assertEquals("Alice Chen", global.getString("Contact", null));
		assertEquals("+86 755 8000 0001", global.getString("Tel", null));
		assertEquals("12 Shennan Road, Futian, Shenzhen", global.getString("Address", null));
		// Only the key is checked, since its value depends on the device clock.
		assertTrue(global.contains("UTC"));

		// The next start restores the saved account and logs in by itself.
		LoginActivity again = openLogin("LoginByAccountId");
		assertEquals("demo", ((EditText) again.findViewById(R.id.login_account)).getText().toString());
		assertTrue(((CheckBox) again.findViewById(R.id.rememberPasswordCheckBox)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.autoLoginCheckBox)).isChecked());
		assertEquals(MainTabhostActivity.class.getName(), nextScreen(again).getComponent().getClassName());
	}

	@Test
	public void deviceLoginOpensTracking() throws Exception {
		service = Host.startService();
		LoginActivity login = openLogin("LoginByNumberIMEI");
		login(login, "13800000101", "101101");

		assertEquals(TrackingTabhostActivity.class.getName(), nextScreen(login).getComponent().getClassName());
		SharedPreferences global = login.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		assertEquals(101, global.getInt("DeviceID", 0));
		assertEquals(1, global.getInt("LoginType", -1));
		assertEquals("Sedan A", global.getString("DeviceName", null));
	}

	@Test
	public void emptyFieldWrongPasswordAndUnreachableServiceShowTheirMessages() throws Exception {
		LoginActivity login = openLogin("LoginByAccountId");
		// A password of one space counts as empty; the message comes without any network call, so
		// no wait is needed.
		login(login, "demo", " ");
		assertEquals(login.getString(R.string.warming_account_password_null), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// No service is running yet, so this login ends in the timeout message.
		login(login, "demo", "demo123");
		waitForToast();
		assertEquals(login.getString(R.string.networkTimeOut), ShadowToast.getTextOfLatestToast());

		service = Host.startService();
		ShadowToast.reset();
		login(login, "demo", "wrong");
		waitForToast();
		assertEquals(login.getString(R.string.loginfailer), ShadowToast.getTextOfLatestToast());
		// A failed login must start no screen.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void aLoginStillRunningWhenTheScreenIsRecreatedLeavesTheOldScreenAlone() throws Exception {
		service = Host.startService();
		// The login request is held back, so it is still pending when the screen is recreated.
		List<Runnable> background = Host.holdBackgroundWork();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity old = controller.get();
		login(old, "demo", "demo123");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// Recreation must dismiss the old progress dialog. When the held login finishes
		// afterwards, the old screen must not start anything.
		controller.recreate();
		assertFalse(dialog.isShowing());
		Host.runHeld(background);
		assertNull(shadowOf(old).getNextStartedActivity());
	}
}
