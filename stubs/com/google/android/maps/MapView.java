/*
 * Stand-in for the Google Maps API v1: a plain map that keeps centre, zoom and satellite mode,
 * lays children out at their points, draws overlays and fetches no tiles.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A map with a centre, a zoom level and a satellite flag, drawn as a plain background with the
 * overlays on top and then the child views. Children sit at the map points in their
 * MapView.LayoutParams.
 */
public class MapView extends ViewGroup {
	private static final int PLAIN_COLOR = 0xFFEFEBE2;
	private static final int SATELLITE_COLOR = 0xFF3B4A3A;
	// Web Mercator stops at this latitude, where the world map becomes square.
	private static final double MAX_LATITUDE = 85.05112878;

	private final MapController controller = new MapController(this);
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	// Always reads the current centre, zoom and size, so it may be kept and used later.
	private final Projection projection = new Projection() {
		@Override
		public Point toPixels(GeoPoint in, Point out) {
			return pointToPixels(in, out);
		}
	};
	private GeoPoint center = new GeoPoint(0, 0);
	private int zoomLevel = 1;
	private boolean satellite;
	private boolean builtInZoomControls;

	public MapView(Context context) {
		super(context);
	}

	/**
	 * Takes any Context and no API key; the real MapView throws unless its context is a
	 * MapActivity.
	 */
	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only keeps the flag; no zoom controls are shown.
	 */
	public void setBuiltInZoomControls(boolean on) {
		builtInZoomControls = on;
	}

	public MapController getController() {
		return controller;
	}

	/**
	 * The live list of overlays, drawn in list order.
	 */
	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	public boolean isSatellite() {
		return satellite;
	}

	public GeoPoint getMapCenter() {
		return center;
	}

	public Projection getProjection() {
		return projection;
	}

	/**
	 * Used by MapController. A null point leaves the centre as it is.
	 */
	void setMapCenter(GeoPoint point) {
		if (point == null) {
			return;
		}
		center = point;
		requestLayout();
		invalidate();
	}

	/**
	 * Used by MapController, which clamps the level first.
	 */
	void setZoomLevel(int level) {
		zoomLevel = level;
		requestLayout();
		invalidate();
	}

	/**
	 * Web Mercator with a world of 256 * 2^zoom pixels and the centre at the middle of the view.
	 */
	private Point pointToPixels(GeoPoint in, Point out) {
		if (out == null) {
			out = new Point();
		}
		double world = 256.0 * (1L << zoomLevel);
		double x = worldX(in, world) - worldX(center, world);
		double y = worldY(in, world) - worldY(center, world);
		out.x = (int) Math.round(x) + getWidth() / 2;
		out.y = (int) Math.round(y) + getHeight() / 2;
		return out;
	}

	private static double worldX(GeoPoint point, double world) {
		return (point.getLongitudeE6() / 1E6 + 180.0) / 360.0 * world;
	}

	private static double worldY(GeoPoint point, double world) {
		double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, point.getLatitudeE6() / 1E6));
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildren(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
	}

	/**
	 * Puts each child at its point plus its x,y offsets, aligned by its alignment. A child without
	 * a point has its top left corner at 0,0.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		Point pixel = new Point();
		int count = getChildCount();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int width = child.getMeasuredWidth();
			int height = child.getMeasuredHeight();
			int left = 0;
			int top = 0;
			if (lp.point != null) {
				projection.toPixels(lp.point, pixel);
				left = pixel.x + lp.x;
				top = pixel.y + lp.y;
				int horizontal = lp.alignment & Gravity.HORIZONTAL_GRAVITY_MASK;
				int vertical = lp.alignment & Gravity.VERTICAL_GRAVITY_MASK;
				if (horizontal == Gravity.CENTER_HORIZONTAL) {
					left -= width / 2;
				} else if (horizontal == Gravity.RIGHT) {
					left -= width;
				}
				if (vertical == Gravity.CENTER_VERTICAL) {
					top -= height / 2;
				} else if (vertical == Gravity.BOTTOM) {
					top -= height;
				}
			}
			child.layout(left, top, left + width, top + height);
		}
	}

	/**
	 * Background first, then every overlay's shadow pass, then every overlay's normal pass, then
	 * the children.
	 */
	@Override
	protected void dispatchDraw(Canvas canvas) {
		canvas.drawColor(satellite ? SATELLITE_COLOR : PLAIN_COLOR);
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, true);
		}
		for (int i = 0; i < overlays.size(); i++) {
			overlays.get(i).draw(canvas, this, false);
		}
		super.dispatchDraw(canvas);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
				null, LayoutParams.CENTER);
	}

	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(getContext(), attrs);
		return new LayoutParams(p.width, p.height, null, LayoutParams.CENTER);
	}

	@Override
	protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p.width, p.height, null, LayoutParams.CENTER);
	}

	/**
	 * Places a child at a map point. x and y are pixel offsets added to the point's position.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public static final int BOTTOM_CENTER = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		public static final int CENTER = Gravity.CENTER;

		public int x;
		public int y;
		public GeoPoint point;
		public int alignment;

		public LayoutParams(int width, int height, GeoPoint point, int alignment) {
			super(width, height);
			this.point = point;
			this.alignment = alignment;
		}
	}
}
