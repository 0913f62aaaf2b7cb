// A plain stand-in for the Baidu map SDK's LatLngBounds (not the real SDK).
package com.baidu.mapapi.model;

public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public boolean contains(LatLng p) {
		return p.latitude >= southwest.latitude && p.latitude <= northeast.latitude
				&& p.longitude >= southwest.longitude && p.longitude <= northeast.longitude;
	}

	public static class Builder {
		private double n = -90, s = 90, e = -180, w = 180;

		public Builder include(LatLng p) {
			n = Math.max(n, p.latitude);
			s = Math.min(s, p.latitude);
			e = Math.max(e, p.longitude);
			w = Math.min(w, p.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(n, e), new LatLng(s, w));
		}
	}
}
