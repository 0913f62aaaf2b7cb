package com.telvilin.sstc;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.telvilin.sstc.server.SstcServer;

import java.util.Locale;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** What the tests share: the server replacement, the device's fix, and waiting on the looper. */
public final class TestSupport {
	private TestSupport() {
	}

	/** Starts the server replacement at ServerIP's address (once) with its seed data. */
	public static void startServer() {
		SstcServer.start();
		SstcServer.reset();
	}

	/** Runs the main looper until the condition holds, failing after 15 s. */
	public static void idleUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting on the main looper");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Runs the main looper for the given time. */
	public static void idleFor(long millis) {
		long end = System.currentTimeMillis() + millis;
		idleUntil(() -> System.currentTimeMillis() >= end);
	}

	/** Gives the device a last known GPS fix, with a place the Geocoder answers for it. */
	public static void giveFix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setAccuracy(10);
		location.setTime(System.currentTimeMillis());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
		GeocoderShadow.addresses.clear();
		GeocoderShadow.addresses.add(address("苏州火车站", latitude, longitude));
	}

	/** An address in Suzhou with the given name and point. */
	public static Address address(String name, double latitude, double longitude) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setAddressLine(0, "江苏省苏州市姑苏区" + name);
		a.setAdminArea("江苏省");
		a.setLocality("苏州市");
		a.setSubLocality("姑苏区");
		a.setThoroughfare("人民路");
		a.setSubThoroughfare("1号");
		a.setLatitude(latitude);
		a.setLongitude(longitude);
		return a;
	}
}
