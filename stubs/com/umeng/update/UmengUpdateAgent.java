package com.umeng.update;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Umeng update service, which no registry serves. It asks no server and always
 * reports that there is no update.
 */
public class UmengUpdateAgent {
	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		// The Wi-Fi flag only reaches this log line.
		Log.i("UmengUpdateAgent", "No update (only on Wi-Fi: " + updateOnlyWifi + ")");
	}
}
