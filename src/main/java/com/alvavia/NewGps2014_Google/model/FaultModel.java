/*
 * Record of one fault: an int id plus strings for its time, code and detail.
 */
package com.alvavia.NewGps2014_Google.model;

public class FaultModel {

	public int id;
	public String deviceUtcTimeStr;
	public String faultCodeStr;
	public String faultDetailStr;
}
