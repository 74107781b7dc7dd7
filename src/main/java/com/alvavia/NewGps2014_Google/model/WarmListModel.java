/*
 * One list entry whose id and notificationType start at -2 and whose strings all start empty.
 */
package com.alvavia.NewGps2014_Google.model;

public class WarmListModel {

	public int id = -2;
	public int notificationType = -2;
	public String name = "";
	public String model = "";
	public String geoName= "";
	public String deviceDate= "";
	public String createDate= "";
	public String sn = "";
}
