/*
 * Asks the GetResponse service for the reply to an earlier command, identified by commandID, and
 * reduces it to a string. getResponse stores the raw reply in result. returnStateStr must be
 * called afterwards and does not use its context argument.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.LinkedList;
import java.util.List;

public class GetResponseDAL {
	private Context contextCon;
	private String result, resultStr, deviceIDInt;
	private Resources res;
	private ResolveData resolveData;

	public void getResponse(Context context, int commandID) {
		contextCon = context;
		resolveData = new ResolveData();
		result = GetResponse(contextCon, commandID);
	}

	private String GetResponse(Context context, int commandID) {
		WebService ws = new WebService(context, "GetResponse");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();

		list.add(new WebServiceProperty("commandID", commandID));
		// Frequency and Wait are fixed values sent with every request, whatever the command.
		list.add(new WebServiceProperty("Frequency", 3));
		list.add(new WebServiceProperty("Wait", 45));
		Log.i("GetResponse", "请求参数：" + "CommandID=" + commandID);
		ws.SetProperty(list);
		String result = ws.Get("GetResponseResult");
		return result;
	}

	// 返回指令 状态
	public String returnStateStr(Context context) {
		Log.i("GetResponse", "请求返回=" + result);
		// Both a blank reply and the literal anyType{} become the empty string instead of being
		// passed to the parser. Any other reply goes through returnResStr.
		if (result.trim().equals("anyType{}") || result.trim().equals("")) {
			resultStr = "";
		} else
			resultStr = resolveData.returnResStr(result);
		return resultStr;
	}

}
