/*
 * Fetches the position data for one alarm from the GetWarnLatLng service, always asking for Google
 * map coordinates, and returns the raw reply unparsed. getWarmLocationData must run before
 * returnWarmLocationStr, which returns null until then because the field starts null.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.util.Log;

import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetWarmLocationDAL {
	private Context contextCon;
	private String resultStr;
	private int exceptionIDInt;

	public void getWarmLocationData(Context context, int exceptionID) {

		exceptionIDInt = exceptionID;
		contextCon = context;
		resultStr = getWarmLocationList(contextCon, exceptionIDInt);

	}

	private String getWarmLocationList(Context context, int exceptionID) {
		String result;
		WebService ws = new WebService(context, "GetWarnLatLng");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("ExceptionID", exceptionID));
		// MapType is fixed to Google for every request.
		list.add(new WebServiceProperty("MapType", "Google"));
		ws.SetProperty(list);
		result = ws.Get("GetWarnLatLngResult");
		Log.i("getWarmLocationList", result);
		return result;
	}

	/**
	 * 返回报警点信息
	 * 
	 * @return
	 */
	public String returnWarmLocationStr() {
		return resultStr;
	}
}
