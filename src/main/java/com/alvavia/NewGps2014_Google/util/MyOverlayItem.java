/*
 * Holds a map OverlayItem's point, title and snippet together with a Bitmap.
 */
package com.alvavia.NewGps2014_Google.util;

import android.graphics.Bitmap;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.OverlayItem;

/**
 * A map item that also carries the bitmap of its icon. The overlay draws its own marker; the
 * bitmap is only kept here.
 */
public class MyOverlayItem extends OverlayItem {
	private Bitmap bitmap;

	public MyOverlayItem(GeoPoint point, String title, String snippet, Bitmap bitmap) {
		super(point, title, snippet);
		this.bitmap = bitmap;
	}

}
