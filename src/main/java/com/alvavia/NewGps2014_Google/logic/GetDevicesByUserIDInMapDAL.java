/*
 * Requests a user's devices for map display from the GetDevicesByUserIDInMap service, sending the
 * user ID and time zone, and keeps the raw reply. getGetDevicesByUserIDInMapData must run first to
 * create the parser and store the reply. returnDeviceList then turns that reply into
 * DeviceStatusModel objects with the map-specific parsing routine.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.util.Log;

import com.alvavia.NewGps2014_Google.model.DeviceStatusModel;
import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetDevicesByUserIDInMapDAL {
	private Context contextCon;
	private String resultStr;
	private ResolveData resolveData;

	public void getGetDevicesByUserIDInMapData(Context context, int UserID,
			String TimeZones) {
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = GetDevicesByUserIDInMap(contextCon, UserID, TimeZones);
	}

	private String GetDevicesByUserIDInMap(Context context, int UserID,
			String TimeZones) {
		String result;
		WebService ws = new WebService(context, "GetDevicesByUserIDInMap");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("UserID", UserID));
		list.add(new WebServiceProperty("TimeZones", TimeZones));

		ws.SetProperty(list);
		Log.i("GetDevicesByUserIDInMap", "UserID=" + UserID + ",TimeZones="
				+ TimeZones);
		// The full reply text is logged right after the call.
		result = ws.Get("GetDevicesByUserIDInMapResult");
		Log.i("GetDevicesByUserIDInMap", result);
		return result;
	}

	/**
	 * 返回原始结果字符串
	 * 
	 * @return
	 */
	public String returnresultStr() {
		return resultStr;
	}

	/**
	 * 返回设备数组
	 * 
	 * @return
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList() {
		// The empty list made here is replaced on the next line, so the caller gets whatever
		// returnMapDeviceList returns.
		ArrayList<DeviceStatusModel> deviceList = new ArrayList<DeviceStatusModel>();
		deviceList = resolveData.returnMapDeviceList(resultStr);
		return deviceList;
	}

}
