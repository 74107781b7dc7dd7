/*
 * Name and value pair. The value is typed Object, so any kind of value can be stored under a
 * property name.
 */
package com.alvavia.NewGps2014_Google.model;

public class WebServiceProperty {
	
	public String property;
	public Object value;
	
	public WebServiceProperty(String property, Object value) {
		super();
		this.property = property;
		this.value = value;
	}
	
}
