/*
 * Stand-in for the Google Maps API v1: a plain map that keeps centre, zoom and satellite mode,
 * lays children out at their points, draws overlays and fetches no tiles.
 */
package com.google.android.maps;

/**
 * Moves and zooms one MapView.
 */
public class MapController {
	private final MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	/**
	 * Levels below 1 become 1 and levels above 21 become 21.
	 */
	public void setZoom(int zoomLevel) {
		mapView.setZoomLevel(Math.max(1, Math.min(21, zoomLevel)));
	}

	/**
	 * Centres the map on point at once, with no animation.
	 */
	public void animateTo(GeoPoint point) {
		mapView.setMapCenter(point);
	}
}
