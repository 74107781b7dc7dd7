/*
 * Gives ResolveData hand-written JSON replies and checks a field or two of each model it builds.
 * It also covers a nested JSON string that fails to parse and an empty arr.
 */
package com.alvavia.NewGps2014_Google.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.alvavia.NewGps2014_Google.model.DeviceHistoryModel;
import com.alvavia.NewGps2014_Google.model.DrivingModel;
import com.alvavia.NewGps2014_Google.model.VehicleConditionAnalysisModel;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers that no screen calls, on replies of the shapes they read. */
@RunWith(RobolectricTestRunner.class)
public class ResolveDataTest {
	private final ResolveData resolve = new ResolveData();

	@Test
	public void parsersReadTheirShapes() {
		// A one-point history reply in which id is a JSON number and speed is a string; the model
		// keeps speed as the text "35".
		ArrayList<DeviceHistoryModel> history = resolve.returnDeviceHistoryList("{\"devices\":[{\"date\":\"2026-12-15 08:00:00\","
				+ "\"lat\":\"22.5\",\"lng\":\"114.0\",\"speed\":\"35\",\"course\":\"90\",\"stop\":\"0\",\"stopTime\":\"\",\"icon\":\"22\",\"id\":7}]}");
		assertEquals(7, history.get(0).id);
		assertEquals("35", history.get(0).speed);

		// carStatus is JSON inside a JSON string, so its quotes are escaped twice: once for the
		// Java literal and once for the outer JSON.
		VehicleConditionAnalysisModel condition = resolve.returnVehicleConditionAnalysis("{\"FaultCount\":\"2\",\"carStatus\":"
				+ "\"{\\\"deviceUtcTime\\\":\\\"t\\\",\\\"vss\\\":\\\"60\\\",\\\"rpm\\\":\\\"2000\\\",\\\"ect\\\":\\\"90\\\",\\\"vpwr\\\":\\\"12.6\\\","
				+ "\\\"loading\\\":\\\"30\\\",\\\"fuelLv\\\":\\\"55\\\",\\\"runTime\\\":\\\"3600\\\",\\\"fuel\\\":\\\"8.1\\\",\\\"distance\\\":\\\"120\\\"}\"}");
		assertEquals("2", condition.faultCountStr);
		assertEquals("120", condition.distanceStr);
		// A bad carStatus still leaves the fault count.
		assertEquals("3", resolve.returnVehicleConditionAnalysis("{\"FaultCount\":\"3\",\"carStatus\":\"x\"}").faultCountStr);

		// The route entry spells its start "form", and the model carries it as formStr.
		DrivingModel driving = resolve.returnDrivingModel("{\"dayFuelLv\":\"5\",\"drivingDistance\":\"40\",\"avgFuel\":\"8\","
				+ "\"arr\":[{\"beginDate\":\"a\",\"endDate\":\"b\",\"distance\":\"40\",\"form\":\"Home\",\"to\":\"Office\"}]}");
		assertEquals("Home", driving.drivingDestinationList.get(0).formStr);
		// An empty arr gives a null destination list here. The average-fuel model below gives an
		// empty list for the same case.
		assertNull(resolve.returnDrivingModel("{\"dayFuelLv\":\"5\",\"drivingDistance\":\"0\",\"avgFuel\":\"0\",\"arr\":[]}")
				.drivingDestinationList);

		assertEquals("42", resolve.returnMonthStatisModel("{\"avgSpeed\":\"42\",\"totalDistance\":\"900\",\"totalTime\":\"20\","
				+ "\"monthFuelLv\":\"70\",\"monthFuelCosts\":\"500\"}").avgSpeedStr);
		assertEquals(0, resolve.returnAvgFuelModel("{\"monthAvgFuel\":\"8.1\",\"arr\":[]}").fuelLvDataList.size());
		// Each arr entry's fuelLv is kept as a string, in reply order.
		assertEquals("6", resolve.returnTotalModel("{\"monthTotalDistance\":\"900\",\"dayAvgDistance\":\"30\","
				+ "\"monthFuelCosts\":\"500\",\"arr\":[{\"fuelLv\":\"6\"}]}").totalFuelLvDataList.get(0));
		// Index 1 is the second entry's distance, "7", so the list keeps reply order.
		assertEquals("7", resolve.returnDistanceModel("{\"monthTotalDistance\":\"19\",\"dayAvgDistance\":\"9\","
				+ "\"arr\":[{\"distance\":\"12\"},{\"distance\":\"7\"}]}").distanceDataList.get(1));
		// deviceInfo is again a JSON string inside the reply and must be parsed a second time to
		// reach timeZone.
		assertEquals("UTC+8", resolve.returnDeviceModel("{\"deviceInfo\":\"{\\\"deviceID\\\":5,\\\"deviceName\\\":\\\"Car\\\","
				+ "\\\"timeZone\\\":\\\"UTC+8\\\"}\"}").timeZone);
	}
}
