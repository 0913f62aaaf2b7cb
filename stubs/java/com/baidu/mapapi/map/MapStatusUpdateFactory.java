// A plain stand-in for the Baidu map SDK's MapStatusUpdateFactory (not the real SDK).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {
	public static MapStatusUpdate newLatLng(LatLng latLng) {
		return new MapStatusUpdate(latLng, 0, 0);
	}

	public static MapStatusUpdate zoomTo(float zoom) {
		return new MapStatusUpdate(null, zoom, 0);
	}

	public static MapStatusUpdate zoomIn() {
		return new MapStatusUpdate(null, 0, 1);
	}

	public static MapStatusUpdate zoomOut() {
		return new MapStatusUpdate(null, 0, -1);
	}
}
