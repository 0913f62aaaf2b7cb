/*
 * Exercises the route search screens against the test server with a fixed location and one
 * geocoder result, 苏州站 at 31.33, 120.61. The static helpers are shared with AddrTest: answer plays
 * a started screen to its finish and returns its result, and PICK searches for 苏州站 and takes the
 * single row.
 */
package com.telvilin.sstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.server.SstcServer;
import com.telvilin.sstc.service.UserService;

import java.util.function.Consumer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FindRouteTest {
	@Before
	public void setUp() {
		// Runs before each test here, adding the geocoder entry that PICK relies on.
		TestSupport.startServer();
		TestSupport.giveFix(31.313625, 120.662347);
		GeocoderShadow.addresses.add(TestSupport.address("苏州站", 31.33, 120.61));
	}

	static void login() {
		UserService.updateUserEntity(new Gson().fromJson(
				SstcServer.data().getAsJsonArray("users").get(0), UserEntity.class));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static String row(Activity a, int i) {
		ListView l = a.findViewById(R.id.mListView);
		// Builds row i afresh through the adapter instead of reading a laid-out child, so rows
		// beyond the screen can be read too.
		return ((TextView) l.getAdapter().getView(i, null, l).findViewById(R.id.name)).getText().toString();
	}

	static int rows(Activity a) {
		return ((ListView) a.findViewById(R.id.mListView)).getCount();
	}

	static void answer(Activity from, Class<?> c, Consumer<Activity> use) {
		// Fails when the next started screen is not of class c, then builds that screen from the
		// same intent so its extras arrive.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(c.getName(), started.getComponent().getClassName());
		Activity to = (Activity) Robolectric.buildActivity((Class) c, started).setup().get();
		use.accept(to);
		// The screen must have finished, so the result code and intent handed back are final.
		assertTrue(to.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(to).getResultCode(), shadowOf(to).getResultIntent());
	}

	static final Consumer<Activity> PICK = s -> {
		((EditText) s.findViewById(R.id.edit)).setText("苏州站");
		s.findViewById(R.id.search).performClick();
		TestSupport.idleUntil(() -> rows(s) == 1);
		((ListView) s.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
	};

	@Test
	public void placeFillsFieldAndHomeScreenRecentres() {
		login();
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Three parks must load on the home screen before the search starts.
		TestSupport.idleUntil(() -> m.lists.size() == 3);
		m.findViewById(R.id.search).performClick();
		answer(m, FindRouteActivity.class, f -> {
			TestSupport.idleUntil(() -> rows(f) == 1);
			assertEquals("苏州中心", row(f, 0));
			f.findViewById(R.id.local).performClick();
			answer(f, LocalActivity.class, l -> {
				TestSupport.idleUntil(() -> text(l, R.id.addr).length() > 0);
				l.findViewById(R.id.sure).performClick();
			});
			assertEquals("江苏省苏州市姑苏区苏州火车站", text(f, R.id.searchtxt));
			((ListView) f.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
			assertEquals("苏州中心", text(f, R.id.searchtxt));
			f.findViewById(R.id.searchtxt).performClick();
			answer(f, SearchMapAddrActivity.class, PICK);
			assertEquals("江苏省苏州市姑苏区苏州站", text(f, R.id.searchtxt));
			f.findViewById(R.id.sure).performClick();
		});
		// After confirming, the home map is centred on the picked place to within 1e-9 degrees,
		// and its list reloads to one park.
		LatLng c = m.mBaiduMap.getMapStatus().target;
		assertEquals(31.33, c.latitude, 1e-9);
		assertEquals(120.61, c.longitude, 1e-9);
		TestSupport.idleUntil(() -> m.lists.size() == 1);
		assertEquals("苏州站停车场", m.lists.get(0).getParkname());
	}

	@Test
	public void emptyFieldRefusedAndLoggedOutHidesSavedAddresses() {
		Activity f = Robolectric.buildActivity(FindRouteActivity.class).setup().get();
		// When logged out, the saved-address section is hidden.
		assertEquals(View.GONE, f.findViewById(R.id.linear).getVisibility());
		f.findViewById(R.id.sure).performClick();
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
		Activity s = Robolectric.buildActivity(SerachActivity.class).setup().get();
		// Clearing the first toast makes the next assertion see the search screen's toast, not the
		// leftover one.
		ShadowToast.reset();
		s.findViewById(R.id.search).performClick();
		assertEquals("请输入地址", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingHomeIsSearchedAndSaved() {
		login();
		Activity f = Robolectric.buildActivity(FindRouteActivity.class).setup().get();
		TestSupport.idleUntil(() -> rows(f) == 1);
		((ListView) f.findViewById(R.id.mListView)).performItemClick(null, 0, 0);
		f.findViewById(R.id.liveaddr).performClick();
		answer(f, SerachActivity.class, PICK);
		TestSupport.idleUntil(() -> text(f, R.id.liveaddr).equals("江苏省苏州市姑苏区苏州站"));
		assertEquals("江苏省苏州市姑苏区苏州站", text(f, R.id.searchtxt));
		// The new home is saved on the server as the user's second address, with type 1.
		assertEquals("1", SstcServer.data().getAsJsonObject("addresses").getAsJsonArray("1")
				.get(1).getAsJsonObject().get("type").getAsString());
		f.findViewById(R.id.liveaddr).performClick();
		// Once home exists, clicking it starts no search and keeps it in the search field.
		assertNull(shadowOf(f).getNextStartedActivity());
		assertEquals("江苏省苏州市姑苏区苏州站", text(f, R.id.searchtxt));
	}
}
