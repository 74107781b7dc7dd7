/*
 * Drives the change-password screen through Robolectric against the local test service that the
 * rule starts. The screen is reached from the first entry of the More tab list, and each outcome
 * is read back from the latest toast. The last step logs in again with the new password to confirm
 * the service stored it. A second test holds background work until the screen is paused, so the
 * answer arrives only after the pause.
 */
package com.alvavia.NewGps2014_Google.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.alvavia.NewGps2014_Google.Host;
import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.logic.LoginDAL;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordActivityTest {
	@Rule
	public final ExternalResource service = Host.service();

	/**
	 * Fills the three password fields, taps the change button and returns the toast text that the
	 * click produced.
	 */
	private static String change(ChangePasswordActivity screen, String old, String fresh, String confirm)
			throws Exception {
		((EditText) screen.findViewById(R.id.oldpassword)).setText(old);
		((EditText) screen.findViewById(R.id.newpassword)).setText(fresh);
		((EditText) screen.findViewById(R.id.confirmpassword)).setText(confirm);
		// The wait below only checks for a non-null toast, so an older toast left in place would
		// end it at once and return stale text.
		ShadowToast.reset();
		screen.findViewById(R.id.changepassword_btn).performClick();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void theMoreTabOpensItAndEachOutcomeIsShown() throws Exception {
		// LoginType 0 and UserID 1 must be stored before the tab host is built, because the More
		// tab is opened from that state.
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE)
				.edit().putInt("LoginType", 0).putInt("UserID", 1).commit();
		MoreActivity more = Host.openTab(Robolectric.setupActivity(MainTabhostActivity.class), "more");
		ListView entries = (ListView) more.findViewById(R.id.more_ListView);
		assertEquals(more.getString(R.string.app_changepassword), entries.getAdapter().getItem(0));
		entries.performItemClick(null, 0, 0);
		ChangePasswordActivity screen = Host.openStarted(more);

		// The order matters: the three failures leave the password unchanged, and the success runs
		// last because it replaces "demo123" with "new1".
		assertEquals(screen.getString(R.string.warming_change_password_null), change(screen, "demo123", "", "new1"));
		assertEquals(screen.getString(R.string.warming_change_password_equal), change(screen, "demo123", "new1", "new2"));
		assertEquals(screen.getString(R.string.warming_change_password_fail), change(screen, "wrong", "new1", "new1"));
		assertEquals(screen.getString(R.string.warming_change_password_sucess), change(screen, "demo123", "new1", "new1"));

		// A fresh login with the new password must return user ID 1, which proves the change
		// reached the service and not just the screen.
		LoginDAL login = new LoginDAL();
		login.getLoginData(screen, "demo", "new1");
		assertEquals(1, login.returnUserID());
	}

	@Test
	public void theAnswerStillShowsWhenTheScreenWasPausedMeanwhile() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE)
				.edit().putInt("UserID", 1).commit();
		// Work the screen hands off is collected in this list and runs only when runHeld is
		// called, so the request can finish after the pause.
		List<Runnable> background = Host.holdBackgroundWork();
		ActivityController<ChangePasswordActivity> controller = Robolectric.buildActivity(ChangePasswordActivity.class)
				.setup();
		ChangePasswordActivity screen = controller.get();
		((EditText) screen.findViewById(R.id.oldpassword)).setText("demo123");
		((EditText) screen.findViewById(R.id.newpassword)).setText("new1");
		((EditText) screen.findViewById(R.id.confirmpassword)).setText("new1");
		screen.findViewById(R.id.changepassword_btn).performClick();

		// The pause comes before the held request runs, so the success toast has to appear even
		// though the screen is no longer resumed.
		controller.pause();
		Host.runHeld(background);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(screen.getString(R.string.warming_change_password_sucess), ShadowToast.getTextOfLatestToast());
	}
}
