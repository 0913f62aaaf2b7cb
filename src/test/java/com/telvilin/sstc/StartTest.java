/*
 * Runs the app from its launcher intent under Robolectric, against the local server replacement
 * and a fixed GPS fix, then checks the first screen. The server data and the fix are set before
 * the activity is built. The test then runs the main looper until three parks are listed. After
 * that it checks their ids, the map centre, the hidden no-info view and the update dialog.
 */
package com.telvilin.sstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.telvilin.sstc.bean.ParkInfor;
import com.telvilin.sstc.server.SstcServer;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void launcherOpensAsksVersionAndLoadsParksAroundTheFix() {
		TestSupport.startServer();
		// This is set after startServer, because its reset reloads the seed data and would drop
		// this change.
		SstcServer.data().getAsJsonObject("version").addProperty("version", "2.0");
		// The fix is given before the activity is built, so it is already the device's last known
		// GPS fix when the activity starts.
		TestSupport.giveFix(31.313625, 120.662347);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.telvilin.sstc");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity a = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		ListView list = (ListView) a.findViewById(R.id.mListView);
		// Runs the main looper until the list holds three parks, and fails after 15 s.
		TestSupport.idleUntil(() -> list.getAdapter().getCount() == 3);

		// A TreeSet sorts the ids, so the check ignores list order; a repeated id would shrink the
		// set and fail the check.
		Set<String> ids = new TreeSet<String>();
		for (int i = 0; i < 3; i++) {
			ids.add(((ParkInfor) list.getAdapter().getItem(i)).getParkid());
		}
		assertEquals("[1, 2, 3]", ids.toString());
		BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
		assertEquals(31.313625, map.getMapStatus().target.latitude, 1e-6);
		assertEquals(120.662347, map.getMapStatus().target.longitude, 1e-6);
		assertEquals(View.GONE, a.findViewById(R.id.noinfo).getVisibility());
		// the version check: the server's newer version brings the update prompt
		String desc = SstcServer.data().getAsJsonObject("version").get("desc").getAsString();
		boolean asked = false;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			TextView t = (TextView) d.findViewById(R.id.text);
			// Any dialog counts, as long as it is still showing and its text view holds the
			// description.
			asked |= d.isShowing() && t != null && desc.equals(t.getText().toString());
		}
		assertTrue(asked);
	}
}
