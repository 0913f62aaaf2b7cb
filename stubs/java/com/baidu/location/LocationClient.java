// A plain stand-in for the Baidu location SDK's LocationClient (not the real SDK): the last known GPS (else network) fix, its Geocoder address, to the main thread on start, on request, every scan span.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private final Runnable scan = new Runnable() {
		@Override
		public void run() {
			requestLocation();
			// Any positive span repeats here, while the Baidu SDK treats spans under 1000 ms as a
			// single request.
			if (option.scanSpan > 0) {
				main.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		main.removeCallbacks(scan);
		scan.run();
	}

	public void stop() {
		main.removeCallbacks(scan);
	}

	public void requestLocation() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// This stub only reads Android's last known fix, whereas the Baidu SDK runs its own
		// positioning.
		Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		final Location fix = l != null ? l : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (fix == null) {
			return;
		}
		final boolean withAddress = "all".equals(option.addrType);
		new Thread(() -> {
			final BDLocation b = newLocation();
			b.set(fix, withAddress ? address(fix) : null);
			main.post(() -> {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(b);
				}
			});
		}).start();
	}

	private Address address(Location l) {
		try {
			List<Address> found = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			return found == null || found.isEmpty() ? null : found.get(0);
		} catch (IOException e) {
			return null;
		}
	}

	protected BDLocation newLocation() {
		return new BDLocation();
	}
}
