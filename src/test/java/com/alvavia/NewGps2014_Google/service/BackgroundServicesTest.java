/*
 * Starts two background services under Robolectric and checks what they broadcast. For the
 * current-location service it checks the first report for device 101; for the history timer it
 * checks the pace of its ticks. A receiver on the application records each matching intent with
 * the wall-clock time it arrived, and both tests wait on those lists.
 */
package com.alvavia.NewGps2014_Google.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.alvavia.NewGps2014_Google.Host;
import com.alvavia.NewGps2014_Google.model.TrackingModel;

import gpsservice.GpsWebService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class BackgroundServicesTest {
	/**
	 * These are instance fields, so they start empty in every test: JUnit creates a new test
	 * object for each test method.
	 */
	private final List<Intent> received = new ArrayList<Intent>();
	private final List<Long> times = new ArrayList<Long>();

	private Context listen(String action) {
		Context app = RuntimeEnvironment.getApplication();
		app.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				received.add(intent);
				times.add(System.currentTimeMillis());
			}
		}, new IntentFilter(action));
		return app;
	}

	@Test
	public void nowLocationBroadcastsTheDevicesPositionAndAddress() throws Exception {
		GpsWebService service = Host.startService();
		// Listening starts before the service is created, so its first broadcast cannot be missed.
		Context app = listen("com.alvavia.NewGps2014_android_Google.service.action.NowLocation");
		app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putInt("DeviceID", 101).putString("UTC", "0").commit();
		ServiceController<NowLocationService> controller = Robolectric.buildService(NowLocationService.class).create();
		try {
			// The test waits instead of asserting at once, in case the broadcast arrives after
			// create() returns.
			Host.waitFor(() -> !received.isEmpty());
			Intent intent = received.get(0);
			// The default of -1 is returned only when the extra is missing, so the check cannot
			// pass by accident.
			assertEquals(0, intent.getIntExtra("state", -1));
			TrackingModel fix = (TrackingModel) intent.getSerializableExtra("TrackingMod");
			// GetTracking walks a device's fixes one per call, starting from the earliest, so the
			// first report holds the oldest stored fix.
			assertEquals("22.533", fix.latitude);
			assertEquals("2026-12-15 07:50:00", fix.deviceUtcDate);
			// The address is the place in the service's data nearest to the fix by haversine
			// distance.
			assertEquals("Binhe Avenue, Futian District, Shenzhen, Guangdong", intent.getStringExtra("Address"));
		} finally {
			controller.destroy();
			service.stop();
		}
	}

	@Test
	public void historyTimerTicksEverySpeedGradeTimes800Ms() throws Exception {
		// No web service is started here; the timer needs none.
		Context app = listen("com.alvavia.NewGps2014_android_Google.service.action.DeviceHistory");
		// With SpeedGrade 1 the expected tick is 1 * 800 = 800 ms.
		app.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit().putInt("SpeedGrade", 1).commit();
		ServiceController<DeviceHistoryTimerService> controller =
				Robolectric.buildService(DeviceHistoryTimerService.class).create();
		try {
			Host.waitFor(() -> received.size() >= 3);
			// Averages the two gaps between the first three broadcasts; arrivals at 0, 790 and
			// 1610 ms give (1610 - 0) / 2 = 805.
			long interval = (times.get(2) - times.get(0)) / 2;
			// The window allows for scheduling delay around 800 ms, yet the 1600 ms interval that
			// grade 2 would give still fails.
			assertTrue("interval " + interval, interval > 600 && interval < 1100);
		} finally {
			controller.destroy();
		}
	}
}
