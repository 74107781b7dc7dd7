/*
 * Calls the data-access classes directly against the web service, with no activity on screen.
 * After each call it reads the results back through the object's return methods. One object is
 * reused to fetch a second page, so the second read must show the new call's result.
 */
package com.alvavia.NewGps2014_Google.logic;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.alvavia.NewGps2014_Google.Host;
import com.alvavia.NewGps2014_Google.model.DeviceStatusSEModel;
import com.alvavia.NewGps2014_Google.model.FaultModel;
import com.alvavia.NewGps2014_Google.model.WarmListModel;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The data calls that no screen makes, each against the web service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataCallsTest {
	/**
	 * JUnit runs the resource's before() ahead of each test and its after() once the test ends,
	 * even if the test fails.
	 */
	@Rule
	public final ExternalResource service = Host.service();
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void groupsFaultsAlarmsAndTheirPages() throws Exception {
		GroupDAL groups = new GroupDAL();
		groups.getGroupData(context, 1);
		assertEquals(0, groups.returnState());
		// Index 1 is user 1's second group in data-file order, because GetGroupByUserID keeps that
		// order and does not sort.
		assertEquals("Trucks", groups.returnGroupList().get(1).name);

		GetFaultListDAL faults = new GetFaultListDAL();
		// PageIndex 1 with PageSize 2 gives offset (1 - 1) * 2 = 0, so this is device 101's two
		// newest faults: the service sorts faults by time, latest first.
		faults.getFaultListData(context, 101, 1, 2, "0");
		assertEquals(0, faults.returnState());
		ArrayList<FaultModel> page1 = faults.returnFaultList();
		assertEquals(2, page1.size());
		// PageIndex 2 gives offset (2 - 1) * 2 = 2, so element 0 is the third-newest fault. With
		// offset "8", its stored UTC time comes back moved by 8 * 3600 seconds.
		faults.getFaultListData(context, 101, 2, 2, "8");
		FaultModel oldest = faults.returnFaultList().get(0);
		assertEquals("P0301", oldest.faultCodeStr);
		assertEquals("2026-12-10 11:12:00", oldest.deviceUtcTimeStr);

		GetExceptionMessageByDeviceIDDAL alarms = new GetExceptionMessageByDeviceIDDAL();
		// With a page size of 1, pageIndex 1 gives device 101's newest alarm and pageIndex 2 the
		// one before it, so 1002 comes ahead of 1001.
		alarms.GetExceptionMessageByDeviceIDDALData(context, 101, "0", 1, 1);
		ArrayList<WarmListModel> newest = alarms.returnWarmList();
		assertEquals(1, newest.size());
		assertEquals(1002, newest.get(0).id);
		alarms.GetExceptionMessageByDeviceIDDALData(context, 101, "0", 2, 1);
		assertEquals(1001, alarms.returnWarmList().get(0).id);

		GetWarmLocationDAL point = new GetWarmLocationDAL();
		// The reply for an alarm id is a JSON object with numeric lat and lng; an unknown id would
		// give state 1001 instead.
		point.getWarmLocationData(context, 1001);
		assertEquals(22.5351, new JSONObject(point.returnWarmLocationStr()).getDouble("lat"), 1e-9);
	}

	@Test
	public void devicePasswordAndStatusList() throws Exception {
		UpdateDevicePassDAL password = new UpdateDevicePassDAL();
		// The service changes the password only when the old one matches, answering res 0 for a
		// wrong one and res 1 after a change.
		password.getUpdateDevicePass(context, 101, "wrong", "secret");
		assertEquals(0, password.returnRes());
		password.getUpdateDevicePass(context, 101, "101101", "secret");
		assertEquals(1, password.returnRes());
		LoginDAL login = new LoginDAL();
		// Logging in with the new password shows the change was kept: a device login matches the
		// serial or the phone together with the stored password.
		login.getLoginData(context, "358899050000101", "secret");
		assertEquals(101, login.returnDeviceID());

		GetDevicesByUserIDDAL devices = new GetDevicesByUserIDDAL();
		// isFirst false asks for the flat list. There, status is an index into LoggedOff, Move,
		// Stop, Offline, Arrears, and lat is the last fix's latitude written as a string.
		devices.getGetDevicesByUserIDData(context, 1, false, "0");
		ArrayList<DeviceStatusSEModel> list = devices.returnDeviceSEList();
		assertEquals(4, list.size());
		assertEquals(101, list.get(0).id);
		assertEquals(1, list.get(0).status);
		assertEquals("22.543096", list.get(0).lat);
		// Index 3 in that list means Offline; an unknown or missing status also maps to Offline.
		assertEquals(3, list.get(2).status);
		// A device with no fixes reads lat 0 from an empty object, which String.valueOf writes as
		// "0.0".
		assertEquals("0.0", list.get(3).lat);
	}
}
