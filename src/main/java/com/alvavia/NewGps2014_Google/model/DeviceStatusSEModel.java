/*
 * Smaller status record with id, status and acc as ints and the coordinates as strings, all
 * public.
 */
package com.alvavia.NewGps2014_Google.model;

public class DeviceStatusSEModel {

	public int id;
	public int status;
	public int acc;
	public String lat;
	public String lng;
}
