package com.alvavia.NewGps2014_Google;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
