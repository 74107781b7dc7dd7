/*
 * Fetches one page of alarm records for a single device from the GetExceptionMessageByDeviceID
 * service and parses them into WarmListModel objects. GetExceptionMessageByDeviceIDDALData sends
 * the request and stores the reply. returnWarmList reads only that stored reply, so it must be
 * called after the fetch.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.util.Log;

import com.alvavia.NewGps2014_Google.model.WarmListModel;
import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 设备报警 DAL
 * 
 */
public class GetExceptionMessageByDeviceIDDAL {
	private Context contextCon;
	private int state, pageNoInt, IDInt, pageCountInt, typeIDInt;
	private ArrayList<WarmListModel> warmList;
	private String timeZoneStr;
	private ResolveData resolveData;
	private String resultStr;

	/**
	 * The value in the UserID parameter is the ID being queried; pageIndex and pageNum are passed
	 * through unchanged as the paging values.
	 */
	public void GetExceptionMessageByDeviceIDDALData(Context context,
			int UserID, String TimeZones, int pageIndex, int pageNum) {
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = GetExceptionMessageByDeviceID(contextCon, UserID,
				TimeZones, pageIndex, pageNum);
	}

	private String GetExceptionMessageByDeviceID(Context context, int UserID,
			String TimeZones, int pageIndex, int pageNum) {
		String result;
		WebService ws = new WebService(context,
				"GetExceptionMessageByDeviceID");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The UserID argument goes out under the DeviceID property name.
		list.add(new WebServiceProperty("DeviceID", UserID));
		list.add(new WebServiceProperty("TimeZones", TimeZones));
		list.add(new WebServiceProperty("pageIndex", pageIndex));
		list.add(new WebServiceProperty("pageNum", pageNum));

		ws.SetProperty(list);
		// Only the ID and time zone are logged here; the paging values are not.
		Log.i("GetExceptionMessageByDeviceID", "UserID=" + UserID
				+ ",TimeZones=" + TimeZones);
		result = ws.Get("GetExceptionMessageByDeviceIDResult");
		Log.i("GetExceptionMessageByDeviceID", "result=" + result);
		return result;
	}

	// 返回报警列表
	public ArrayList<WarmListModel> returnWarmList() {
		// Parses the stored reply on every call and replaces the warmList field.
		warmList = resolveData.returnWarmList(resultStr);
		return warmList;
	}

}
