/*
 * Command-line entry that runs the app's launch activity under Robolectric and prints what the
 * home screen shows. main runs the nested Home test through JUnitCore, prints every failure's
 * stack trace and exits with 0 on success or 1 otherwise. Home starts the server replacement,
 * gives a fix read from system properties, launches the activity named by the package's launch
 * intent and idles three seconds. It then prints the map centre, each marker, the list rows, the
 * noinfo state, the latest toast and any dialog still showing.
 */
package com.telvilin.sstc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.telvilin.sstc.bean.ParkInfor;
import com.telvilin.sstc.service.ServerIP;

import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Starts the app under Robolectric with the server replacement and a fix (-Dsstc.lat, -Dsstc.lng); prints the home screen. */
public class Start {
	public static void main(String[] args) {
		// Activities can only be built inside the Robolectric runner, so main runs Home as a JUnit
		// test instead of building the activity itself.
		Result r = new JUnitCore().run(Home.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Home {
		@Test
		public void show() throws Exception {
			TestSupport.startServer();
			// Without -Dsstc.lat and -Dsstc.lng, the fix falls back to the coordinates the tests
			// use.
			TestSupport.giveFix(Double.parseDouble(System.getProperty("sstc.lat", "31.313625")),
					Double.parseDouble(System.getProperty("sstc.lng", "120.662347")));
			Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
					.getLaunchIntentForPackage("com.telvilin.sstc");
			Activity a = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName())
					.asSubclass(Activity.class), launch).setup().get();
			// A fixed three-second idle instead of a condition, so whatever has loaded by then is
			// printed, even for a place without parks.
			TestSupport.idleFor(3000);

			BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
			LatLng c = map.getMapStatus().target;
			say(a.getClass().getSimpleName() + ", server " + ServerIP.BASE + ", map centre " + c.latitude + ", " + c.longitude);
			// Assumes the launch activity is MainActivity; any other class fails the cast.
			List<ParkInfor> parks = ((MainActivity) a).lists;
			for (Marker m : map.getMarkersInBounds(new LatLngBounds.Builder()
					.include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build())) {
				int z = m.getZIndex();
				// A z-index below parks.size() indexes a park row and is labelled busy when isbusy
				// is "1", otherwise free; any higher z-index is labelled recommended.
				say("marker " + m.getPosition().latitude + ", " + m.getPosition().longitude + ": " + (z < parks.size()
						? parks.get(z).getParkname() + ("1".equals(parks.get(z).getIsbusy()) ? " busy" : " free") : "recommended"));
			}
			ListView list = (ListView) a.findViewById(R.id.mListView);
			say("list (" + (list.isShown() ? "shown" : "hidden") + "):");
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				say("  " + texts(list.getAdapter().getView(i, null, list)));
			}
			say("noinfo " + (a.findViewById(R.id.noinfo).getVisibility() == View.VISIBLE ? "shown" : "hidden"));
			say("toast: " + ShadowToast.getTextOfLatestToast());
			for (Dialog d : ShadowDialog.getShownDialogs()) {
				// The shown-dialogs list can include dialogs that were later closed, so only those
				// still showing are printed.
				if (d.isShowing()) {
					say("dialog: " + texts(d.getWindow().getDecorView()));
				}
			}
		}

		private static void say(String s) {
			System.out.println(s);
		}

		/**
		 * Collects the texts of all TextViews under the view, depth first, each followed by a
		 * space; any other leaf view adds nothing.
		 */
		private static String texts(View v) {
			if (v instanceof TextView) {
				return ((TextView) v).getText() + " ";
			}
			String s = "";
			for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
				s += texts(((ViewGroup) v).getChildAt(i));
			}
			return s;
		}
	}
}
