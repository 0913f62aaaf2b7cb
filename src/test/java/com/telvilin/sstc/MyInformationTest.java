/*
 * Robolectric tests of the personal-information screen. setUp logs in with password 123456 and
 * opens MyInformationActivity. Each edit follows the same path: open() clicks a row and builds the
 * child screen, the child saves, back() hands its result to the info screen, and check() demands
 * the new value both in the user kept by CarpoolApplication and in the server's first user record.
 * The location rows and the album picker are not built; the test answers them directly with
 * receiveResult.
 */
package com.telvilin.sstc;

import static com.telvilin.sstc.TestSupport.idleUntil;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.*;

import com.telvilin.sstc.common.CarpoolApplication;
import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.server.SstcServer;
import com.telvilin.sstc.service.ServerIP;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyInformationTest {
	private MyInformationActivity info;
	/**
	 * The intent started by the latest open(); back() and pick() pass it to receiveResult so the
	 * result matches that request.
	 */
	private Intent started;

	@Before
	public void setUp() {
		TestSupport.startServer();
		MyCenterTest.login("123456");
		info = Robolectric.setupActivity(MyInformationActivity.class);
	}

	private UserEntity kept() {
		return CarpoolApplication.getInstance().getUser_2();
	}

	private String served(String field) {
		// Reads a field of the first user in the server data, the one the login in setUp uses.
		return SstcServer.data().getAsJsonArray("users").get(0).getAsJsonObject().get(field).getAsString();
	}

	private void check(String want, String kept, String field) {
		assertEquals(want, kept);
		assertEquals(want, served(field));
	}

	private String text(int id) {
		return ((TextView) info.findViewById(id)).getText().toString();
	}

	/** Clicks a row (0: none) and starts the screen it asks for. */
	private <T extends Activity> T open(int row, Class<T> screen) {
		// A row of 0 means the start was already triggered by an earlier step, as in the album
		// flow, so only the started intent is read.
		if (row != 0) {
			info.findViewById(row).performClick();
		}
		started = shadowOf(info).getNextStartedActivity();
		assertEquals(screen.getName(), started.getComponent().getClassName());
		// LocalActivity is never built and null is returned; pick() answers for it instead.
		return screen == LocalActivity.class ? null : Robolectric.buildActivity(screen, started).setup().get();
	}

	private void back(Activity a) {
		idleUntil(a::isFinishing);
		// Delivers the finished child's result code and intent to the info screen, as the system
		// would on return.
		shadowOf(info).receiveResult(started, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
		a.findViewById(R.id.save).performClick();
	}

	private void change(int row, Class<? extends Activity> screen, String value) {
		Activity a = open(row, screen);
		type(a, R.id.content, value);
		back(a);
	}

	private void pick(int row, String place) {
		open(row, LocalActivity.class);
		// Answers the location screen with a city and an address; the row must then show them
		// joined, e.g. 苏州市 followed by 观前街&临顿路. Because the places include & and #, check()
		// requires those characters to reach the server unchanged.
		shadowOf(info).receiveResult(started, Activity.RESULT_OK, new Intent()
				.putExtra("city", "苏州市").putExtra("address", place));
		idleUntil(() -> text(row).equals("苏州市" + place));
	}

	@Test
	public void profileChangesReachServerAndKeptUser() {
		change(R.id.name, ChangeMyInfoActivity.class, "小红");
		assertEquals("小红", text(R.id.name));
		check("小红", kept().getNickName(), "nickName");

		info.findViewById(R.id.sex).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.man).performClick();
		// Choosing the sex the user already has (man, as shown after login) must be refused with a
		// toast.
		assertEquals("信息和旧信息一样", ShadowToast.getTextOfLatestToast());
		d.findViewById(R.id.wman).performClick();
		idleUntil(() -> text(R.id.sex).equals("女"));
		check("女", kept().getSex(), "sex");

		pick(R.id.city, "观前街&临顿路");
		check("观前街&临顿路", kept().getGarden(), "garden");
		pick(R.id.workaddr, "苏州中心#A座");
		check("苏州中心#A座", kept().getWGarden(), "wGarden");

		change(R.id.phone, ChangeMyPhoneActivity.class, "13900000000");
		// The screen masks the middle four digits of the phone, while the kept and served values
		// hold the full number.
		assertEquals("139****0000", text(R.id.phone));
		check("13900000000", kept().getPhone(), "phone");

		ChangePassActivity pass = open(R.id.changepass, ChangePassActivity.class);
		((EditText) pass.findViewById(R.id.oldpass)).setText("123456");
		((EditText) pass.findViewById(R.id.newpass)).setText("654321");
		type(pass, R.id.again, "654320");
		// A mismatched confirmation gives the my_pass_differ toast and leaves the screen open for
		// the second attempt.
		assertEquals(pass.getString(R.string.my_pass_differ), ShadowToast.getTextOfLatestToast());
		type(pass, R.id.again, "654321");
		idleUntil(pass::isFinishing);
		assertEquals("654321", served("password"));

		info.findViewById(R.id.logout).performClick();
		// Logout must clear the kept user, and a fresh centre screen must show the login button
		// again.
		assertNull(kept());
		MyCenterActivity c = Robolectric.setupActivity(MyCenterActivity.class);
		assertEquals(View.VISIBLE, c.findViewById(R.id.login).getVisibility());
	}

	@Test
	public void albumPictureIsCroppedUploadedAndShown() throws Exception {
		File png = File.createTempFile("album", ".png");
		// Writes a blank 40x30 PNG to a temporary file to serve as the album picture.
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
		info.findViewById(R.id.headimg).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.info_gl_choose_img).performClick();
		// Answers the album picker with the file's URI; the info screen then starts the crop
		// screen, which open(0, ...) reads without a click.
		shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));

		CropImageActivity crop = open(0, CropImageActivity.class);
		crop.findViewById(R.id.ok).performClick();
		back(crop);
		// The cropped head is 30 wide, the shorter side of the 40x30 picture, and the upload below
		// is checked to be 30x30.
		assertEquals(30, MyCenterTest.bitmap(info, R.id.headimg).getWidth());
		idleUntil(() -> "头像上传成功！".equals(ShadowToast.getTextOfLatestToast()));
		String url = kept().getUserPic();
		// The server stores the picture path relative to ServerIP.BASE, and the kept URL is BASE
		// plus that path.
		assertEquals(ServerIP.BASE + served("userPic"), url);
		BufferedImage up = ImageIO.read(new URL(url));
		assertEquals("30x30", up.getWidth() + "x" + up.getHeight());

		MyCenterActivity c = Robolectric.setupActivity(MyCenterActivity.class);
		// The centre screen must eventually show the uploaded head at 200 pixels wide.
		idleUntil(() -> MyCenterTest.bitmap(c, R.id.head).getWidth() == 200);
	}
}
