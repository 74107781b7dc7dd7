/*
 * Fetches a page of fault records for a device from the GetFaultList service. The stored reply is
 * parsed either into a status code or into a FaultModel list. getFaultListData copies its
 * arguments into fields and then makes the request. returnState and returnFaultList both parse
 * that one stored reply, so after the fetch they can be called in any order.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;

import com.alvavia.NewGps2014_Google.model.FaultModel;
import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GetFaultListDAL {
	private Context contextCon;
	private int state, pageNoInt, IDInt, pageCountInt;
	private ArrayList<FaultModel> faultList;
	private String timeZoneStr;
	private ResolveData resolveData;
	private String resultStr;

	/**
	 * Unlike its sibling classes, this one keeps the request arguments in fields before passing
	 * them on.
	 */
	public void getFaultListData(Context context, int ID, int pageNo,
			int pageCount, String timeZone) {
		IDInt = ID;
		pageNoInt = pageNo;
		pageCountInt = pageCount;
		timeZoneStr = timeZone;
		contextCon = context;
		resolveData = new ResolveData();
		resultStr = getFaultList(contextCon, IDInt, pageNoInt, pageCountInt,
				timeZoneStr);
	}

	private String getFaultList(Context context, int ID, int pageNo,
			int pageCount, String timeZone) {
		String result;
		WebService ws = new WebService(context, "GetFaultList");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		// The paging properties here are named PageIndex and PageSize, capitalised differently
		// from the exception-message services.
		list.add(new WebServiceProperty("DeviceID", ID));
		list.add(new WebServiceProperty("PageIndex", pageNo));
		list.add(new WebServiceProperty("PageSize", pageCount));
		list.add(new WebServiceProperty("TimeZones", timeZone));
		ws.SetProperty(list);
		// No logging here; the raw reply is only kept in resultStr.
		result = ws.Get("GetFaultListResult");
		return result;
	}

	// 返回操作状态
	public int returnState() {
		state = resolveData.returnState(resultStr);
		return state;
	}

	// 返回故障信息列表
	public ArrayList<FaultModel> returnFaultList() {
		faultList = resolveData.returnFaultList(resultStr);
		return faultList;
	}
}
