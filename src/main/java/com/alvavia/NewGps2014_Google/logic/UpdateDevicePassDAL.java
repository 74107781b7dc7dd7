/*
 * Asks UpdateDevicePass to replace a device's password, sending both the old and the new one. The
 * reply is parsed later by returnRes. getUpdateDevicePass must run first, because it creates the
 * ResolveData and stores the reply that returnRes reads.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;

import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.ResolveData;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Changes a device's password through UpdateDevicePass.
 */
public class UpdateDevicePassDAL {
	private String resultStr;
	private ResolveData resolveData;

	/**
	 * Must run before returnRes, which parses the reply stored here.
	 */
	public void getUpdateDevicePass(Context context, int deviceId, String oldPass,
			String newPass) {
		resolveData = new ResolveData();
		WebService ws = new WebService(context, "UpdateDevicePass");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("DeviceID", deviceId));
		list.add(new WebServiceProperty("oldPass", oldPass));
		list.add(new WebServiceProperty("newPass", newPass));
		ws.SetProperty(list);
		// Nothing is logged on this path, so neither password reaches the log. The call blocks, so
		// it belongs off the main thread.
		resultStr = ws.Get("UpdateDevicePassResult");
	}

	/**
	 * 1 when the password was changed.
	 */
	public int returnRes() {
		// After a failed call the stored reply is "Error", and that is what gets parsed here.
		return resolveData.returnRes(resultStr);
	}
}
