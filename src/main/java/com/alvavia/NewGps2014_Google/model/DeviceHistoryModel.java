/*
 * Public-field record for one history point, with coordinates, date, speed and course all stored
 * as strings.
 */
package com.alvavia.NewGps2014_Google.model;

public class DeviceHistoryModel {
	
	public int id;
	public String lat;
	public String lng;
	public String date;
	public String speed;
	public String stopTime;
	public String icon;
	public String stop;
	public String course;
}
