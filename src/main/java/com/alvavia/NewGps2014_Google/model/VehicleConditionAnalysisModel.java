/*
 * Vehicle reading values, each held as a String with no parsing, so callers must convert them
 * before doing any arithmetic.
 */
package com.alvavia.NewGps2014_Google.model;

public class VehicleConditionAnalysisModel {
	
	public String faultCountStr;
	public String runTimeStr;
	public String deviceUtcTimeStr;
	public String rpmStr;
	public String fuelLvStr;
	public String ectStr;
	public String vpwrStr;
	public String loadingStr;
	public String fuelStr;
	public String vssStr;
	public String distanceStr;
    
    
}
