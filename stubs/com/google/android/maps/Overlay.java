/*
 * Stand-in for the Google Maps API v1: a plain map that keeps centre, zoom and satellite mode,
 * lays children out at their points, draws overlays and fetches no tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;

/**
 * A layer drawn over the map. MapView draws every overlay twice per frame, first with shadow
 * true, then with shadow false.
 */
public abstract class Overlay {

	/**
	 * Draws nothing.
	 */
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}
}
