/*
 * Stand-in for the Google Maps API v1: a plain map that keeps centre, zoom and satellite mode,
 * lays children out at their points, draws overlays and fetches no tiles.
 */
package com.google.android.maps;

import android.content.Context;

/**
 * The user's own location layer. This stand-in neither locates nor draws anything.
 */
public class MyLocationOverlay extends Overlay {

	/**
	 * Keeps neither argument; the real overlay uses both.
	 */
	public MyLocationOverlay(Context context, MapView mapView) {
	}
}
