/*
 * Robolectric tests of the main map-and-list screen. setUp runs TestSupport.startServer and gives
 * a default location fix. Each test then calls start() and drives the screen by clicks, touches
 * and key events, checking map markers, list rows, toasts and view visibility. Markers are tied to
 * park rows through their z-index. Between clicks, SstcServer.data() is edited so that the next
 * request returns different parks.
 */
package com.telvilin.sstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.telvilin.sstc.server.SstcServer;
import com.telvilin.sstc.view.PullToRefreshView;

import java.security.Permission;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * Set only by start(), so every helper below needs start() to have run first.
	 */
	private MainActivity a;

	@Before
	public void setUp() {
		TestSupport.startServer();
		// Tests that need another place call giveFix again before start(), because the fix must be
		// in place before the activity launches.
		TestSupport.giveFix(31.313625, 120.662347);
	}

	/**
	 * Class.forName returns Class<?>, so the cast to Class<Activity> is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Launching through the package's launch intent means the cast to MainActivity checks that
		// the manifest's launcher is that activity, failing with ClassCastException otherwise.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		a = (MainActivity) Robolectric.buildActivity((Class<Activity>) Class.forName(
				launch.getComponent().getClassName()), launch).setup().get();
		// Waits for either outcome, so start() returns both for a place with parks and for one
		// without, where only the noinfo view appears.
		TestSupport.idleUntil(() -> a.lists.size() > 0 || shown(R.id.noinfo));
	}

	private boolean shown(int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private void click(int id) {
		a.findViewById(id).performClick();
	}

	private List<Marker> markers() {
		// Bounds spanning the whole globe, so every marker on the map is returned whatever the
		// fix.
		return a.mBaiduMap.getMarkersInBounds(new LatLngBounds.Builder()
				.include(new LatLng(-90, -180)).include(new LatLng(90, 180)).build());
	}

	/**
	 * Reads, through the Robolectric shadow, the resource a marker's bitmap was created from; this
	 * tells the busy, free and recommended icons apart.
	 */
	private static int icon(Marker m) {
		return shadowOf(m.getIcon().getBitmap()).getCreatedFromResId();
	}

	private LatLng centre() {
		return a.mBaiduMap.getMapStatus().target;
	}

	/**
	 * Polls instead of asserting once, because the toast may only appear after a background
	 * request completes.
	 */
	private static void toast(String text) {
		TestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void fixLoadsParksAsMarkersAndRowsAndRefreshReloads() throws Exception {
		start();
		assertEquals(3, a.lists.size());
		assertEquals(31.313625, centre().latitude, 1e-9);
		ListView lv = (ListView) a.findViewById(R.id.mListView);
		assertEquals(3, lv.getAdapter().getCount());
		for (Marker m : markers()) {
			// Expects each marker's z-index to equal its row's position in a.lists, so it can
			// serve as the index into the list and the adapter.
			int i = m.getZIndex();
			assertEquals(Double.parseDouble(a.lists.get(i).getMapY()), m.getPosition().latitude, 1e-9);
			// An isbusy of "1" must give the tingche_s icon; any other value must give tingche.
			assertEquals("1".equals(a.lists.get(i).getIsbusy()) ? R.drawable.tingche_s : R.drawable.tingche, icon(m));
			View row = lv.getAdapter().getView(i, null, lv);
			assertEquals(a.lists.get(i).getParkname(), ((TextView) row.findViewById(R.id.park_name)).getText().toString());
		}
		assertEquals(3, markers().size());
		assertEquals(1, markers().stream().filter(m -> icon(m) == R.drawable.tingche_s).count());
		assertFalse(shown(R.id.noinfo));

		// Marks the second park free in the server data, then refreshes; the wait ends when no
		// busy icon remains, and the count staying at 3 shows that a refresh replaces the old
		// markers instead of adding more.
		SstcServer.data().getAsJsonArray("parks").get(1).getAsJsonObject().addProperty("isbusy", "0");
		click(R.id.refreash);
		TestSupport.idleUntil(() -> markers().stream().noneMatch(m -> icon(m) == R.drawable.tingche_s));
		assertEquals(3, markers().size());
	}

	@Test
	public void placeWithoutParksShowsNoinfoAndLocateRecentresOnNextFix() throws Exception {
		// Overrides the setUp fix; the test expects no parks at this place, so the noinfo view
		// shows and no markers are drawn.
		TestSupport.giveFix(31.0, 121.0);
		start();
		assertTrue(shown(R.id.noinfo));
		assertEquals(0, markers().size());
		click(R.id.tuijian);
		toast("附近没有推荐停车场");

		// Moves the fix back to the park area before clicking locate; the screen must then reload
		// the 3 parks and recentre exactly on the new fix.
		TestSupport.giveFix(31.313625, 120.662347);
		click(R.id.locate);
		TestSupport.idleUntil(() -> a.lists.size() == 3);
		assertEquals(31.313625, centre().latitude, 1e-9);
		assertEquals(120.662347, centre().longitude, 1e-9);
		assertFalse(shown(R.id.noinfo));
	}

	@Test
	public void listAndMapToggle() throws Exception {
		start();
		click(R.id.list);
		// The list button shows the pull-to-refresh list and the map button, and hides the map,
		// the list button and tuijian; the map button reverses this.
		assertTrue(shown(R.id.main_pull_refresh_view) && shown(R.id.map));
		assertFalse(shown(R.id.mapview) || shown(R.id.list) || shown(R.id.tuijian));
		click(R.id.map);
		assertTrue(shown(R.id.mapview) && shown(R.id.list) && shown(R.id.tuijian));
		assertFalse(shown(R.id.main_pull_refresh_view) || shown(R.id.map));
	}

	@Test
	public void recommendedParkIsMarkedAboveTheListAndCentred() throws Exception {
		start();
		click(R.id.tuijian);
		// The recommendation adds a fourth marker on top of the 3 park markers.
		TestSupport.idleUntil(() -> markers().size() == 4);
		Marker rec = markers().stream().filter(m -> icon(m) == R.drawable.tuijian_).findFirst().get();
		// A z-index above lists.size() can never be mistaken for a row index.
		assertTrue(rec.getZIndex() > a.lists.size());
		// A delta of 0 demands that the map centre sits exactly on the recommended marker.
		assertEquals(rec.getPosition().latitude, centre().latitude, 0);
		assertEquals(rec.getPosition().longitude, centre().longitude, 0);

		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the click shows its toast at once, so it is asserted without
		// waiting.
		shadowOf(cm).setActiveNetworkInfo(null);
		click(R.id.tuijian);
		assertEquals("网络连接异常，请稍后重试！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedRequestToastsAndEndsThePull() throws Exception {
		start();
		click(R.id.list);
		PullToRefreshView pull = (PullToRefreshView) a.findViewById(R.id.main_pull_refresh_view);
		// Idles first, so layout is done before the touch events arrive.
		shadowOf(Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 40, 0));
		// A 200-pixel downward drag from y=40 to y=240, which must make the pull header (child 0)
		// visible.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 240, 0));
		View header = pull.getChildAt(0);
		assertEquals(View.VISIBLE, header.getVisibility());
		// Stopping the server makes the refresh request fail; the finally block restarts it even
		// when the toast wait throws, so later tests still have a server.
		SstcServer.stop();
		try {
			click(R.id.refreash);
			toast("您的网速不给力，请稍后重试");
		} finally {
			SstcServer.start();
		}
		// After the failure the header must be hidden again, ending the pull.
		assertEquals(View.GONE, header.getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() throws Exception {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows a toast and must not finish the activity.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());
		SecurityManager old = System.getSecurityManager();
		// This manager lets every permission through but turns System.exit into a
		// SecurityException, so the test survives the exit and can observe that it was attempted.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		boolean exited = false;
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException expected) {
			exited = true;
		} finally {
			// Restored in finally, so a failing key press cannot leave the JVM with the test's
			// manager installed.
			System.setSecurityManager(old);
		}
		// Passes only when the second press both reached System.exit and finished the activity.
		assertTrue(exited && a.isFinishing());
	}
}
