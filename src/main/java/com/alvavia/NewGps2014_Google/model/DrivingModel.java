/*
 * Groups three summary strings with a list of DrivingDestinationModel entries. The list is null
 * until a caller assigns one.
 */
package com.alvavia.NewGps2014_Google.model;

import java.util.ArrayList;

public class DrivingModel {

	public String avgFuelStr;
	public String drivingDistanceStr;
	public String dayFuelLvStr;
    public ArrayList<DrivingDestinationModel> drivingDestinationList;
	
}
