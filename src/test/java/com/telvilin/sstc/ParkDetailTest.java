package com.telvilin.sstc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ParkDetailTest {
	@Before
	public void setUp() {
		TestSupport.startServer();
		TestSupport.giveFix(31.313625, 120.662347);
	}

	static List<Marker> markers(Activity a) {
		return ((MapView) a.findViewById(R.id.bmapView)).getMap().getMarkersInBounds(new LatLngBounds.Builder()
				.include(new LatLng(-80, -170)).include(new LatLng(80, 170)).build());
	}

	static void tap(Activity a, Marker m) {
		MapView v = a.findViewById(R.id.bmapView);
		Point p = v.getMap().getProjection().toScreenLocation(m.getPosition());
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, p.x, p.y - 1, 0));
	}

	static String text(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Intent details(String parkid) {
		return new Intent(RuntimeEnvironment.getApplication(), CaringDetailActivity.class)
				.putExtra("parkid", parkid).putExtra("Longitude", 120.662347).putExtra("Latitude", 31.313625);
	}

	@Test
	public void markersAndRowsOpenTheirPark() {
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		TestSupport.idleUntil(() -> markers(a).size() == 3);
		tap(a, markers(a).get(1));
		assertEquals("观前街停车场", text(R.id.dialog_parkname));
		assertEquals("苏州市姑苏区观前街168号", text(R.id.dialog_address));
		assertEquals("空位：0", text(R.id.dialog_freenum));
		ShadowDialog.getLatestDialog().findViewById(R.id.details).performClick();
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(CaringDetailActivity.class.getName(), i.getComponent().getClassName());
		assertEquals("2", i.getStringExtra("parkid"));
		assertEquals(120.662347, i.getDoubleExtra("Longitude", 0), 1e-9);
		assertEquals(31.313625, i.getDoubleExtra("Latitude", 0), 1e-9);

		a.findViewById(R.id.tuijian).performClick();
		TestSupport.idleUntil(() -> markers(a).size() == 4);
		tap(a, markers(a).get(3));
		assertEquals("平江路停车场", text(R.id.dialog_parkname));

		((ListView) a.findViewById(R.id.mListView)).performItemClick(null, 2, 2);
		i = shadowOf(a).getNextStartedActivity();
		assertEquals("3", i.getStringExtra("parkid"));
		assertEquals(31.313625, i.getDoubleExtra("Latitude", 0), 1e-9);
	}

	@Test
	public void detailsShowParkAndTurnPages() {
		CaringDetailActivity d = Robolectric.buildActivity(CaringDetailActivity.class, details("1")).setup().get();
		ViewPager pager = d.findViewById(R.id.viewpager);
		TestSupport.idleUntil(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
		assertEquals("平江路停车场", text(d, R.id.parkName));
		assertEquals("苏州市姑苏区平江路88号", text(d, R.id.parkAdd));
		assertEquals("按时收费", text(d, R.id.chargeMethod));
		assertEquals("首小时5元，之后每小时3元", text(d, R.id.chargeStandard));
		assertEquals("36", text(d, R.id.kongwei));
		assertEquals("0.30km", text(d, R.id.distance));
		ImageView page1 = (ImageView) pager.getChildAt(1);
		assertNull(page1.getDrawable());

		pager.setCurrentItem(1);
		Object focused = d.getResources().getDrawable(R.drawable.dot_focused).getConstantState();
		assertEquals(focused, d.findViewById(R.id.dot_1).getBackground().getConstantState());
		assertEquals(d.getResources().getDrawable(R.drawable.dot_normal).getConstantState(),
				d.findViewById(R.id.dot_0).getBackground().getConstantState());
		TestSupport.idleUntil(() -> page1.getDrawable() != null);
	}

	@Test
	public void carpoolResultsByType() {
		for (int type = 1; type <= 2; type++) {
			Intent in = new Intent(RuntimeEnvironment.getApplication(), FindRouteResultActivity.class)
					.putExtra("slongitude", "120.662347").putExtra("slatitude", "31.313625")
					.putExtra("elongitude", "120.6100").putExtra("elatitude", "31.3300")
					.putExtra("scity", "苏州市").putExtra("ecity", "苏州市").putExtra("type", type);
			FindRouteResultActivity r = Robolectric.buildActivity(FindRouteResultActivity.class, in).setup().get();
			ListView lv = r.findViewById(R.id.mListView);
			TestSupport.idleUntil(() -> lv.getAdapter().getCount() == 4);
			assertEquals(type == 1 ? "车主查找结果" : "乘客查找结果", text(r, R.id.tv_head_title));
			assertEquals(4, markers(r).size());
			for (Marker m : markers(r)) {
				assertEquals(type == 1 ? R.drawable.chezhu_l : R.drawable.chengke_l,
						shadowOf(m.getIcon().getBitmap()).getCreatedFromResId());
			}
			lv.performItemClick(null, 0, 0);
			Intent i = shadowOf(r).getNextStartedActivity();
			assertEquals("4", i.getStringExtra("parkid"));
			CaringDetailActivity d = Robolectric.buildActivity(CaringDetailActivity.class, i).setup().get();
			TestSupport.idleUntil(() -> text(d, R.id.parkName).length() > 0);
			assertEquals("苏州站停车场", text(d, R.id.parkName));
		}
	}
}
