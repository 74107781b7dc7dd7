/*
 * Checks the alarm screen from start to finish. With the web service running and a logged-in user
 * stored in preferences, it opens the "warm" tab of the main tab host and waits for the alarm list
 * to fill. It then reads rows back through the adapter and compares each field.
 */
package com.alvavia.NewGps2014_Google.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alvavia.NewGps2014_Google.Host;
import com.alvavia.NewGps2014_Google.R;

import gpsservice.GpsWebService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WarmActivityTest {

	/**
	 * Reads the text of one view in a list row; the cast throws ClassCastException if id is not a
	 * TextView.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheUsersAlarmsNewestFirst() throws Exception {
		GpsWebService service = Host.startService();
		try {
			RuntimeEnvironment.getApplication().getSharedPreferences("globalvariable", Context.MODE_PRIVATE)
					.edit().putInt("LoginType", 0).putInt("UserID", 1).putString("UTC", "8").commit();
			WarmActivity warm = Host.openTab(Robolectric.setupActivity(MainTabhostActivity.class), "warm");
			final ListView list = (ListView) warm.findViewById(R.id.warmList_ListView);
			// The adapter fills later than setupActivity returns, so the test waits for all four
			// rows before it reads any.
			Host.waitFor(() -> list.getAdapter().getCount() == 4);
			// Row 0 must be the newest alarm. The web service sorts alarms by device date, latest
			// first, and breaks ties by the higher id.
			View row = list.getAdapter().getView(0, null, list);
			assertEquals("Sedan A", text(row, R.id.warmList_deviceName));
			assertEquals("GT06", text(row, R.id.warmList_deviceModel));
			assertEquals("SOS", text(row, R.id.warmList_notificationType));
			assertEquals("SOS button pressed near Futian Station", text(row, R.id.warmList_geoName));
			assertEquals("2026-12-15 15:58:40", text(row, R.id.warmList_deviceDate));
			assertEquals("2026-12-15 15:58:42", text(row, R.id.warmList_createDate));
			// The last row names a different vehicle, so the list covers every device of user 1,
			// not just one.
			assertEquals("Truck 1", text(list.getAdapter().getView(3, null, list), R.id.warmList_deviceName));
		} finally {
			// Runs even when an assert fails, so the listening socket is always closed.
			service.stop();
		}
	}
}
