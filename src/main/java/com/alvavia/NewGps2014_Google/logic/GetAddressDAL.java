/*
 * Sends lat, lng and language as text to GetAddressByLatlng and keeps the reply. getAddressData
 * must run first, and returnAddress hands the reply on unparsed, so a failed call yields "Error"
 * as the address.
 */
package com.alvavia.NewGps2014_Google.logic;

import android.content.Context;
import android.util.Log;

import com.alvavia.NewGps2014_Google.model.WebServiceProperty;
import com.alvavia.NewGps2014_Google.util.WebService;

import java.util.LinkedList;
import java.util.List;

/**
 * Fetches the address of a point from GetAddressByLatlng; the reply is the address text itself.
 */
public class GetAddressDAL {
	private String resultStr;

	/**
	 * Must run before returnAddress, which returns the reply stored here.
	 */
	public void getAddressData(Context context, String lat, String lng,
			String language) {
		WebService ws = new WebService(context, "GetAddressByLatlng");
		List<WebServiceProperty> list = new LinkedList<WebServiceProperty>();
		list.add(new WebServiceProperty("lat", lat));
		list.add(new WebServiceProperty("lng", lng));
		list.add(new WebServiceProperty("language", language));
		ws.SetProperty(list);
		// Blocks until the reply arrives or a 15 s timeout passes, so this must not run on the
		// main thread.
		resultStr = ws.Get("GetAddressByLatlngResult");
		Log.i("GetAddressByLatlng", "result=" + resultStr);
	}

	// 返回地址
	public String returnAddress() {
		// Null before getAddressData has run.
		return resultStr;
	}
}
