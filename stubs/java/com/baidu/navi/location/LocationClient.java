// A plain stand-in for the Baidu navigation SDK's LocationClient (not the real SDK).
package com.baidu.navi.location;

import android.content.Context;

public class LocationClient extends com.baidu.location.LocationClient {
	public LocationClient(Context context) {
		super(context);
	}

	public void registerLocationListener(final BDLocationListener listener) {
		registerLocationListener(new com.baidu.location.BDLocationListener() {
			@Override
			public void onReceiveLocation(com.baidu.location.BDLocation location) {
				listener.onReceiveLocation((BDLocation) location);
			}

			@Override
			public void onReceivePoi(com.baidu.location.BDLocation location) {
				listener.onReceivePoi((BDLocation) location);
			}
		});
	}

	@Override
	protected BDLocation newLocation() {
		return new BDLocation();
	}
}
