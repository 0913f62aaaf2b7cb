/*
 * Drives the car screens against the test server with the server's first user logged in: showing
 * the stored car, choosing brand and series, editing plate and frame, and the edit screen's
 * checks. Each started screen is built by hand from its intent, its result is fed back with
 * receiveResult, and then the stored user is compared.
 */
package com.telvilin.sstc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.server.SstcServer;
import com.telvilin.sstc.service.ServerIP;
import com.telvilin.sstc.service.UserService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CarInfoTest {
	@Before
	public void logIn() {
		TestSupport.startServer();
		UserService.updateUserEntity(new Gson().fromJson(SstcServer.data().getAsJsonArray("users").get(0), UserEntity.class));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the six stored car fields into one string so a single comparison checks them all, such
	 * as 1, 大众, 12, 帕萨特, the plate and the icon URL.
	 */
	static String car() {
		UserEntity u = UserService.getUserEntity();
		return u.getCarBrandId() + u.getCarBrand() + u.getCarTypeId() + u.getCarType() + u.getCarNo() + u.getCarbrandicon();
	}

	@Test
	public void showsCarChoosesTypeChangesPlateAndFrame() {
		UserEntity u = UserService.getUserEntity();
		u.setCarType("朗逸");
		u.setCarNo("苏E11111");
		u.setCarfnum("F001");
		UserService.updateUserEntity(u);
		MyCarInfoActivity a = Robolectric.setupActivity(MyCarInfoActivity.class);
		assertEquals("朗逸苏E11111F001", text(a, R.id.chexi) + text(a, R.id.chepai) + text(a, R.id.chejia));

		a.findViewById(R.id.chexi).performClick();
		IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
		ChooseBrandActivity c = Robolectric.buildActivity(ChooseBrandActivity.class, next.intent).setup().get();
		ListView list = (ListView) c.findViewById(R.id.mListView);
		// Waits for two brand rows; after row 0 is clicked, row 1 reads 帕萨特, and clicking it sets
		// the chooser's result.
		TestSupport.idleUntil(() -> list.getCount() == 2);
		shadowOf(list).performItemClick(0);
		assertEquals("帕萨特", list.getItemAtPosition(1));
		shadowOf(list).performItemClick(1);
		shadowOf(a).receiveResult(next.intent, shadowOf(c).getResultCode(), shadowOf(c).getResultIntent());
		// Saving runs in the background, so the test waits until the stored user has brand 1 大众,
		// type 12 帕萨特, the old plate and an icon URL under BASE.
		TestSupport.idleUntil(() -> car().startsWith("1大众12帕萨特苏E11111" + ServerIP.BASE + "pic/t12.png"));

		String[] values = { "苏E54321", "LSV123" };
		int[] ids = { R.id.chepai, R.id.chejia };
		for (int i = 0; i < 2; i++) {
			a.findViewById(ids[i]).performClick();
			next = shadowOf(a).getNextStartedActivityForResult();
			Activity m = Robolectric.buildActivity(ChangeMyInfoActivity.class, next.intent).setup().get();
			((TextView) m.findViewById(R.id.content)).setText(values[i]);
			m.findViewById(R.id.save).performClick();
			TestSupport.idleUntil(m::isFinishing);
			// No result intent is passed; the field must still show the saved value.
			shadowOf(a).receiveResult(next.intent, shadowOf(m).getResultCode(), null);
			assertEquals(values[i], text(a, ids[i]));
		}
		assertEquals("大众帕萨特", text(a, R.id.chexi));
	}

	@Test
	public void editNeedsSeriesAndSevenCharacterPlate() {
		MyCarInfoEditActivity a = Robolectric.setupActivity(MyCarInfoEditActivity.class);
		a.findViewById(R.id.save).performClick();
		// Saving with no series chosen is refused first.
		assertEquals("请选择车系", ShadowToast.getTextOfLatestToast());

		a.findViewById(R.id.chexi).performClick();
		Intent chosen = new Intent().putExtra("brandId", "2").putExtra("typeid", "21")
				.putExtra("brandname", "丰田").putExtra("typename", "卡罗拉");
		// The chosen brand and series come back in an intent built here with four extras.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, chosen);
		((TextView) a.findViewById(R.id.chepai)).setText("苏E1234 ");
		// A plate padded with a space to seven characters is still refused with the
		// seven-character hint.
		a.findViewById(R.id.save).performClick();
		assertEquals("请输入7位车牌号码（苏E12345）", ShadowToast.getTextOfLatestToast());

		((TextView) a.findViewById(R.id.chepai)).setText("苏E12345");
		a.findViewById(R.id.save).performClick();
		TestSupport.idleUntil(a::isFinishing);
		assertEquals("2丰田21卡罗拉苏E12345" + ServerIP.BASE + "pic/t21.png", car());
		// Checks the server's copy of the plate as well as the locally stored user.
		assertTrue(SstcServer.data().toString().contains("\"carNo\":\"苏E12345\""));
	}
}
