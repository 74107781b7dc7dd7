/*
 * Stand-in for the Google Maps API v1: a plain map that keeps centre, zoom and satellite mode,
 * lays children out at their points, draws overlays and fetches no tiles.
 */
package com.google.android.maps;

import android.graphics.Point;

/**
 * Turns map points into pixel positions in a MapView.
 */
public interface Projection {

	/**
	 * Fills out with the pixel position of in and returns it, or returns a new Point when out is
	 * null.
	 */
	Point toPixels(GeoPoint in, Point out);
}
