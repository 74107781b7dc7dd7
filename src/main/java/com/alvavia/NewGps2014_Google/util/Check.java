/*
 * Reports whether the device currently has a connected network.
 */
package com.alvavia.NewGps2014_Google.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Check {

	/**
	 * True when the device has a connected network.
	 */
	public static boolean isConnecting(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// A null active network means there is no network at all, which also gives false.
		return info != null && info.isConnected();
	}
}
