/*
 * Sends free command text to one device by calling SendCommand with DeviceID, SN and the command,
 * and stores the reply for returnRes to parse with ResolveData. getSendDiyCommand must be called
 * first, and it blocks on the network.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.util.Log;

import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Sends a command to a device through SendCommand.
 */
public class SendDiyCommandDAL {
	private String resultStr;
	private ResolveData resolveData;

	/**
	 * Must run before returnRes, which parses the reply stored here.
	 */
	public void getSendDiyCommand(Context context, int deviceId, String imei,
			String command) {
		resolveData = new ResolveData();
		WebService ws = new WebService(context, "SendCommand");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("SN", imei));
		list.add(new WebServiceProperty("command", command));
		ws.SetProperty(list);
		// This is logged before the request is sent, so the line appears even when the call then
		// fails.
		Log.i("SendCommand", "DeviceID=" + deviceId + ",command=" + command);
		resultStr = ws.Get("SendCommandResult");
	}

	/**
	 * 1: the device is offline, 2: sending failed, above 10: the command id plus 10.
	 */
	public int returnRes() {
		// The number is ResolveData's reading of the stored reply. After a failed call that reply
		// is "Error". Calling this before getSendDiyCommand fails on a null resolveData.
		return resolveData.returnRes(resultStr);
	}
}
