/*
 * Runs as a Robolectric test that brings up the GpsWebService, opens the launcher activity with
 * its current tab, and prints the visible screen. The service is stopped in finally, so its port
 * is freed even when a step throws. When the account system property is set, it fills in the login
 * fields, clicks login, waits for either a toast or a started activity, and prints which one came.
 */
package com.alvavia.NewGps2014_Google;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import gpsservice.GpsWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start: the GPS web service stand-in with its sample data, then the manifest's
 * launcher activity as a person opens it, printing what the screen shows. With -Daccount and
 * -Dpassword it also logs in and prints where that leads.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void open() throws Exception {
		GpsWebService service = Host.startService();
		try {
			// This is the manifest's launcher entry. Host.open casts the result to TabActivity, so
			// the launcher must be a tab host.
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
			TabActivity launcher = Host.open(launch, null);
			// Opens the current tab's activity as a child of the launcher, as the launcher's
			// TabHost would.
			Activity tab = Host.openTab(launcher, launcher.getTabHost().getCurrentTabTag());
			System.out.println("== " + launcher.getClass().getSimpleName() + ", tabs:");
			for (String tag : new String[] { "LoginByAccountId", "LoginByNumberIMEI" }) {
				// The shadow of the spec gives the indicator view that was passed to setIndicator,
				// which is printed as the tab's title.
				View indicator = shadowOf(shadowOf(launcher.getTabHost()).getSpecByTag(tag)).getIndicatorAsView();
				System.out.println("  tab " + tag + (tag.equals(launcher.getTabHost().getCurrentTabTag()) ? " (open)" : ""));
				print(indicator, "    ");
			}
			System.out.println("== " + tab.getClass().getSimpleName() + ":");
			print(tab.getWindow().getDecorView(), "  ");
			String account = System.getProperty("account");
			if (account != null) {
				((EditText) tab.findViewById(R.id.login_account)).setText(account);
				((EditText) tab.findViewById(R.id.login_password)).setText(System.getProperty("password", ""));
				// The click starts the login, and its outcome arrives later through the main
				// looper, hence the wait that follows.
				tab.findViewById(R.id.login_btn_login).performClick();
				// Either outcome ends the wait. If neither comes, waitFor throws after 15 s.
				Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null
						|| shadowOf(tab).peekNextStartedActivity() != null);
				// getNextStartedActivity also removes the intent from the queue. A null result
				// means no activity was started, so the latest toast is printed instead.
				Intent next = shadowOf(tab).getNextStartedActivity();
				System.out.println(next != null ? "== opens " + next.getComponent().getShortClassName()
						: "== toast: " + ShadowToast.getTextOfLatestToast());
			}
		} finally {
			service.stop();
		}
	}

	private static void print(View view, String indent) {
		// Returning here also skips every child, so nothing inside a hidden group is printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		String line = null;
		// The checks run from specific to general, because EditText is a TextView, and
		// CompoundButton is a Button, which is itself a TextView.
		if (view instanceof EditText) {
			line = "[" + ((EditText) view).getText() + "] (" + ((EditText) view).getHint() + ")";
		} else if (view instanceof CompoundButton) {
			line = (((CompoundButton) view).isChecked() ? "[x] " : "[ ] ") + ((TextView) view).getText();
		} else if (view instanceof android.widget.Button) {
			line = "<" + ((TextView) view).getText() + ">";
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			line = ((TextView) view).getText().toString();
		} else if (view instanceof ImageView && ((ImageView) view).getDrawable() != null) {
			int id = shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
			// A non-positive id means the drawable did not come from a resource, and the line then
			// ends after "image ".
			line = "image " + (id > 0 ? view.getResources().getResourceEntryName(id) : "");
		}
		if (line != null) {
			System.out.println(indent + line);
		}
		if (view instanceof ViewGroup) {
			// Children are printed at the same indent as their parent, so the output is a flat
			// list in layout order.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
