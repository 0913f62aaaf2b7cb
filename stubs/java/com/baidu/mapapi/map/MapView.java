// A plain stand-in for the Baidu map SDK's MapView (not the real SDK): a flat area with the icons at their points; taps reach the marker listener.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
	private final BaiduMap map = new BaiduMap(this);

	public MapView(Context context) {
		super(context);
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/**
	 * These four methods do nothing in this stub, while the Baidu MapView shows zoom controls and
	 * resumes, pauses or frees its map in them.
	 */
	public void showZoomControls(boolean show) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xFFEDE8DC);
		for (Marker m : map.markers) {
			draw(canvas, m.getIcon(), m.getPosition());
		}
		if (map.myLocationEnabled && map.locationData != null && map.configuration != null) {
			draw(canvas, map.configuration.customMarker,
					new LatLng(map.locationData.latitude, map.locationData.longitude));
		}
	}

	private void draw(Canvas canvas, BitmapDescriptor icon, LatLng at) {
		Bitmap b = icon.getBitmap();
		Point p = map.getProjection().toScreenLocation(at);
		int left = p.x - b.getWidth() / 2;
		canvas.drawBitmap(b, null, new Rect(left, p.y - b.getHeight(), left + b.getWidth(), p.y), null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			map.tap(event.getX(), event.getY());
		}
		return true;
	}
}
