package com.telvilin.sstc;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's own Geocoder shadow does not answer getFromLocationName on SDK 35: this one
 * answers both look-ups from the list a test sets.
 */
@Implements(Geocoder.class)
public class GeocoderShadow {
	public static final List<Address> addresses = new ArrayList<Address>();

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return new ArrayList<Address>(addresses);
	}

	@Implementation
	protected List<Address> getFromLocationName(String locationName, int maxResults) {
		List<Address> found = new ArrayList<Address>();
		for (Address a : addresses) {
			if (a.getFeatureName() != null && a.getFeatureName().contains(locationName)) {
				found.add(a);
			}
		}
		return found;
	}
}
