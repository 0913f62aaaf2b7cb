// A plain stand-in for the Baidu location SDK's BDLocation (not the real SDK).
package com.baidu.location;

import android.location.Address;
import android.location.Location;

public class BDLocation {
	private double latitude, longitude;
	private float radius;
	private String addrStr, province, city, district, street, streetNumber;

	void set(Location l, Address a) {
		latitude = l.getLatitude();
		longitude = l.getLongitude();
		radius = l.getAccuracy();
		if (a != null) {
			addrStr = a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null;
			province = a.getAdminArea();
			city = a.getLocality();
			district = a.getSubLocality();
			street = a.getThoroughfare();
			streetNumber = a.getSubThoroughfare();
		}
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	public String getStreetNumber() {
		return streetNumber;
	}
}
