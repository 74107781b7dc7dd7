/*
 * Fetches a user's devices from the GetDevicesByUserID web service and keeps the raw reply so it
 * can be parsed in several shapes. getGetDevicesByUserIDData must run first: it stores the
 * context, creates the ResolveData parser and makes the request. Each return method then parses
 * that stored reply string through ResolveData again. A single reply can yield device, SE-device
 * and group lists without a second request.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.util.Log;

import com.alvavia.NewGps2014_Google.model.DeviceStatusModel;
import com.alvavia.NewGps2014_Google.model.DeviceStatusSEModel;
import com.alvavia.NewGps2014_Google.model.UserGroupModel;
import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetDevicesByUserIDDAL {
	private Context contextCon;
	private String resultStr;
	private int IDInt, TypeIDInt, state;
	private boolean isAllB;
	private ArrayList<DeviceStatusModel> deviceList;
	private ArrayList<DeviceStatusSEModel> deviceListSE;
	private ResolveData resolveData;

	/**
	 * Each call replaces any earlier resultStr, so the object only ever holds the latest fetch.
	 */
	public void getGetDevicesByUserIDData(Context context, int UserID,
			boolean isFirst, String TimeZones) {
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = GetDevicesByUserID(contextCon, UserID, isFirst, TimeZones);
	}

	private String GetDevicesByUserID(Context context, int UserID,
			boolean isFirst, String TimeZones) {
		String result;
		WebService ws = new WebService(context, "GetDevicesByUserID");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("UserID", UserID));
		list.add(new WebServiceProperty("isFirst", isFirst));
		// The three properties are sent in this order, and the answer is read from the
		// GetDevicesByUserIDResult field.
		list.add(new WebServiceProperty("TimeZones", TimeZones));

		ws.SetProperty(list);
		Log.i("GetDevicesByUserID", "UserID=" + UserID + ",isFirst=" + isFirst
				+ ",TimeZones=" + TimeZones);
		result = ws.Get("GetDevicesByUserIDResult");
		Log.i("GetDevicesByUserID", result);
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
	 * Parses again on every call rather than caching, and overwrites the deviceList field.
	 */
	public ArrayList<DeviceStatusModel> returnDeviceList() {
		deviceList = resolveData.returnDeviceList(resultStr);
		return deviceList;
	}

	/**
	 * Group data is read out of the same device reply, so groups need no request of their own.
	 */
	public ArrayList<UserGroupModel> returnGroupList() {
		ArrayList<UserGroupModel> groupList = resolveData
				.returnGroupList(resultStr);
		return groupList;
	}

	/**
	 * 返回设备数组
	 * 
	 * @return
	 */
	public ArrayList<DeviceStatusSEModel> returnDeviceSEList() {
		deviceListSE = resolveData.returnDeviceSEList(resultStr);
		return deviceListSE;
	}
}
