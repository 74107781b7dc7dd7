/*
 * Turns JSON response text into the app's model objects and plain values. Each public method takes
 * one response string and parses it into the shared jsonObject field. It then reads fixed keys
 * with the org.json getters and returns a single value, a filled model, or a list built by walking
 * a JSON array. Nested payloads such as deviceInfo and carStatus are read as text and parsed
 * again. Most results are also kept in instance fields that later calls reuse, so after a caught
 * JSONException the return value can depend on earlier calls on the same instance.
 */
package com.alvavia.NewGps2014_Google.util;

import android.util.Log;

import com.alvavia.NewGps2014_Google.model.AvgFuelModel;
import com.alvavia.NewGps2014_Google.model.DeviceDetailModel;
import com.alvavia.NewGps2014_Google.model.DeviceHistoryModel;
import com.alvavia.NewGps2014_Google.model.DeviceInfoModel;
import com.alvavia.NewGps2014_Google.model.DeviceStatusModel;
import com.alvavia.NewGps2014_Google.model.DeviceStatusSEModel;
import com.alvavia.NewGps2014_Google.model.DistanceModel;
import com.alvavia.NewGps2014_Google.model.DrivingDestinationModel;
import com.alvavia.NewGps2014_Google.model.DrivingModel;
import com.alvavia.NewGps2014_Google.model.FaultModel;
import com.alvavia.NewGps2014_Google.model.MonthStatisModel;
import com.alvavia.NewGps2014_Google.model.TotalFuelModel;
import com.alvavia.NewGps2014_Google.model.TrackingModel;
import com.alvavia.NewGps2014_Google.model.UserGroupModel;
import com.alvavia.NewGps2014_Google.model.UserInfoModel;
import com.alvavia.NewGps2014_Google.model.VehicleConditionAnalysisModel;
import com.alvavia.NewGps2014_Google.model.WarmListModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ResolveData {
	/**
	 * Every parse method overwrites these three scratch objects with its own input, so calls on
	 * one instance must not overlap.
	 */
	private JSONObject jsonObject;
	private JSONObject jsonObjectTemp;
	private JSONObject jsonObjectTempTemp;
	private String userInfoStr;
	private UserInfoModel userInfo;
	private String deviceInfoStr;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceSEList;
	private ArrayList<UserGroupModel> groupList;
	private ArrayList<DeviceHistoryModel> deviceHistoryList;
	private ArrayList<WarmListModel> warmList;
	private ArrayList<FaultModel> faultList;
	private DeviceDetailModel deviceDetail;
	private DeviceInfoModel deviceInfo;
	private DeviceStatusModel deviceStatus;
	private DeviceStatusSEModel deviceStatusSE;
	private UserGroupModel userGroup;
	private TrackingModel trackingMod;
	private DeviceHistoryModel deviceHistory;
	private WarmListModel warmListMod;
	private VehicleConditionAnalysisModel vehicleConditionAnalysisModel;
	private FaultModel faultModel;
	private MonthStatisModel monthStatisModel;
	private DrivingModel drivingModel;
	private DrivingDestinationModel drivingDestinationModel;
	private ArrayList<DrivingDestinationModel> drivingDestinationList;
	private AvgFuelModel avgFuelModel;
	private TotalFuelModel totalFuelModel;
	private DistanceModel distanceModel;
	private ArrayList<String> fuelLvList;
	private ArrayList<String> totalLvList;
	private ArrayList<String> distanceList;
	/**
	 * Shared result slot for returnState, returnRes, returnuserid and returnDeviceID, so a failed
	 * read in any of them returns whatever the last successful one stored, or 0 on a fresh
	 * instance.
	 */
	private int state;
	private int LastLocID;
	private String lastDeviceUtcDate;
	/**
	 * Length of the array most recently walked by any list parser; only the method that set it
	 * reads it.
	 */
	private int arrayLength;

	/**
	 * Reads the integer "state" key; for {"state":1} it returns 1. On a parse error or missing key
	 * it returns the shared state field unchanged.
	 */
	public int returnState(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			state = jsonObject.getInt("state");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return state;

	}

	/**
	 * Same as returnState but for the "res" key. Because both write the same field, a call that
	 * gets res 5 followed by a failing returnState call returns 5.
	 */
	public int returnRes(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			state = jsonObject.getInt("res");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return state;

	}

	/**
	 * Uses a local default rather than a field, so failure always yields an empty string.
	 * getString coerces non-string values, so {"res":0} returns the text "0".
	 */
	public String returnResStr(String dataStr) {
		String resStr = "";
		try {
			jsonObject = new JSONObject(dataStr);

			resStr = jsonObject.getString("res");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return resStr;

	}

	/**
	 * Text form of "state", with the same local-default behaviour as returnResStr.
	 */
	public String returnStateStr(String dataStr) {
		String stateStr = "";
		try {
			jsonObject = new JSONObject(dataStr);

			stateStr = jsonObject.getString("state");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return stateStr;

	}

	/**
	 * Reads "userid" into the shared state slot, so failure returns the previous state, res,
	 * userid or deviceID value.
	 */
	public int returnuserid(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			state = jsonObject.getInt("userid");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return state;

	}

	/**
	 * Reads "deviceID" into the same shared slot as returnuserid.
	 */
	public int returnDeviceID(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			state = jsonObject.getInt("deviceID");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return state;

	}

	/**
	 * Local default, so a missing "deviceName" or unparsable input returns an empty string.
	 */
	public String returnDeviceName(String dataStr) {
		String deviceName ="";
		try {
			jsonObject = new JSONObject(dataStr);
            deviceName = jsonObject.getString("deviceName");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return deviceName;

	}
	
	/**
	 * Returns the "userid" integer, or -1 when parsing or the lookup fails; unlike the other
	 * readers it prints nothing on error.
	 */
	public int returnuLoginType(String dataStr) {
		int LoginType = -1;
		try {
			jsonObject = new JSONObject(dataStr);
			LoginType = jsonObject.getInt("userid");

		} catch (JSONException e) {
		}
		return LoginType;
	}

	/**
	 * The model is created only after the text parses, so a missing key mid-way returns a partly
	 * filled model. Unparsable input returns the deviceDetail from the previous call, or null.
	 */
	public DeviceDetailModel returnDeviceDetailModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			deviceDetail = new DeviceDetailModel();
			deviceDetail.id = jsonObject.getInt("id");
			deviceDetail.speedLimit = jsonObject.getInt("speedLimit");
			deviceDetail.name = jsonObject.getString("name");
			deviceDetail.sn = jsonObject.getString("sn");
			deviceDetail.type = jsonObject.getString("type");
			deviceDetail.phone = jsonObject.getString("phone");
			deviceDetail.carNum = jsonObject.getString("carNum");
			deviceDetail.userName = jsonObject.getString("userName");
			deviceDetail.cellPhone = jsonObject.getString("cellPhone");
			deviceDetail.hireExpireTime = jsonObject
					.getString("hireExpireTime");
			deviceDetail.createTime = jsonObject.getString("createTime");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return deviceDetail;

	}

	/**
	 * Uses its own field, so failure returns the last successful lastLocationID, or 0 on a fresh
	 * instance.
	 */
	public int returnLastLocID(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			LastLocID = jsonObject.getInt("lastLocationID");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return LastLocID;
	}

	/**
	 * Returns the previous successful value on failure, or null if none has succeeded yet.
	 */
	public String returnLastDeviceUtcDate(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			lastDeviceUtcDate = jsonObject.getString("lastDeviceUtcDate");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return lastDeviceUtcDate;
	}

	/**
	 * Fills the six user fields in order; a missing later key leaves the earlier ones set in the
	 * returned model.
	 */
	public UserInfoModel returnUserModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			userInfo = new UserInfoModel();
			userInfo.userid = jsonObject.getInt("userid");
			userInfo.Account = jsonObject.getString("Account");
			userInfo.Type = jsonObject.getString("Type");
			userInfo.Contact = jsonObject.getString("Contact");
			userInfo.Tel = jsonObject.getString("Tel");
			userInfo.Address = jsonObject.getString("Address");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return userInfo;

	}

	/**
	 * The device data sits under "deviceInfo" and is read as text, then parsed again as its own
	 * object.
	 */
	public DeviceInfoModel returnDeviceModel(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			deviceInfoStr = jsonObject.getString("deviceInfo");

			Log.i("deviceInfo", deviceInfoStr);

			// A second parse is needed because getString returned text rather than a JSONObject.
			jsonObjectTemp = new JSONObject(deviceInfoStr);
			deviceInfo = new DeviceInfoModel();
			deviceInfo.deviceID = jsonObjectTemp.getInt("deviceID");
			deviceInfo.deviceName = jsonObjectTemp.getString("deviceName");
			deviceInfo.timeZone = jsonObjectTemp.getString("timeZone");
		} catch (JSONException e) {

			e.printStackTrace();
		}
		return deviceInfo;

	}

	/**
	 * Flattens groups into one device list: each element of "arr" is a group whose "devices" array
	 * is walked, and every device records its group's id. For arr [{id:3, devices:[d1,d2]}, {id:7,
	 * devices:[d3]}] the result is d1, d2 (groupID 3) and d3 (groupID 7). The list field is
	 * replaced before the loop, so an error mid-way returns the devices parsed so far.
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList(String dataStr) {
		Log.i("returnDeviceList", dataStr);
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");

			arrayLength = jsonArray.length();
			deviceList = new ArrayList<DeviceStatusModel>();

			if (arrayLength != 0) {
				// Each entry is a group holding its own devices array
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					JSONArray jsonArrayTemp = jsonObjectTemp
							.getJSONArray("devices");
					// The group id is read once per group and copied into every device built in
					// the inner loop.
					int groupID = jsonObjectTemp.getInt("id");

					int arrayLengthTemp = jsonArrayTemp.length();
					if (arrayLengthTemp != 0) {
						for (int j = 0; j < arrayLengthTemp; j++) {
							jsonObjectTempTemp = jsonArrayTemp
									.getJSONObject(j);
							deviceStatus = new DeviceStatusModel();
							deviceStatus.id = jsonObjectTempTemp.getInt("id");
							deviceStatus.name = jsonObjectTempTemp
									.getString("name");
							deviceStatus.car = jsonObjectTempTemp
									.getString("carNum");
							// This parser sets the icon to a constant instead of reading it from
							// the response.
							deviceStatus.icon = "22";
							deviceStatus.groupID = groupID;
							deviceStatus.sn = jsonObjectTempTemp
									.getString("sn");
							deviceStatus.locationID = jsonObjectTempTemp
									.getInt("locationID");

							// Maps the status text to a code: LoggedOff 0, Move 1, Stop 2, Offline
							// 3, Arrears 4. Any other text leaves status at the value the new
							// model starts with.
							if (jsonObjectTempTemp.getString("status").equals(
									"LoggedOff")) {
								deviceStatus.status = 0;
							} else if (jsonObjectTempTemp.getString("status")
									.equals("Move")) {
								deviceStatus.status = 1;
							} else if (jsonObjectTempTemp.getString("status")
									.equals("Stop")) {
								deviceStatus.status = 2;
							} else if (jsonObjectTempTemp.getString("status")
									.equals("Offline")) {
								deviceStatus.status = 3;
							} else if (jsonObjectTempTemp.getString("status")
									.equals("Arrears")) {
								deviceStatus.status = 4;
							}

							// Devices are added whatever their status text, including unmatched
							// ones.
							deviceList.add(deviceStatus);

						}

					}
				}
			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return deviceList;
	}

	/**
	 * Builds its result in a local list, so it never returns null. On error it returns the devices
	 * read so far, or an empty list.
	 */
	public ArrayList<DeviceStatusModel> returnMapDeviceList(String dataStr) {
		ArrayList<DeviceStatusModel> MapDeviceList = new ArrayList<DeviceStatusModel>();
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("devices");

			arrayLength = jsonArray.length();
			deviceList = new ArrayList<DeviceStatusModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					// This local model shadows the deviceStatus field, so the field keeps whatever
					// an earlier call left there.
					DeviceStatusModel deviceStatus = new DeviceStatusModel();
					deviceStatus.id = jsonObjectTemp.getInt("id");
					deviceStatus.name = jsonObjectTemp.getString("name");
					deviceStatus.sn = jsonObjectTemp.getString("sn");
					deviceStatus.modelName = jsonObjectTemp
							.getString("modelName");
					deviceStatus.icon = jsonObjectTemp.getString("icon");
					deviceStatus.locationID = jsonObjectTemp
							.getInt("locationID");
					deviceStatus.lat = jsonObjectTemp.getString("latitude");
					deviceStatus.lng = jsonObjectTemp.getString("longitude");
					deviceStatus.speed = jsonObjectTemp.getInt("speed");
					deviceStatus.course = jsonObjectTemp.getInt("course");
					deviceStatus.dataType = jsonObjectTemp.getInt("dataType");
					deviceStatus.isStop = jsonObjectTemp.getInt("isStop");
					deviceStatus.stopTimeMinute = jsonObjectTemp
							.getInt("stopTimeMinute");

					// Same text-to-code mapping as returnDeviceList (0 LoggedOff through 4
					// Arrears); the code is logged for each device.
					if (jsonObjectTemp.getString("status").equals("LoggedOff")) {
						deviceStatus.status = 0;
					} else if (jsonObjectTemp.getString("status")
							.equals("Move")) {
						deviceStatus.status = 1;
					} else if (jsonObjectTemp.getString("status").equals("Stop")) {
						deviceStatus.status = 2;
					} else if (jsonObjectTemp.getString("status").equals(
							"Offline")) {
						deviceStatus.status = 3;
					} else if (jsonObjectTemp.getString("status").equals(
							"Arrears")) {
						deviceStatus.status = 4;
					}
					Log.i("MapDeviceList", "" + deviceStatus.status);

					MapDeviceList.add(deviceStatus);
				}
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return MapDeviceList;
	}

	/**
	 * Unlike the other device lists, "status" is read here as an integer directly, not mapped from
	 * text.
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();

			deviceSEList = new ArrayList<DeviceStatusSEModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceStatusSE = new DeviceStatusSEModel();
					deviceStatusSE.id = jsonObjectTemp.getInt("id");
					deviceStatusSE.status = jsonObjectTemp.getInt("status");
					deviceStatusSE.lat = jsonObjectTemp.getString("latitude");
					deviceStatusSE.lng = jsonObjectTemp.getString("longitude");
					deviceStatusSE.acc = jsonObjectTemp.getInt("acc");

					deviceSEList.add(deviceStatusSE);

				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return deviceSEList;
	}

	/**
	 * Reads each element of "arr" as an id and name pair. An empty array gives an empty list, and
	 * input that fails to parse returns the previous list, or null.
	 */
	public ArrayList<UserGroupModel> returnGroupList(String dataStr) {
		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			groupList = new ArrayList<UserGroupModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					userGroup = new UserGroupModel();
					userGroup.id = jsonObjectTemp.getInt("id");
					userGroup.name = jsonObjectTemp.getString("name");

					groupList.add(userGroup);

				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return groupList;
	}

	/**
	 * Reads one position fix from top-level keys. Speed and distance are kept as text, while
	 * course, isStop and dataType are integers.
	 */
	public TrackingModel returnTracking(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			trackingMod = new TrackingModel();
			trackingMod.locationID = jsonObject.getInt("locationID");
			trackingMod.deviceUtcDate = jsonObject.getString("deviceUtcDate");
			trackingMod.latitude = jsonObject.getString("latitude");
			trackingMod.longitude = jsonObject.getString("longitude");
			trackingMod.speed = jsonObject.getString("speed");
			trackingMod.course = jsonObject.getInt("course");
			trackingMod.isStop = jsonObject.getInt("isStop");
			// The response key "dataType" fills the model's dateType field.
			trackingMod.dateType = jsonObject.getInt("dataType");
			trackingMod.distance = jsonObject.getString("distance");

		} catch (JSONException e) {

			e.printStackTrace();
		}
		return trackingMod;

	}

	/**
	 * Walks "devices" and keeps every field but id as text, so course "90" stays a string and
	 * callers parse numbers themselves.
	 */
	public ArrayList<DeviceHistoryModel> returnDeviceHistoryList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("devices");

			arrayLength = jsonArray.length();
			deviceHistoryList = new ArrayList<DeviceHistoryModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					deviceHistory = new DeviceHistoryModel();

					deviceHistory.date = jsonObjectTemp.getString("date");
					deviceHistory.lat = jsonObjectTemp.getString("lat");
					deviceHistory.lng = jsonObjectTemp.getString("lng");

					deviceHistory.speed = jsonObjectTemp.getString("speed");
					deviceHistory.course = jsonObjectTemp.getString("course");
					deviceHistory.stop = jsonObjectTemp.getString("stop");
					deviceHistory.stopTime = jsonObjectTemp
							.getString("stopTime");
					deviceHistory.icon = jsonObjectTemp.getString("icon");

					deviceHistory.id = jsonObjectTemp.getInt("id");

					deviceHistoryList.add(deviceHistory);

				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return deviceHistoryList;
	}

	/**
	 * The array is read from the "ems" key; a failure mid-loop returns the entries read so far.
	 */
	public ArrayList<WarmListModel> returnWarmList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			JSONArray jsonArray = jsonObject.getJSONArray("ems");

			arrayLength = jsonArray.length();
			warmList = new ArrayList<WarmListModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					warmListMod = new WarmListModel();
					warmListMod.id = jsonObjectTemp.getInt("id");
					warmListMod.name = jsonObjectTemp.getString("name");
					warmListMod.model = jsonObjectTemp.getString("model");
					warmListMod.notificationType = jsonObjectTemp
							.getInt("notificationType");
					// The response key "note" is what fills geoName, and the next line logs it.
					warmListMod.geoName = jsonObjectTemp.getString("note");
					warmListMod.deviceDate = jsonObjectTemp
							.getString("deviceDate");
					warmListMod.createDate = jsonObjectTemp
							.getString("createDate");
					Log.i("returnWarmList_geoName", warmListMod.geoName);

					warmList.add(warmListMod);

				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return warmList;
	}

	/**
	 * "FaultCount" is read from the top level, and all other fields come from the nested
	 * "carStatus" payload. Everything is kept as text.
	 */
	public VehicleConditionAnalysisModel returnVehicleConditionAnalysis(
			String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);

			vehicleConditionAnalysisModel = new VehicleConditionAnalysisModel();

			vehicleConditionAnalysisModel.faultCountStr = jsonObject
					.getString("FaultCount");

			// carStatus is read as text and parsed again, so only the values under it feed the
			// remaining fields.
			jsonObjectTemp = new JSONObject(jsonObject.getString("carStatus"));

			vehicleConditionAnalysisModel.deviceUtcTimeStr = jsonObjectTemp
					.getString("deviceUtcTime");
			vehicleConditionAnalysisModel.vssStr = jsonObjectTemp
					.getString("vss");
			vehicleConditionAnalysisModel.rpmStr = jsonObjectTemp
					.getString("rpm");
			vehicleConditionAnalysisModel.ectStr = jsonObjectTemp
					.getString("ect");
			vehicleConditionAnalysisModel.vpwrStr = jsonObjectTemp
					.getString("vpwr");
			vehicleConditionAnalysisModel.loadingStr = jsonObjectTemp
					.getString("loading");
			vehicleConditionAnalysisModel.fuelLvStr = jsonObjectTemp
					.getString("fuelLv");

			vehicleConditionAnalysisModel.runTimeStr = jsonObjectTemp
					.getString("runTime");
			vehicleConditionAnalysisModel.fuelStr = jsonObjectTemp
					.getString("fuel");
			vehicleConditionAnalysisModel.distanceStr = jsonObjectTemp
					.getString("distance");

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return vehicleConditionAnalysisModel;
	}

	/**
	 * Each "arr" element becomes a fault holding its id, time, code and detail text, in array
	 * order.
	 */
	public ArrayList<FaultModel> returnFaultList(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			arrayLength = jsonArray.length();
			faultList = new ArrayList<FaultModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					faultModel = new FaultModel();
					faultModel.id = jsonObjectTemp.getInt("id");
					faultModel.deviceUtcTimeStr = jsonObjectTemp
							.getString("deviceUtcTime");
					faultModel.faultCodeStr = jsonObjectTemp
							.getString("faultCode");
					faultModel.faultDetailStr = jsonObjectTemp
							.getString("faultDetail");

					faultList.add(faultModel);

				}

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return faultList;
	}
	
	/**
	 * The three summary strings are set before the array is read, so a bad trip entry still
	 * returns them.
	 */
	public DrivingModel returnDrivingModel(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			drivingModel=new DrivingModel();
			drivingModel.dayFuelLvStr=jsonObject.getString("dayFuelLv");
			drivingModel.drivingDistanceStr=jsonObject.getString("drivingDistance");
			drivingModel.avgFuelStr=jsonObject.getString("avgFuel");
			
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			
			arrayLength = jsonArray.length();
			drivingDestinationList = new ArrayList<DrivingDestinationModel>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					drivingDestinationModel = new DrivingDestinationModel();
					drivingDestinationModel.beginDateStr = jsonObjectTemp
							.getString("beginDate");
					drivingDestinationModel.endDateStr = jsonObjectTemp
							.getString("endDate");
					drivingDestinationModel.distanceStr = jsonObjectTemp
							.getString("distance");
					drivingDestinationModel.formStr = jsonObjectTemp
							.getString("form");
					drivingDestinationModel.toStr = jsonObjectTemp
							.getString("to");

					drivingDestinationList.add(drivingDestinationModel);

				}
				// The list is attached only when "arr" is non-empty and the whole loop completed.
				// With an empty array, or an error in the loop, the model keeps whatever list it
				// was created with.
				drivingModel.drivingDestinationList=drivingDestinationList;

			}

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return drivingModel;
	}
	
	/**
	 * Copies five top-level summary values as text; a missing key leaves later fields unset in the
	 * returned model.
	 */
	public MonthStatisModel returnMonthStatisModel(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			
			monthStatisModel = new MonthStatisModel();
			monthStatisModel.avgSpeedStr = jsonObject
					.getString("avgSpeed");
			monthStatisModel.totalDistanceStr = jsonObject
					.getString("totalDistance");
			monthStatisModel.totalTimeStr = jsonObject
					.getString("totalTime");
			monthStatisModel.monthFuelLvStr = jsonObject
					.getString("monthFuelLv");
			monthStatisModel.monthFuelCostsStr = jsonObject
					.getString("monthFuelCosts");

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return monthStatisModel;
	}
	
	/**
	 * Collects the "fuelLv" text of each "arr" element in order. For arr
	 * [{"fuelLv":"7.5"},{"fuelLv":"8.1"}] the list is ["7.5","8.1"].
	 */
	public AvgFuelModel returnAvgFuelModel(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			
			avgFuelModel = new AvgFuelModel();
			avgFuelModel.monthAvgFuelStr = jsonObject
					.getString("monthAvgFuel");
			
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			
			arrayLength = jsonArray.length();
			fuelLvList = new ArrayList<String>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					String fuelLvStr = jsonObjectTemp
							.getString("fuelLv");
                     fuelLvList.add(fuelLvStr);

				}
			}
			// Attached after the if, so an empty array still gives an empty list. An error inside
			// the loop skips this line.
			avgFuelModel.fuelLvDataList=fuelLvList;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return avgFuelModel;
	}
	/**
	 * Same shape as returnAvgFuelModel, with three summary values and a "fuelLv" list stored in
	 * totalFuelLvDataList.
	 */
	public TotalFuelModel returnTotalModel(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			
			totalFuelModel = new TotalFuelModel();
			totalFuelModel.monthTotalDistanceStr = jsonObject
					.getString("monthTotalDistance");
			totalFuelModel.dayAvgDistanceStr = jsonObject
					.getString("dayAvgDistance");
			totalFuelModel.monthFuelCostsStr = jsonObject
					.getString("monthFuelCosts");
			
			
			
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			
			arrayLength = jsonArray.length();
			totalLvList = new ArrayList<String>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					String fuelLvStr = jsonObjectTemp
							.getString("fuelLv");
                     totalLvList.add(fuelLvStr);

				}
			}
			totalFuelModel.totalFuelLvDataList=totalLvList;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return totalFuelModel;
	}
	
	
	/**
	 * Same pattern with two summary values, collecting each element's "distance" text in order.
	 */
	public DistanceModel returnDistanceModel(String dataStr) {

		try {
			jsonObject = new JSONObject(dataStr);
			
			distanceModel = new DistanceModel();
			distanceModel.monthTotalDistanceStr = jsonObject
					.getString("monthTotalDistance");
			distanceModel.dayAvgDistanceStr = jsonObject
					.getString("dayAvgDistance");
			
			
			JSONArray jsonArray = jsonObject.getJSONArray("arr");
			
			arrayLength = jsonArray.length();
			distanceList = new ArrayList<String>();

			if (arrayLength != 0) {
				for (int i = 0; i < arrayLength; i++) {

					jsonObjectTemp = jsonArray.getJSONObject(i);
					// The local variable keeps the name fuelLvStr, but it holds the "distance"
					// value.
					String fuelLvStr = jsonObjectTemp
							.getString("distance");
                   distanceList.add(fuelLvStr);

				}
			}
			distanceModel.distanceDataList=distanceList;

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return distanceModel;
	}
}
