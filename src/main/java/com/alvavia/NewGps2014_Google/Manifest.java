/*
 * Exposes the app's custom permission name as a compile-time string constant.
 */
package com.alvavia.NewGps2014_Google;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.alvavia.NewGps2014_Google.permission.JPUSH_MESSAGE";
	}
}
