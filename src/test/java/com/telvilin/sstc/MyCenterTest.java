/*
 * Robolectric tests of the personal-centre screen before and after login, plus the helpers login,
 * bitmap and started that MyInformationTest and PagesTest reuse. While logged out, every row sends
 * the user to LoginActivity. After a successful login, resuming the screen must show the user's
 * name, sex icon and head picture.
 */
package com.telvilin.sstc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyCenterTest {
	/** Logs in through LoginActivity's views. */
	static LoginActivity login(String password) {
		// Clears earlier toasts so the wait below cannot be ended by a toast from an earlier step.
		ShadowToast.reset();
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		((EditText) a.findViewById(R.id.phone)).setText("13800000000");
		((EditText) a.findViewById(R.id.password)).setText(password);
		a.findViewById(R.id.login).performClick();
		// Ends on either outcome: a successful login finishes the activity, a failed one shows a
		// toast and stays open.
		TestSupport.idleUntil(() -> a.isFinishing() || ShadowToast.getLatestToast() != null);
		return a;
	}

	static Bitmap bitmap(Activity a, int id) {
		// Assumes the ImageView holds a BitmapDrawable; any other drawable fails the cast.
		return ((BitmapDrawable) ((ImageView) a.findViewById(id)).getDrawable()).getBitmap();
	}

	static String started(Activity a) {
		// getNextStartedActivity consumes the intent it returns, so each call sees only the start
		// caused by the latest click.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedOutGatesAndLoginShowsUser() {
		TestSupport.startServer();
		ActivityController<MyCenterActivity> c = Robolectric.buildActivity(MyCenterActivity.class).setup();
		MyCenterActivity a = c.get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.login).getVisibility());
		// The three rows and the login button must each open LoginActivity while logged out.
		for (int id : new int[] { R.id.my1, R.id.my2, R.id.my5, R.id.login }) {
			a.findViewById(id).performClick();
			assertEquals(LoginActivity.class.getName(), started(a));
		}

		LoginActivity wrong = login("000000");
		assertFalse(wrong.isFinishing());
		assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());

		assertTrue(login("123456").isFinishing());
		// Pausing and resuming makes the screen read the newly logged-in user.
		c.pause().resume();
		assertEquals(View.VISIBLE, a.findViewById(R.id.myHead).getVisibility());
		assertEquals("小明", ((TextView) a.findViewById(R.id.username)).getText().toString());
		assertEquals(R.drawable.man, shadowOf(((ImageView) a.findViewById(R.id.sex)).getDrawable()).getCreatedFromResId());
		// The head picture is expected at 64 pixels wide on this screen.
		assertEquals(64, bitmap(a, R.id.head).getWidth());
		a.findViewById(R.id.my1).performClick();
		assertEquals(MyInformationActivity.class.getName(), started(a));
	}
}
