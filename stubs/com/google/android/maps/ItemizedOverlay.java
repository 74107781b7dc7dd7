/*
 * Stand-in for the Google Maps API v1: a plain map that keeps centre, zoom and satellite mode,
 * lays children out at their points, draws overlays and fetches no tiles.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws the default marker at the point of each item. The items drawn are those read by the last
 * populate() call.
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private final List<Item> items = new ArrayList<Item>();

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	/**
	 * Re-reads all items through size() and createItem(int).
	 */
	protected final void populate() {
		items.clear();
		int count = size();
		for (int i = 0; i < count; i++) {
			items.add(createItem(i));
		}
	}

	/**
	 * Moves the marker's bounds so that its bottom centre is at 0,0. The size already set on the
	 * marker is kept; a marker with empty bounds gets its intrinsic size.
	 */
	protected static Drawable boundCenterBottom(Drawable marker) {
		Rect bounds = marker.getBounds();
		int width = bounds.width();
		int height = bounds.height();
		if (width <= 0 || height <= 0) {
			width = marker.getIntrinsicWidth();
			height = marker.getIntrinsicHeight();
		}
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}

	/**
	 * Draws nothing for the shadow pass. Items without a point are skipped.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		// The real overlay draws marker shadows in this pass.
		if (shadow || defaultMarker == null) {
			return;
		}
		Projection projection = mapView.getProjection();
		Point pixel = new Point();
		for (Item item : items) {
			if (item == null || item.getPoint() == null) {
				continue;
			}
			projection.toPixels(item.getPoint(), pixel);
			canvas.save();
			canvas.translate(pixel.x, pixel.y);
			// Every item gets the default marker; the real overlay uses an item's own marker when
			// it has one.
			defaultMarker.draw(canvas);
			canvas.restore();
		}
	}
}
