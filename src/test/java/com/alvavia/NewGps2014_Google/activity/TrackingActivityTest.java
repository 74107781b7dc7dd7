/*
 * Tests the tracking tab, which starts a tracking service, draws each fix the service reports as a
 * moved marker with an address and a path, and sends commands to the device. A poll runs the
 * service that the screen asked for, and the result reaches the screen through a receiver guarded
 * by a signature permission. Device IDs in "globalvariable" choose the answers: 101 is tracked,
 * 103 and 999 give the fixed command replies, and 999 also gives a failing state.
 */
package com.alvavia.NewGps2014_Google.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PermissionInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvavia.NewGps2014_Google.Host;
import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.service.TrackingService;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrackingActivityTest {
	@Rule
	public final ExternalResource service = Host.service();

	/**
	 * Stores a device login with its ID, name, IMEI and UTC "0", then opens the "tracking" tab of
	 * a new tracking tab host.
	 */
	private static TrackingActivity openTracking(int deviceId) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit()
				.putInt("LoginType", 1).putInt("DeviceID", deviceId).putString("DeviceName", "Sedan A")
				.putString("IMEI", "358899050000101").putString("UTC", "0").commit();
		return Host.openTab(Robolectric.setupActivity(TrackingTabhostActivity.class), "tracking");
	}

	/** One poll: the host runs the service the screen started, which fetches once at its start. */
	private static void poll() {
		// Takes the next recorded start, so each poll uses up the one start it runs.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals("com.alvavia.NewGps2014_android_Google.service.action.Tracking", started.getAction());
		ServiceController<TrackingService> controller = Robolectric.buildService(TrackingService.class, started).create();
		try {
			// The poll ends on either a toast (failure) or a filled-in time (a fix). The checked
			// exception is rethrown as an AssertionError because poll declares none.
			Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null || !text(trackingTime()).isEmpty());
		} catch (Exception e) {
			throw new AssertionError(e);
		} finally {
			// Destroyed in finally so the service never outlives the poll, even when the wait
			// fails.
			controller.destroy();
		}
	}

	/**
	 * The time view belongs to the popup inside the map view, so it is looked up there on the
	 * current screen.
	 */
	private static TextView trackingTime() {
		return (TextView) ((MapView) current.findViewById(R.id.trackingMapview_google)).findViewById(R.id.popcarstatus_time);
	}

	/**
	 * poll and trackingTime are static and take no screen, so each test sets this before polling.
	 */
	private static TrackingActivity current;

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	@Test
	public void eachPollMovesTheMarkerShowsTheAddressAndDrawsThePath() throws Exception {
		final TrackingActivity tracking = current = openTracking(101);
		poll();
		assertEquals("2026-12-15 07:50:00", text(trackingTime()));
		assertEquals("Speed: 40 km/h", text(tracking.findViewById(R.id.popcarstatus_speed)));
		Host.waitFor(() -> "Binhe Avenue, Futian District, Shenzhen, Guangdong"
				.equals(text(tracking.findViewById(R.id.trackingLocationAddress))));

		// Clearing the time makes the next poll wait for the new fix. The explicit start queues
		// another service start for poll to take.
		trackingTime().setText("");
		tracking.startService(new Intent("com.alvavia.NewGps2014_android_Google.service.action.Tracking")
				.setPackage(tracking.getPackageName()));
		poll();
		assertEquals("2026-12-15 07:55:00", text(trackingTime()));
		MapView mapView = (MapView) tracking.findViewById(R.id.trackingMapview_google);
		View marker = null;
		// The marker is taken as the last ImageView child of the map; its layout point is where
		// the car was drawn.
		for (int i = 0; i < mapView.getChildCount(); i++) {
			if (mapView.getChildAt(i) instanceof android.widget.ImageView) {
				marker = mapView.getChildAt(i);
			}
		}
		assertEquals(new GeoPoint(22538000, 114046000), ((MapView.LayoutParams) marker.getLayoutParams()).point);
		int lines = 0;
		for (Overlay overlay : mapView.getOverlays()) {
			lines += overlay instanceof TrackingActivity.LineOverlay ? 1 : 0;
		}
		// After two fixes there is still only one path overlay, so the path is extended and not
		// stacked.
		assertEquals(1, lines);

		tracking.findViewById(R.id.tracking_changeMapTypeBtn).performClick();
		assertTrue(mapView.isSatellite());
		tracking.findViewById(R.id.tracking_getCarLocation).performClick();
		// The car button centres on the marker's last position.
		assertEquals(new GeoPoint(22538000, 114046000), mapView.getMapCenter());
		tracking.findViewById(R.id.tracking_getMyLocation).performClick();
		assertEquals(tracking.getString(R.string.warming_location), ShadowToast.getTextOfLatestToast());
		mapView.findViewById(R.id.maploc_popcarstatus_btn).performClick();
		assertEquals(DeviceDetailActivity.class.getName(),
				shadowOf(tracking).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aFailingStateShowsItsTextAndStopsTheService() throws Exception {
		current = openTracking(999);
		poll();
		// Device 999 makes the service report the state shown as state_1001, and the service is
		// stopped.
		assertEquals(current.getString(R.string.state_1001), ShadowToast.getTextOfLatestToast());
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
	}

	/**
	 * Each call opens the title menu again and looks the view up in the newest popup window.
	 */
	private static View menu(TrackingActivity tracking, int id) {
		tracking.findViewById(R.id.main_title_button_right).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		return popup.getContentView().findViewById(id);
	}

	/**
	 * Clears old toasts so the wait ends only on the toast that the action causes.
	 */
	private static String toastAfter(Runnable action) throws Exception {
		ShadowToast.reset();
		action.run();
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void commandsAreConfirmedSentAndAnswered() throws Exception {
		final TrackingActivity tracking = current = openTracking(101);
		menu(tracking, R.id.order1).performClick();
		final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(confirm).getMessage().toString().contains(tracking.getString(R.string.order1)));
		// Confirming order1 sends it, and the reply comes back as the toast text.
		assertEquals("Lat:22.543096,Lon:114.057865,Speed:35km/h,Time:2026-12-15 08:00:00",
				toastAfter(() -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick()));

		final View send = menu(tracking, R.id.EditCommandSend);
		// Sending with an empty command field gives the noneOrder message.
		assertEquals(tracking.getString(R.string.noneOrder), toastAfter(send::performClick));
		((EditText) ((View) send.getParent()).findViewById(R.id.EditCommand)).setText("STATUS#");
		assertEquals("Unknown command: STATUS#", toastAfter(send::performClick));

		// The device is switched in preferences without reopening the screen, so the send reads
		// DeviceID and IMEI at click time; 103 gives res1 and 999 gives res2.
		tracking.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit().putInt("DeviceID", 103)
				.putString("IMEI", "358899050000103").commit();
		assertEquals(tracking.getString(R.string.res1), toastAfter(send::performClick));
		tracking.getSharedPreferences("globalvariable", Context.MODE_PRIVATE).edit().putInt("DeviceID", 999).commit();
		assertEquals(tracking.getString(R.string.res2), toastAfter(send::performClick));
	}

	@Test
	public void theScreenListensOnceAndOnlyToThisAppsSignedBroadcasts() throws Exception {
		TrackingActivity tracking = current = openTracking(101);
		tracking.findViewById(R.id.tracking_getCarLocation).performClick();
		// Tapping twice must not register a second receiver for the tracking action.
		tracking.findViewById(R.id.tracking_getCarLocation).performClick();
		List<ShadowApplication.Wrapper> listening = new ArrayList<ShadowApplication.Wrapper>();
		for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (receiver.intentFilter.hasAction("com.alvavia.NewGps2014_android_Google.service.action.Tracking")) {
				listening.add(receiver);
			}
		}
		assertEquals(1, listening.size());
		PermissionInfo sender = tracking.getPackageManager().getPermissionInfo(listening.get(0).broadcastPermission, 0);
		// Broadcasts count only when the sender holds a signature-level permission, which only
		// apps signed with the same key can get.
		assertEquals(PermissionInfo.PROTECTION_SIGNATURE, sender.protectionLevel);
	}
}
