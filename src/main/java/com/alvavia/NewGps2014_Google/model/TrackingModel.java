/*
 * One tracking fix, made Serializable so the location services can put it in a Bundle with
 * putSerializable and broadcast it. Its strings start empty and its ints start at -2.
 */
package com.alvavia.NewGps2014_Google.model;

import java.io.Serializable;

public class TrackingModel implements Serializable {

	private static final long serialVersionUID = -3876365440484969243L;
	
	public String deviceUtcDate ="";
	public String speed="";
	public String latitude = "";
	public String longitude = "";
	public String icon= "";
	public String distance="";
	public int course = -2;
	public int locationID = -2;
	public int isStop = -2;
	public int dateType = -2;

}
