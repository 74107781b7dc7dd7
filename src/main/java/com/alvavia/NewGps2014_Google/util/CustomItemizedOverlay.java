/*
 * Keeps an ordered list of MyOverlayItem markers for a Google Maps overlay. addOverlay and
 * removeAll change the list and then call populate. After that, the map reads the items back
 * through size and createItem.
 */
package com.alvavia.NewGps2014_Google.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;

import java.util.ArrayList;

/**
 * Draws one marker at the point of every item added. The marker is anchored by its bottom centre,
 * so it stands on the point.
 */
public class CustomItemizedOverlay extends ItemizedOverlay<MyOverlayItem> {
	private ArrayList<MyOverlayItem> overlayItemList = new ArrayList<MyOverlayItem>();

	public CustomItemizedOverlay(Context context, Drawable marker) {
		// boundCenterBottom sets the drawable's bounds so that its bottom centre sits on the
		// item's point.
		super(boundCenterBottom(marker));
	}

	// 添加一个点并刷新图层
	public void addOverlay(MyOverlayItem overlayItem) {
		overlayItemList.add(overlayItem);
		// populate has to follow every change to the list. Without it, the overlay keeps the old
		// count and may ask createItem for indexes that are no longer there.
		populate();
	}

	// 清空所有的点
	public void removeAll() {
		overlayItemList.clear();
		populate();
	}

	@Override
	protected MyOverlayItem createItem(int i) {
		return overlayItemList.get(i);
	}

	@Override
	public int size() {
		return overlayItemList.size();
	}

}
