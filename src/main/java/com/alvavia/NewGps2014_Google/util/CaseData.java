/*
 * Looks up resources by names built at run time with getIdentifier. It falls back to "" or car_22
 * when no resource has that name.
 */
package com.alvavia.NewGps2014_Google.util;

import android.content.Context;

import com.alvavia.NewGps2014_Google.R;

/**
 * Turns codes into resources by name: a string key_value, or a vehicle icon drawable.
 */
public class CaseData {

	/**
	 * The text of the string resource key_value, e.g. "status", 1 gives status_1; "" when there is
	 * none.
	 */
	public String returnStr(Context context, String key, int value) {
		// getIdentifier returns 0 when there is no resource of that name and type.
		int id = context.getResources().getIdentifier(key + "_" + value,
				"string", context.getPackageName());
		return id == 0 ? "" : context.getString(id);
	}

	/**
	 * The drawable car_icon, or offline_icon for status 3 (offline); car_22 when none matches.
	 */
	public int returnTrackingIconInt(Context context, String iconKey,
			String statusKey, String icon, int status) {
		// For example, icon "5" with status 3 looks up offline_5, and with any other status car_5.
		String name = (status == 3 ? "offline_" : "car_") + icon;
		int id = context.getResources().getIdentifier(name, "drawable",
				context.getPackageName());
		return id == 0 ? R.drawable.car_22 : id;
	}
}
