/*
 * Wraps one call of the web service. getDeviceDetailData sends DeviceID and TimeZones to
 * GetDeviceDetail and stores the raw reply. returnState and returnDeviceDetailModel then parse
 * that reply with ResolveData. Calling either reader first fails with a NullPointerException,
 * because resolveData is only created by getDeviceDetailData.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.util.Log;

import com.alvavia.NewGps2014_Google.model.DeviceDetailModel;
import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Fetches one device's details from GetDeviceDetail.
 */
public class DeviceDetailDAL {
	private String resultStr;
	private ResolveData resolveData;

	/**
	 * Must run before returnState or returnDeviceDetailModel, which read the reply stored here.
	 */
	public void getDeviceDetailData(Context context, int deviceId,
			String timeZone) {
		resolveData = new ResolveData();
		WebService ws = new WebService(context, "GetDeviceDetail");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("TimeZones", timeZone));
		ws.SetProperty(list);
		// Get blocks until the reply or its timeouts, so this must run off the main thread. A
		// failed call leaves "Error" here for the readers to parse.
		resultStr = ws.Get("GetDeviceDetailResult");
		Log.i("GetDeviceDetail", "result=" + resultStr);
	}

	// 返回操作状态
	public int returnState() {
		// Each call parses the stored reply again; nothing is cached between the two readers.
		return resolveData.returnState(resultStr);
	}

	// 返回设备详细信息
	public DeviceDetailModel returnDeviceDetailModel() {
		return resolveData.returnDeviceDetailModel(resultStr);
	}
}
