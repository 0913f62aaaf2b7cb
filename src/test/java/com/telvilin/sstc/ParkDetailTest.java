/*
 * Robolectric tests of the park markers and their dialog, the park details pager, carpool search
 * results, reminder settings, and navigation followed by a parking reminder. The static helpers
 * markers, tap, text and details are shared by the tests. setUp starts the server and gives the
 * fix that details() also passes as the start coordinates. The reminder test chains NotifyActivity
 * settings, a navigation round trip and the alarm that it schedules.
 */
package com.telvilin.sstc;

import static com.telvilin.sstc.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.baidu.mapapi.map.*;
import com.baidu.mapapi.model.*;

import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class ParkDetailTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.giveFix(31.313625, 120.662347);
	}

	/**
	 * Bounds of ±80 latitude and ±170 longitude, wide enough to hold every park near the test
	 * coordinates.
	 */
	static List<Marker> markers(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap().getMarkersInBounds(new LatLngBounds.Builder()
				.include(new LatLng(-80, -170)).include(new LatLng(80, 170)).build());
	}

	static void tap(Activity a, int i) {
		MapView v = a.findViewById(R.id.bmapView);
		// Projects the marker to screen pixels and sends a single ACTION_UP one pixel above that
		// point.
		Point p = v.getMap().getProjection().toScreenLocation(markers(a).get(i).getPosition());
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 1, 0));
	}

	static String text(Object o, int id) {
		// Works for both dialogs and activities, because the tests read texts from both.
		View v = o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((Activity) o).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	static Intent details(String parkid) {
		return new Intent(RuntimeEnvironment.getApplication(), CaringDetailActivity.class)
				.putExtra("parkid", parkid).putExtra("Longitude", 120.662347).putExtra("Latitude", 31.313625);
	}

	@Test
	public void markersAndRowsOpenTheirPark() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		idleUntil(() -> markers(a).size() == 3);
		// Marker 1 belongs to park id 2, as the details intent below shows.
		tap(a, 1);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("观前街停车场苏州市姑苏区观前街168号空位：0", text(d, R.id.dialog_parkname)
				+ text(d, R.id.dialog_address) + text(d, R.id.dialog_freenum));
		d.findViewById(R.id.details).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		// Class name, park id, longitude and latitude are joined so one assert checks all four.
		assertEquals(CaringDetailActivity.class.getName() + " 2 120.662347 31.313625", i.getComponent().getClassName()
				+ " " + i.getStringExtra("parkid") + " " + i.getDoubleExtra("Longitude", 0) + " " + i.getDoubleExtra("Latitude", 0));

		a.findViewById(R.id.tuijian).performClick();
		idleUntil(() -> markers(a).size() == 4);
		// Index 3 is the fourth marker, which the recommendation added.
		tap(a, 3);
		assertEquals("平江路停车场", text(ShadowDialog.getLatestDialog(), R.id.dialog_parkname));

		((ListView) a.findViewById(R.id.mListView)).performItemClick(null, 2, 2);
		i = shadowOf(a).getNextStartedActivity();
		// Row 2 must open park 3; the expected string is "3" followed by the latitude, i.e.
		// 331.313625.
		assertEquals("3" + 31.313625, i.getStringExtra("parkid") + i.getDoubleExtra("Latitude", 0));
	}

	@Test
	public void detailsShowParkAndTurnPages() {
		CaringDetailActivity d = Robolectric.buildActivity(CaringDetailActivity.class, details("1")).setup().get();
		ViewPager pager = d.findViewById(R.id.viewpager);
		// Waits for the first page's picture to load.
		idleUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertEquals("平江路停车场|苏州市姑苏区平江路88号|按时收费|首小时5元，之后每小时3元|36|0.30km",
				String.join("|", text(d, R.id.parkName), text(d, R.id.parkAdd), text(d, R.id.chargeMethod),
						text(d, R.id.chargeStandard), text(d, R.id.kongwei), text(d, R.id.distance)));
		ImageView page1 = (ImageView) pager.getChildAt(1);
		// The second page has no picture until it is shown.
		assertNull(page1.getDrawable());
		pager.setCurrentItem(1);
		// Drawables are compared by constant state because each view holds its own instance; after
		// the move, dot 1 must be focused and dot 0 normal.
		assertEquals(d.getDrawable(R.drawable.dot_focused).getConstantState(),
				d.findViewById(R.id.dot_1).getBackground().getConstantState());
		assertEquals(d.getDrawable(R.drawable.dot_normal).getConstantState(),
				d.findViewById(R.id.dot_0).getBackground().getConstantState());
		idleUntil(() -> page1.getDrawable() != null);
	}

	@Test
	public void carpoolResultsByType() {
		// Type 1 searches as a driver and type 2 as a passenger; the title and the marker icons
		// depend on it.
		for (int type = 1; type <= 2; type++) {
			Intent in = new Intent(RuntimeEnvironment.getApplication(), FindRouteResultActivity.class)
					.putExtra("slongitude", "120.662347").putExtra("slatitude", "31.313625")
					.putExtra("elongitude", "120.6100").putExtra("elatitude", "31.3300")
					.putExtra("scity", "suzhou").putExtra("ecity", "suzhou").putExtra("type", type);
			FindRouteResultActivity r = Robolectric.buildActivity(FindRouteResultActivity.class, in).setup().get();
			ListView lv = r.findViewById(R.id.mListView);
			idleUntil(() -> lv.getAdapter().getCount() == 4);
			assertEquals(type == 1 ? "车主查找结果" : "乘客查找结果", text(r, R.id.tv_head_title));
			assertEquals(4, markers(r).size());
			for (Marker m : markers(r)) {
				assertEquals(type == 1 ? R.drawable.chezhu_l : R.drawable.chengke_l,
						shadowOf(m.getIcon().getBitmap()).getCreatedFromResId());
			}
			lv.performItemClick(null, 0, 0);
			CaringDetailActivity d = Robolectric.buildActivity(CaringDetailActivity.class,
					shadowOf(r).getNextStartedActivity()).setup().get();
			idleUntil(() -> text(d, R.id.parkName).length() > 0);
			assertEquals("苏州站停车场", text(d, R.id.parkName));
		}
	}

	@Test
	public void notifyChoicesAreStoredAndShownAgain() {
		NotifyActivity n = Robolectric.setupActivity(NotifyActivity.class);
		CheckBox shenyin = n.findViewById(R.id.shenyin);
		// Initially the reminder is off and the sound box is disabled.
		assertFalse(((CheckBox) n.findViewById(R.id.tixing)).isChecked() || shenyin.isEnabled());
		n.findViewById(R.id.twohalf).performClick();
		SharedPreferences p = n.getSharedPreferences("sstc_notify", 0);
		// Choosing 2.5 hours stores 135 minutes, i.e. 60000 × 135 = 8,100,000 ms, plus the number
		// 4 and the message text.
		assertEquals(60000L * 135, p.getLong("time", 0));
		assertEquals(4, p.getInt("no", 0));
		assertEquals("SSTC提醒您，您已停车快2小时30分", p.getString("info", ""));
		n.findViewById(R.id.tixing).performClick();
		n.findViewById(R.id.zhendong).performClick();
		// After checking the reminder and clicking vibration, the stored flags must read reminder
		// 1, sound 1, vibration 0.
		assertEquals("110", "" + p.getInt("tixing", 0) + p.getInt("shenyin", 0) + p.getInt("zhendong", 0));

		NotifyActivity again = Robolectric.setupActivity(NotifyActivity.class);
		// A new NotifyActivity must restore the stored choices.
		assertEquals(R.id.twohalf, ((RadioGroup) again.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
		CheckBox tixing = again.findViewById(R.id.tixing), s2 = again.findViewById(R.id.shenyin);
		assertTrue(tixing.isChecked() && s2.isChecked() && !((CheckBox) again.findViewById(R.id.zhendong)).isChecked());
		tixing.performClick();
		// Defaults of 1 make the check fail if a key is missing; unchecking the reminder must
		// store 0 for all three.
		assertEquals("000", "" + p.getInt("tixing", 1) + p.getInt("shenyin", 1) + p.getInt("zhendong", 1));
		assertFalse(s2.isChecked() || s2.isEnabled());
	}

	static void navigateAndBack(Activity from, String park, double x, double y) {
		ShadowActivity.IntentForResult f = shadowOf(from).getNextStartedActivityForResult();
		// Navigation must start for a result with request code 100, carrying the fix as the start
		// and the park as the end, each as longitude then latitude.
		assertEquals(100, f.requestCode);
		Bundle b = f.intent.getExtras();
		assertArrayEquals(new double[] {120.662347, 31.313625, x, y}, new double[] {b.getDouble("start_x"),
				b.getDouble("start_y"), b.getDouble("end_x"), b.getDouble("end_y")}, 1e-9);
		BNavigatorActivity nav = Robolectric.buildActivity(BNavigatorActivity.class, f.intent).setup().get();
		assertTrue(text(nav, R.id.end).contains(park));
		nav.findViewById(R.id.back).performClick();
		// Back must finish navigation with RESULT_OK, which the caller's result handling receives.
		assertTrue(nav.isFinishing() && shadowOf(nav).getResultCode() == Activity.RESULT_OK);
	}

	@Test
	public void navigationThenReminder() throws Exception {
		NotifyActivity n = Robolectric.setupActivity(NotifyActivity.class);
		// The reminder is switched on before the main screen launches.
		n.findViewById(R.id.tixing).performClick();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		idleUntil(() -> markers(a).size() == 3);
		ShadowAlarmManager am = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		// Two trips from the map: 1小时 with sound and vibration, then 3小时 with vibration only.
		for (int hours = 1; hours <= 3; hours += 2) {
			n.findViewById(hours == 1 ? R.id.one : R.id.three).performClick();
			if (hours == 3) {
				n.findViewById(R.id.shenyin).performClick();
			}
			tap(a, 0);
			ShadowDialog.getLatestDialog().findViewById(R.id.daohang).performClick();
			navigateAndBack(a, "平江路停车场", 120.6640, 31.3160);
			long before = System.currentTimeMillis();
			// Pausing and resuming after navigation must schedule the reminder alarm.
			c.pause().resume();
			ShadowAlarmManager.ScheduledAlarm alarm = am.getNextScheduledAlarm();
			// The alarm is due 15 minutes before the chosen time: 45 minutes after scheduling for
			// 1 hour and 165 for 3 hours, so subtracting these must give a moment between before
			// and now.
			long at = alarm.triggerAtTime - 60000L * (hours == 1 ? 45 : 165);
			assertTrue(at >= before && at <= System.currentTimeMillis());
			// Fires the alarm's PendingIntent; the short idle lets the notification be posted.
			alarm.operation.send();
			TestSupport.idleFor(100);
			Notification note = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE))
					.getAllNotifications().get(0);
			assertEquals("SSTC提醒您，您已停车快" + hours + "小时", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(hours == 1 ? Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE : Notification.DEFAULT_VIBRATE,
					note.defaults);
		}

		n.findViewById(R.id.four).performClick();
		ActivityController<CaringDetailActivity> dc = Robolectric.buildActivity(CaringDetailActivity.class,
				details("3")).setup();
		idleUntil(() -> text(dc.get(), R.id.parkName).length() > 0);
		// Runs with the reminder on, then, after the click at the end of the pass turns it off,
		// again with it off, when no alarm holding the 4-hour message is expected.
		for (int on = 1; on >= 0; on--) {
			dc.get().findViewById(R.id.gotoNavigation).performClick();
			navigateAndBack(dc.get(), "察院场停车场", 120.6610, 31.3080);
			dc.pause().resume();
			ShadowAlarmManager.ScheduledAlarm next = am.getNextScheduledAlarm();
			assertEquals(on == 1 ? "SSTC提醒您，您已停车快4小时" : null,
					next == null ? null : shadowOf(next.operation).getSavedIntent().getStringExtra("info"));
			n.findViewById(R.id.tixing).performClick();
		}

		// Park 9 is not on the server, so the details screen must toast, and the navigation button
		// must start nothing.
		CaringDetailActivity none = Robolectric.buildActivity(CaringDetailActivity.class, details("9")).setup().get();
		idleUntil(() -> "停车场不存在".equals(ShadowToast.getTextOfLatestToast()));
		none.findViewById(R.id.gotoNavigation).performClick();
		assertNull(shadowOf(none).getNextStartedActivityForResult());
	}
}
