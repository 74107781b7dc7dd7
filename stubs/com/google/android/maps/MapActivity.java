/*
 * Stand-in for the Google Maps API v1: a plain map that keeps centre, zoom and satellite mode,
 * lays children out at their points, draws overlays and fetches no tiles.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * An activity that shows a MapView.
 */
public abstract class MapActivity extends Activity {

	/**
	 * Whether the activity is currently showing a route.
	 */
	protected abstract boolean isRouteDisplayed();
}
