/*
 * Mutable status record for one device. Most int fields start at -2, locationID at -1 and the
 * strings empty, so a field never set differs from one set to 0. isStop, course, dataType,
 * stopTimeMinute and speed start at 0.
 */
package com.alvavia.NewGps2014_Google.model;

public class DeviceStatusModel {

	public int id = -2;
	public int status = -2;
	public int groupID = -2;
	public String icon = "";
	public String name = "";
	public String car = "";
	public String lat = "";
	public String lng = "";
	public String sn = "";
	public int isStop;
	public int course;
	public int locationID = -1;
	public int acc = -2;
	public int dataType;
	public String modelName = "";
	public int isGT08 = -2;
	public int isShowAcc = 0;
	public int stopTimeMinute;
	public int speed;
}
