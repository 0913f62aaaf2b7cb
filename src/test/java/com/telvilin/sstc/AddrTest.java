/*
 * Checks the saved-address screen against the test server: how rows split from the home and work
 * fields, replacing home, adding a row, and the ten-row limit.
 */
package com.telvilin.sstc;

import static com.telvilin.sstc.FindRouteTest.answer;
import static com.telvilin.sstc.FindRouteTest.row;
import static com.telvilin.sstc.FindRouteTest.rows;
import static com.telvilin.sstc.FindRouteTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.telvilin.sstc.server.SstcServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddrTest {
	@Test
	public void listsSetsHomeAndAddsUpToTen() {
		// Reuses FindRouteTest's setup to start the server, fix the location and store the 苏州站
		// geocoder result.
		new FindRouteTest().setUp();
		FindRouteTest.login();
		JsonArray saved = SstcServer.data().getAsJsonObject("addresses").getAsJsonArray("1");
		for (int i = 2; i <= 11; i++) {
			// Ids 2 to 9 get type 3 and become rows; ids 10 and 11 get 12 - i, that is 2 and 1,
			// and fill the work and home fields instead.
			saved.add(JsonParser.parseString("{addressid:'" + i + "',addressname:'地址" + i
					+ "',mapx:'120.6',mapy:'31.3',type:'" + (i < 10 ? 3 : 12 - i) + "'}"));
		}
		Activity a = Robolectric.buildActivity(AddrActivity.class).setup().get();
		TestSupport.idleUntil(() -> rows(a) == 9);
		assertEquals("苏州中心", row(a, 0));
		assertEquals("地址10", text(a, R.id.workaddr));
		assertEquals("地址11", text(a, R.id.liveaddr));
		a.findViewById(R.id.liveaddr).performClick();
		answer(a, SerachActivity.class, FindRouteTest.PICK);
		TestSupport.idleUntil(() -> text(a, R.id.liveaddr).equals("江苏省苏州市姑苏区苏州站"));
		// The second geocoder entry's name gets a #, which the new row at index 9 must show
		// unchanged.
		GeocoderShadow.addresses.get(1).setAddressLine(0, "苏州站#北广场");
		a.findViewById(R.id.add).performClick();
		answer(a, SerachActivity.class, FindRouteTest.PICK);
		TestSupport.idleUntil(() -> rows(a) == 10);
		assertEquals("苏州站#北广场", row(a, 9));
		a.findViewById(R.id.add).performClick();
		// At ten rows, the add button starts no screen and only shows the limit toast.
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("常用地址只能添加10个！", ShadowToast.getTextOfLatestToast());
	}
}
