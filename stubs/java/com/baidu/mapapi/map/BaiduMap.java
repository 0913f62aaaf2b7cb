// A plain stand-in for the Baidu map SDK's BaiduMap (not the real SDK).
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final MapView view;
	private final Projection projection;
	final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus status = new MapStatus(new LatLng(0, 0), 12);
	boolean myLocationEnabled;
	MyLocationData locationData;
	MyLocationConfiguration configuration;
	private OnMarkerClickListener markerListener;

	BaiduMap(MapView view) {
		this.view = view;
		projection = new Projection(view);
	}

	public Marker addOverlay(OverlayOptions options) {
		// Only markers are supported here, and other options fail this cast; the Baidu SDK also
		// adds other overlay kinds.
		Marker m = new Marker((MarkerOptions) options);
		markers.add(m);
		view.invalidate();
		return m;
	}

	public void clear() {
		markers.clear();
		view.invalidate();
	}

	public List<Marker> getMarkersInBounds(LatLngBounds bounds) {
		List<Marker> in = new ArrayList<Marker>();
		for (Marker m : markers) {
			if (bounds.contains(m.getPosition())) {
				in.add(m);
			}
		}
		return in;
	}

	public void setMapStatus(MapStatusUpdate update) {
		status = update.apply(status);
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		// The change is applied at once with no animation, unlike the Baidu SDK, which animates
		// it.
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
		view.invalidate();
	}

	public void setMyLocationData(MyLocationData data) {
		locationData = data;
		view.invalidate();
	}

	public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
		this.configuration = configuration;
		view.invalidate();
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerListener = listener;
	}

	/** A tap at (x, y) hits the top marker whose icon (anchored at its bottom centre) covers it. */
	void tap(float x, float y) {
		Marker hit = null;
		for (Marker m : markers) {
			Point p = projection.toScreenLocation(m.getPosition());
			Bitmap b = m.getIcon().getBitmap();
			if (Math.abs(x - p.x) <= b.getWidth() / 2f && y <= p.y && y >= p.y - b.getHeight()
					&& (hit == null || m.getZIndex() >= hit.getZIndex())) {
				hit = m;
			}
		}
		if (hit != null && markerListener != null) {
			markerListener.onMarkerClick(hit);
		}
	}
}
