/*
 * Five public strings for one trip entry: its two endpoints, its begin and end dates, and its
 * distance.
 */
package com.alvavia.NewGps2014_Google.model;

public class DrivingDestinationModel {

	public String formStr;
	public String toStr;
	public String beginDateStr;
	public String endDateStr;
	public String distanceStr;
}
