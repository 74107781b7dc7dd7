/*
 * Mutable record of one device's details, kept in public fields with no logic. id and speedLimit
 * are ints, and every other value, times included, is a String.
 */
package com.alvavia.NewGps2014_Google.model;

public class DeviceDetailModel{
	
	public 	int		id;
	public String 	name;
	public String 	carNum;
	public String 	phone;
	public String 	sn;
	public int      speedLimit;
	public String 	type;
	public String 	userName;
	public String   createTime;
	public String   cellPhone;
	public String   address;
	public String   hireExpireTime;
}
