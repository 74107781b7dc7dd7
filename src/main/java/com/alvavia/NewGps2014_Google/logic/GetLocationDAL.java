/*
 * Fetches a device's current tracking data from the GetTracking service and exposes it as a status
 * code or a TrackingModel. getDeviceLocData must run first to create the parser and store the
 * reply. returnState and returnTrackingModel each parse that same reply again.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.util.Log;

import com.alvavia.NewGps2014_Google.model.TrackingModel;
import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetLocationDAL {
	private Context contextCon;
	private String resultStr;
	private int state, DeviceId;
	private TrackingModel trackingMod;
	private String TimeZone, MapType;
	private ResolveData resolveData;

	public void getDeviceLocData(Context context, int deviceId, String timeZone) {
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getDeviceLoc(contextCon, deviceId, timeZone);
	}

	private String getDeviceLoc(Context context, int deviceId, String timeZone) {
		// The null start value is always overwritten by the service reply.
		String result = null;
		WebService ws = new WebService(context, "GetTracking");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceId));
		// The time-zone property is named TimeZone, in the singular, unlike the TimeZones used by
		// the list services.
		list.add(new WebServiceProperty("TimeZone", timeZone));
		ws.SetProperty(list);
		Log.i("GetTracking", "deviceId=" + deviceId + ",timeZone=" + timeZone);
		result = ws.Get("GetTrackingResult");
		Log.i("GetTracking", "result=" + result);
		return result;

	}

	/**
	 * 返回操作状态
	 * 
	 * @return
	 */
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	/**
	 * 返回实时位置信息
	 * 
	 * @return
	 */
	public TrackingModel returnTrackingModel() {
		// Parses again on each call and overwrites trackingMod.
		trackingMod = resolveData.returnTracking(resultStr);
		return trackingMod;
	}

}
