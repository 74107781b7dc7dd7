/*
 * Tests the device detail screen, which reads DeviceID and UTC from the "globalvariable"
 * preferences and fills its fields from the test service. A fetch starts with setup, and each tap
 * on the title's right button starts another. The tests check the shown fields, the state text
 * toasted for an unknown device, and that no worker thread outlives the destroyed screen.
 */
package com.alvavia.NewGps2014_Google.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.TextView;

import com.alvavia.NewGps2014_Google.Host;
import com.alvavia.NewGps2014_Google.R;

import java.util.Set;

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
public class DeviceDetailActivityTest {
	@Rule
	public final ExternalResource service = Host.service();

	/**
	 * Stores the device and a UTC of "8" before the build, since the screen reads them when it is
	 * created, then runs setup through resume.
	 */
	private static ActivityController<DeviceDetailActivity> open(int deviceId) {
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE)
				.edit().putInt("DeviceID", deviceId).putString("UTC", "8").commit();
		return Robolectric.buildActivity(DeviceDetailActivity.class).setup();
	}

	private static String text(DeviceDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheDeviceAndRefreshesAsOftenAsTapped() throws Exception {
		final DeviceDetailActivity detail = open(101).get();
		// Fetch 1 is the one started by setup. Fetches 2 to 6 each clear the name field first, so
		// the wait can pass only after that refresh writes the name again.
		for (int fetch = 1; fetch <= 6; fetch++) {
			if (fetch > 1) {
				((TextView) detail.findViewById(R.id.devicedetail_devicename_content)).setText("");
				detail.findViewById(R.id.main_title_button_right).performClick();
			}
			Host.waitFor(() -> "Sedan A".equals(text(detail, R.id.devicedetail_devicename_content)));
		}
		assertEquals("358899050000101", text(detail, R.id.devicedetail_deviceimei_content));
		assertEquals("2027-07-01 00:00:00", text(detail, R.id.devicedetail_validity_content));
		assertEquals("B-A1001", text(detail, R.id.devicedetail_carnumber_content));
		assertEquals("Car", text(detail, R.id.devicedetail_devicetype_content));
		assertEquals("13800000101", text(detail, R.id.devicedetail_devicephone_content));
		assertEquals("Alice Chen", text(detail, R.id.devicedetail_username_content));
		assertEquals("13900000001", text(detail, R.id.devicedetail_cellphone_content));
	}

	@Test
	public void anUnknownDeviceShowsItsStateText() throws Exception {
		// Device 999 makes the service answer with the state that the screen shows as state_1001.
		DeviceDetailActivity detail = open(999).get();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(detail.getString(R.string.state_1001), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingTheScreenEndsItsFetchThreads() throws Exception {
		// Threads already running are taken as a baseline, so only threads the screen started are
		// checked.
		final Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<DeviceDetailActivity> controller = open(101);
		final DeviceDetailActivity detail = controller.get();
		Host.waitFor(() -> "Sedan A".equals(text(detail, R.id.devicedetail_devicename_content)));
		controller.pause().stop().destroy();
		Host.waitFor(() -> {
			for (Thread thread : Thread.getAllStackTraces().keySet()) {
				// "pool-" is the name prefix given by the default Executors thread factory; while
				// any new such thread is alive the wait goes on.
				if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
					return false;
				}
			}
			return true;
		});
	}
}
