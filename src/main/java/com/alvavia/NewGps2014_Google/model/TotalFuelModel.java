/*
 * Holds monthly distance and cost strings plus a list of string data points, which stays null
 * until assigned.
 */
package com.alvavia.NewGps2014_Google.model;

import java.util.ArrayList;

public class TotalFuelModel {

	public String dayAvgDistanceStr;
	public String monthTotalDistanceStr;
	public String monthFuelCostsStr;
	public ArrayList<String> totalFuelLvDataList;
}
