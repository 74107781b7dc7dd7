/*
 * Holds app-wide accessors over the "globalvariable" preferences and starts JPush. Each getter
 * reads the preferences afresh, so it sees the latest value written by any screen. When a key is
 * missing, the getter returns a fixed default instead.
 */
package com.alvavia.NewGps2014_Google.util;

import android.app.Application;
import android.content.SharedPreferences;

import cn.jpush.android.api.JPushInterface;

/**
 * The application. Session values are read from "globalvariable", where the login screen writes
 * them; RefreshTime and SpeedGrade are settings kept there too.
 */
public class AppData extends Application {

	/**
	 * The preferences are looked up on every call and not kept in a field.
	 */
	private SharedPreferences globalvariablesp() {
		return getSharedPreferences("globalvariable", MODE_PRIVATE);
	}

	/**
	 * 启动极光推送，以设备ID或用户ID作为别名
	 */
	public void initJPush(int id) {
		// init has to run before setAlias. The alias is the decimal text of id, for example 42
		// becomes "42".
		JPushInterface.init(this);
		JPushInterface.setAlias(this, id + "");
	}

	public int getUserID() {
		// Returns -1 when no UserID has been stored.
		return globalvariablesp().getInt("UserID", -1);
	}

	public int getDeviceID() {
		return globalvariablesp().getInt("DeviceID", 0);
	}

	public String getTimeZone() {
		return globalvariablesp().getString("UTC", "");
	}

	/**
	 * Ticks of 1 s between two position fetches.
	 */
	public int getRefreshTime() {
		// With the default of 10, positions are fetched every 10 s.
		return globalvariablesp().getInt("RefreshTime", 10);
	}

	/**
	 * History playback speed; one tick lasts SpeedGrade x 800 ms.
	 */
	public int getSpeedGrade() {
		// With the default of 3, one playback tick lasts 3 x 800 = 2400 ms.
		return globalvariablesp().getInt("SpeedGrade", 3);
	}
}
