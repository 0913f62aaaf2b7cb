package com.telvilin.sstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotifyTest {
	private static CheckBox box(Activity a, int id) {
		return a.findViewById(id);
	}

	@Test
	public void choicesAreStoredAndShownAgain() {
		NotifyActivity n = Robolectric.setupActivity(NotifyActivity.class);
		assertFalse(box(n, R.id.tixing).isChecked());
		assertFalse(box(n, R.id.shenyin).isEnabled());
		n.findViewById(R.id.twohalf).performClick();
		SharedPreferences p = n.getSharedPreferences("sstc_notify", Context.MODE_PRIVATE);
		assertEquals(60000L * 135, p.getLong("time", 0));
		assertEquals(4, p.getInt("no", 0));
		assertEquals("SSTC提醒您，您已停车快2小时30分", p.getString("info", ""));
		box(n, R.id.tixing).performClick();
		box(n, R.id.zhendong).performClick();
		assertEquals(1, p.getInt("tixing", 0) + p.getInt("shenyin", 0) * 10 + p.getInt("zhendong", 0) * 100 - 10);

		NotifyActivity again = Robolectric.setupActivity(NotifyActivity.class);
		assertEquals(R.id.twohalf, ((RadioGroup) again.findViewById(R.id.radiogroup)).getCheckedRadioButtonId());
		assertTrue(box(again, R.id.tixing).isChecked() && box(again, R.id.shenyin).isChecked());
		assertFalse(box(again, R.id.zhendong).isChecked());

		box(again, R.id.tixing).performClick();
		assertEquals(0, p.getInt("tixing", 1) + p.getInt("shenyin", 1) + p.getInt("zhendong", 1));
		assertFalse(box(again, R.id.shenyin).isChecked() || box(again, R.id.shenyin).isEnabled());
		assertFalse(box(Robolectric.setupActivity(NotifyActivity.class), R.id.tixing).isChecked());
	}

	/** The navigator's Bundle runs from the stored fix to the park; its back returns a result. */
	private static void navigateAndBack(Activity from, String park, double x, double y) {
		ShadowActivity.IntentForResult f = shadowOf(from).getNextStartedActivityForResult();
		assertEquals(100, f.requestCode);
		Bundle b = f.intent.getExtras();
		assertEquals(120.662347, b.getDouble("start_x"), 1e-9);
		assertEquals(31.313625, b.getDouble("start_y"), 1e-9);
		assertEquals(x, b.getDouble("end_x"), 1e-9);
		assertEquals(y, b.getDouble("end_y"), 1e-9);
		BNavigatorActivity nav = Robolectric.buildActivity(BNavigatorActivity.class, f.intent).setup().get();
		assertTrue(((TextView) nav.findViewById(R.id.end)).getText().toString().contains(park));
		nav.findViewById(R.id.back).performClick();
		assertTrue(nav.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(nav).getResultCode());
	}

	@Test
	public void navigationThenReminder() throws Exception {
		TestSupport.startServer();
		TestSupport.giveFix(31.313625, 120.662347);
		NotifyActivity n = Robolectric.setupActivity(NotifyActivity.class);
		n.findViewById(R.id.one).performClick();
		box(n, R.id.tixing).performClick();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity a = c.get();
		TestSupport.idleUntil(() -> ParkDetailTest.markers(a).size() == 3);
		ParkDetailTest.tap(a, ParkDetailTest.markers(a).get(0));
		ShadowDialog.getLatestDialog().findViewById(R.id.daohang).performClick();
		navigateAndBack(a, "平江路停车场", 120.6640, 31.3160);
		long before = System.currentTimeMillis();
		c.pause().resume();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) a.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		assertTrue(alarm.triggerAtTime >= before + 2700000 && alarm.triggerAtTime <= System.currentTimeMillis() + 2700000);
		alarm.operation.send();
		TestSupport.idleFor(100);
		Notification note = shadowOf((NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().get(0);
		assertEquals("SSTC提醒您，您已停车快1小时", note.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, note.defaults);

		box(n, R.id.tixing).performClick();
		ActivityController<CaringDetailActivity> dc = Robolectric.buildActivity(CaringDetailActivity.class,
				ParkDetailTest.details("3")).setup();
		TestSupport.idleUntil(() -> ParkDetailTest.text(dc.get(), R.id.parkName).length() > 0);
		dc.get().findViewById(R.id.gotoNavigation).performClick();
		navigateAndBack(dc.get(), "察院场停车场", 120.6610, 31.3080);
		dc.pause().resume();
		assertNull(alarms.peekNextScheduledAlarm());
	}
}
