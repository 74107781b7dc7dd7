/*
 * Holds a device id, a device name and a time zone string in public fields.
 */
package com.alvavia.NewGps2014_Google.model;

public class DeviceInfoModel {
	public int deviceID;
	public String deviceName;
	public String timeZone;
}
