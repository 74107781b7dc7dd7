/*
 * Five string fields holding monthly summary figures, with no conversion or logic.
 */
package com.alvavia.NewGps2014_Google.model;

public class MonthStatisModel {

	public String totalDistanceStr;
	public String avgSpeedStr;
	public String totalTimeStr;
	public String monthFuelLvStr;
	public String monthFuelCostsStr;
}
