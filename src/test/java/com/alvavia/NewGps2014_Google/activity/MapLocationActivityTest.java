/*
 * Tests the map tab, which downloads the user's devices from the test service, marks those that
 * have a position and shows one in a popup. The forward and backward buttons step through the
 * marked devices with wraparound, and the popup buttons store the shown device in "globalvariable"
 * and open its detail or tracking screen. It also covers the my-location button, failed downloads,
 * a user with nothing to mark and a map destroyed mid-download.
 */
package com.alvavia.NewGps2014_Google.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import com.alvavia.NewGps2014_Google.Host;
import com.alvavia.NewGps2014_Google.R;
import com.alvavia.NewGps2014_Google.util.CustomItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapLocationActivityTest {
	@Rule
	public final Host.Service service = Host.service();

	/**
	 * Stores an account login for the user with UTC "0" before the main tab host is built, then
	 * opens its "map" tab.
	 */
	private static MapLocationActivity openMap(int userId) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE)
				.edit().putInt("LoginType", 0).putInt("UserID", userId).putString("UTC", "0").commit();
		return Host.openTab(Robolectric.setupActivity(MainTabhostActivity.class), "map");
	}

	private static String popupName(MapLocationActivity map) {
		return ((TextView) map.findViewById(R.id.maploc_popcarstatus_name)).getText().toString();
	}

	@Test
	public void marksDevicesStepsThroughThemAndOpensTheirScreens() throws Exception {
		final MapLocationActivity map = openMap(1);
		// An empty popup name means the download has not finished yet.
		Host.waitFor(() -> popupName(map).length() > 0);
		MapView mapView = (MapView) map.findViewById(R.id.mapview_google);
		assertEquals("Sedan A", popupName(map));
		assertEquals("Moving", ((TextView) map.findViewById(R.id.maploc_popcarstatus_status)).getText().toString());
		// GeoPoint takes microdegrees: 22.543096 degrees becomes 22543096, Sedan A's position, on
		// which the map centres first.
		assertEquals(new GeoPoint(22543096, 114057865), mapView.getMapCenter());

		// Three of the four devices have a position; previous wraps to the last, next back to the first.
		map.findViewById(R.id.forwardBtn).performClick();
		assertEquals("Truck 1", popupName(map));
		assertEquals("Offline", ((TextView) map.findViewById(R.id.maploc_popcarstatus_status)).getText().toString());
		map.findViewById(R.id.backwardBtn).performClick();
		assertEquals("Sedan A", popupName(map));
		map.findViewById(R.id.backwardBtn).performClick();
		// Sedan B is the last marked device, reached by wrapping back from the first.
		assertEquals("Sedan B", popupName(map));

		map.findViewById(R.id.changeMapTypeBtn).performClick();
		assertTrue(mapView.isSatellite());
		map.findViewById(R.id.changeMapTypeBtn).performClick();
		assertFalse(mapView.isSatellite());

		SharedPreferences global = map.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		// The popup still shows Sedan B, so its ID 102 is stored before the detail screen opens.
		map.findViewById(R.id.maploc_popcardetail_btn).performClick();
		assertEquals(DeviceDetailActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals(102, global.getInt("DeviceID", 0));
		// Forward wraps from Sedan B to Sedan A (101), whose tracking screen is then opened.
		map.findViewById(R.id.forwardBtn).performClick();
		map.findViewById(R.id.maploc_popcarstatus_btn).performClick();
		assertEquals(TrackingTabhostActivity.class.getName(),
				shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		assertEquals(101, global.getInt("DeviceID", 0));
		assertEquals("Sedan A", global.getString("DeviceName", null));
	}

	@Test
	public void myLocationNeedsAFixAndAFailedDownloadSaysSo() throws Exception {
		final MapLocationActivity map = openMap(1);
		Host.waitFor(() -> popupName(map).length() > 0);
		map.findViewById(R.id.getLocationBtn).performClick();
		// With no location fix yet, the button only warns.
		assertEquals(map.getString(R.string.warming_location), ShadowToast.getTextOfLatestToast());
		map.findViewById(R.id.getLocationBtn).performClick();

		Location me = new Location(LocationManager.NETWORK_PROVIDER);
		me.setLatitude(22.6);
		me.setLongitude(114.1);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(me);
		Host.waitFor(() -> true);
		map.findViewById(R.id.getLocationBtn).performClick();
		MapView mapView = (MapView) map.findViewById(R.id.mapview_google);
		// The simulated fix 22.6, 114.1 becomes the centre 22600000, 114100000 in microdegrees,
		// and its marker is added as the last overlay.
		assertEquals(new GeoPoint(22600000, 114100000), mapView.getMapCenter());
		assertTrue(mapView.getOverlays().get(mapView.getOverlays().size() - 1) instanceof CustomItemizedOverlay);

		ShadowToast.reset();
		// User 99 has no list on the service, which gives the failure toast.
		final MapLocationActivity failed = openMap(99);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(failed.getString(R.string.getDeviceList_failer), ShadowToast.getTextOfLatestToast());

		// With the service stopped, a known user gets the same failure text.
		service.stop();
		ShadowToast.reset();
		openMap(1);
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(failed.getString(R.string.getDeviceList_failer), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aUserWithNoDeviceToMarkGetsAnEmptyMapWhoseButtonsStillWork() throws Exception {
		// The one device of user 2 is in arrears (status 4), which gets no marker.
		final MapLocationActivity map = openMap(2);
		// The loading dialog closes once the download ends, even though nothing was marked.
		Host.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		map.findViewById(R.id.forwardBtn).performClick();
		map.findViewById(R.id.backwardBtn).performClick();
		map.findViewById(R.id.getLocationBtn).performClick();
		map.findViewById(R.id.getLocationBtn).performClick();
		// The popup is the grandparent of its name view; it must stay hidden after all the buttons
		// are pressed.
		View popup = (View) map.findViewById(R.id.maploc_popcarstatus_name).getParent().getParent();
		assertEquals(View.GONE, popup.getVisibility());
	}

	@Test
	public void aMapClosedWhileLoadingDropsItsDownload() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE)
				.edit().putInt("UserID", 1).commit();
		List<Runnable> background = Host.holdBackgroundWork();
		ActivityController<MapLocationActivity> controller = Robolectric.buildActivity(MapLocationActivity.class).setup();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The screen is destroyed while its download is held; the dialog must close, and the
		// download run afterwards must leave the popup name empty.
		controller.pause().stop().destroy();
		assertFalse(dialog.isShowing());
		Host.runHeld(background);
		assertEquals("", popupName(controller.get()));
	}
}
