/*
 * Checks the home tab's device list, opened through the main tab host and then the "all" tab of
 * the device status tab host. The list is downloaded once per open, grouped in an expandable list,
 * and filtered per status tab. The tab titles show the counts. Tapping a child either refuses a
 * device that cannot be tracked or stores the device in "globalvariable" and starts tracking.
 * Refresh, failure for an unknown user and a stopped service are covered too.
 */
package com.alvavia.NewGps2014_Google.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alvavia.NewGps2014_Google.Host;
import com.alvavia.NewGps2014_Google.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	@Rule
	public final Host.Service service = Host.service();
	/**
	 * Set by openHome so tests can reach the status tab host's title button and tab titles.
	 */
	private DeviceStatusTabhostActivity status;

	/**
	 * Stores an account login for the given user with UTC "0", opens both tab levels and waits for
	 * the toast that ends the download.
	 */
	private HomeActivity openHome(int userId) throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE)
				.edit().putInt("LoginType", 0).putInt("UserID", userId).putString("UTC", "0").commit();
		MainTabhostActivity main = Robolectric.setupActivity(MainTabhostActivity.class);
		status = Host.openTab(main, "home");
		HomeActivity home = Host.openTab(status, "all");
		waitForToast();
		return home;
	}

	private static void waitForToast() throws Exception {
		Host.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
	}

	private static ExpandableListView list(HomeActivity home) {
		return (ExpandableListView) home.findViewById(R.id.deviceExList);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the label of the tab with that tag from the indicator view the tab spec was given.
	 */
	private static String tabTitle(DeviceStatusTabhostActivity status, String tag) {
		return ((TextView) shadowOf(shadowOf(status.getTabHost()).getSpecByTag(tag)).getIndicatorAsView())
				.getText().toString();
	}

	@Test
	public void downloadsCachesAndShowsGroupedDevicesThenOpensTracking() throws Exception {
		HomeActivity home = openHome(1);
		assertEquals(home.getString(R.string.getDeviceList_success), ShadowToast.getTextOfLatestToast());
		ExpandableListView list = list(home);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		// A group title is the group name, two spaces, then its device count.
		assertEquals("Default group  2", text(adapter.getGroupView(0, true, null, list), R.id.group_Name));
		assertEquals("Trucks  2", text(adapter.getGroupView(1, false, null, list), R.id.group_Name));
		View sedan = adapter.getChildView(0, 0, false, null, list);
		assertEquals("Sedan A", text(sedan, R.id.deviceStatus_Name));
		assertEquals("B-A1001", text(sedan, R.id.deviceStatus_Car));
		assertEquals("Moving", text(sedan, R.id.deviceStatus_Status));
		// A moving device uses the zaixian image.
		assertEquals(R.drawable.zaixian, shadowOf(((android.widget.ImageView) sedan.findViewById(R.id.deviceStatus_Image))
				.getDrawable()).getCreatedFromResId());
		View truck = adapter.getChildView(1, 1, false, null, list);
		assertEquals(home.getString(R.string.app_nocarnumber), text(truck, R.id.deviceStatus_Car));
		assertEquals("Not activated", text(truck, R.id.deviceStatus_Status));
		// Four devices but only 2 online plus 1 offline: the not-activated truck counts in neither
		// status tab.
		assertEquals("All (4)", tabTitle(status, "all"));
		assertEquals("Online (2)", tabTitle(status, "online"));
		assertEquals("Offline (1)", tabTitle(status, "offline"));

		// The cached lists of the other tabs hold only their status.
		ExpandableListAdapter online = list(Host.openTab(status, "online")).getExpandableListAdapter();
		assertEquals(2, online.getChildrenCount(0));
		assertEquals(0, online.getChildrenCount(1));
		ExpandableListAdapter offline = list(Host.openTab(status, "offline")).getExpandableListAdapter();
		assertEquals(0, offline.getChildrenCount(0));
		assertEquals("Truck 1", ((com.alvavia.NewGps2014_Google.model.DeviceStatusModel) offline.getChild(1, 0)).name);

		// A logged-off device cannot be tracked; an active one is stored and tracked.
		list.expandGroup(1);
		// Group 0 is open already (position 1 resolves to Sedan A), so with group 1 expanded the
		// flat positions are 0 header, 1-2 its devices, 3 header, 4-5 its devices. Position 5 is
		// therefore group 1's second child.
		list.performItemClick(null, 5, 0);
		assertEquals(home.getString(R.string.warming_NoTracking), ShadowToast.getTextOfLatestToast());
		list.performItemClick(null, 1, 0);
		assertEquals(TrackingTabhostActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
		// The click writes the chosen device to shared preferences before starting tracking; the
		// tracking screen reads it from there.
		android.content.SharedPreferences global = home.getSharedPreferences("globalvariable", Context.MODE_PRIVATE);
		assertEquals(101, global.getInt("DeviceID", 0));
		assertEquals("358899050000101", global.getString("IMEI", null));
		assertEquals("Sedan A", global.getString("DeviceName", null));
		assertEquals(1, global.getInt("DeviceStatus", 0));
	}

	@Test
	public void refreshButtonDownloadsAgainAndAFailedDownloadSaysSo() throws Exception {
		HomeActivity home = openHome(1);
		// The refresh must raise a new toast, so the one left from opening is cleared first.
		ShadowToast.reset();
		status.findViewById(R.id.main_title_button_right).performClick();
		waitForToast();
		assertEquals(home.getString(R.string.getDeviceList_success), ShadowToast.getTextOfLatestToast());

		ShadowToast.reset();
		// User 99 has no list on the service, so the download reports failure.
		home = openHome(99);
		assertEquals(home.getString(R.string.getDeviceList_failer), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void anUnreachableServiceSaysSoAndKeepsTheCachedList() throws Exception {
		HomeActivity home = openHome(1);
		// With the service gone the refresh fails, yet the adapter still holds the two groups from
		// the earlier download.
		service.stop();
		ShadowToast.reset();
		status.findViewById(R.id.main_title_button_right).performClick();
		waitForToast();
		assertEquals(home.getString(R.string.getDeviceList_failer), ShadowToast.getTextOfLatestToast());
		assertEquals(2, list(home).getExpandableListAdapter().getGroupCount());
	}
}
