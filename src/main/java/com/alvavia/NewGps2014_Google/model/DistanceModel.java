/*
 * Holds two distance strings and a list of string data points, with no parsing or logic.
 */
package com.alvavia.NewGps2014_Google.model;

import java.util.ArrayList;

public class DistanceModel {

	public String dayAvgDistanceStr;
	public String monthTotalDistanceStr;
	public ArrayList<String> distanceDataList;
}
