/*
 * Plain data holder with no logic: a list of string values and one string, both public and null
 * until a caller sets them.
 */
package com.alvavia.NewGps2014_Google.model;

import java.util.ArrayList;

public class AvgFuelModel {

	public ArrayList<String> fuelLvDataList;
	public String monthAvgFuelStr;
}
