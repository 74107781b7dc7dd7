/*
 * User record with an int id and five string fields that start empty rather than null.
 */
package com.alvavia.NewGps2014_Google.model;

public class UserInfoModel {

	public int userid;
	public String Account = "";
	public String Type = "";
	public String Contact = "";
	public String Tel= "";
	public String Address = "";

}
