// A plain stand-in for the Baidu map SDK's Projection (not the real SDK): Mercator, 256-pixel world at zoom 0, the centre in the view's middle.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
	private final MapView view;

	Projection(MapView view) {
		this.view = view;
	}

	public Point toScreenLocation(LatLng p) {
		MapStatus s = view.getMap().getMapStatus();
		double scale = 256 * Math.pow(2, s.zoom) / 360;
		return new Point((int) Math.round(view.getWidth() / 2.0 + (p.longitude - s.target.longitude) * scale),
				(int) Math.round(view.getHeight() / 2.0 - (y(p.latitude) - y(s.target.latitude)) * scale));
	}

	private static double y(double latitude) {
		return Math.toDegrees(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2)));
	}
}
