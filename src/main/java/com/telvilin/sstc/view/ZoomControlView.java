/*
 * Builds its two buttons in code, stacked vertically, and turns a click on either into a one-level
 * zoom step of the attached map.
 */
package com.telvilin.sstc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;

/** Zoom in and zoom out buttons for the map given to setMapView. */
public class ZoomControlView extends LinearLayout implements View.OnClickListener {
	private final Button zoomIn, zoomOut;
	private MapView mapView;

	public ZoomControlView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		zoomIn = new Button(context);
		zoomIn.setText("放大");
		zoomIn.setOnClickListener(this);
		addView(zoomIn);
		zoomOut = new Button(context);
		zoomOut.setText("缩小");
		zoomOut.setOnClickListener(this);
		addView(zoomOut);
	}

	public void setMapView(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public void onClick(View v) {
		// setMapView must run before any click, since mapView is used without a check; any view
		// other than zoomIn zooms out.
		mapView.getMap().setMapStatus(v == zoomIn ? MapStatusUpdateFactory.zoomIn()
				: MapStatusUpdateFactory.zoomOut());
	}
}
