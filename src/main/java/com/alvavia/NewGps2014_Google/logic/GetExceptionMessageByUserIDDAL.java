/*
 * Fetches one page of alarm records for a user from the GetExceptionMessageByUserID service and
 * parses them into WarmListModel objects. It differs from the device variant only in the service
 * name and in sending the ID under the UserID property. GetExceptionMessageByUserIDDALData must
 * run before returnWarmList, which parses the stored reply.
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

public class GetExceptionMessageByUserIDDAL {
	private Context contextCon;
	private int state, pageNoInt, IDInt, pageCountInt, typeIDInt;
	private ArrayList<WarmListModel> warmList;
	private String timeZoneStr;
	private ResolveData resolveData;
	private String resultStr;

	public void GetExceptionMessageByUserIDDALData(Context context,
			int UserID, String TimeZones, int pageIndex, int pageNum) {
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = GetExceptionMessageByUserIDDAL(contextCon, UserID,
				TimeZones, pageIndex, pageNum);
	}

	/**
	 * This is an ordinary private helper despite sharing the class name. It sends UserID,
	 * TimeZones, pageIndex and pageNum in that order and returns the raw
	 * GetExceptionMessageByUserIDResult text.
	 */
	private String GetExceptionMessageByUserIDDAL(Context context, int UserID,
			String TimeZones, int pageIndex, int pageNum) {
		String result;
		WebService ws = new WebService(context, "GetExceptionMessageByUserID");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("UserID", UserID));
		list.add(new WebServiceProperty("TimeZones", TimeZones));
		list.add(new WebServiceProperty("pageIndex", pageIndex));
		list.add(new WebServiceProperty("pageNum", pageNum));
		ws.SetProperty(list);
		Log.i("GetExceptionMessageByUserID", "UserID=" + UserID
				+ ",TimeZones=" + TimeZones);
		result = ws.Get("GetExceptionMessageByUserIDResult");
		Log.i("GetExceptionMessageByUserID", "result=" + result);
		return result;
	}

	// 返回报警列表
	public ArrayList<WarmListModel> returnWarmList() {
		// Parses again on each call and overwrites warmList.
		warmList = resolveData.returnWarmList(resultStr);
		return warmList;
	}
}
