/*
 * Pairs an int group id with a name.
 */
package com.alvavia.NewGps2014_Google.model;

public class UserGroupModel {
	
	public int id;
	public String name;
}
