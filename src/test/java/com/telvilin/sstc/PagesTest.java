/*
 * Robolectric tests of the static pages, invite sharing, feedback and the update check, each run
 * after logging in through CarInfoTest.logIn. The update test launches the main screen through
 * start(), which first writes the version data the launch checks, and then finds dialogs with
 * shown().
 */
package com.telvilin.sstc;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telvilin.sstc.net.HttpDownloader;
import com.telvilin.sstc.server.SstcServer;
import com.telvilin.sstc.service.ServerIP;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {
	@Before
	public void setUp() {
		new CarInfoTest().logIn();
	}

	@Test
	public void rowsOpenAboutWithTitleAndPage() {
		Activity more = Robolectric.setupActivity(MoreSetActivity.class);
		Activity center = Robolectric.setupActivity(MyCenterActivity.class);
		// Triples of view id, expected title and expected URL; the first three triples belong to
		// the more-settings screen and the last two to the centre screen, which is what i < 9
		// selects.
		Object[] rows = { R.id.function, "功能介绍", ServerIP.FS, R.id.newversion, "最新版本", ServerIP.LV,
				R.id.historyversion, "历史版本", ServerIP.VH, R.id.my6, "最新版本", ServerIP.LV, R.id.my7, "关于我们", ServerIP.ABOUT };
		// 15 entries make five triples.
		for (int i = 0; i < 15; i += 3) {
			Activity from = i < 9 ? more : center;
			from.findViewById((Integer) rows[i]).performClick();
			Activity a = Robolectric.buildActivity(AboutActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
			assertEquals(rows[i + 1], CarInfoTest.text(a, R.id.title));
			assertEquals(rows[i + 2], shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
			a.findViewById(R.id.back).performClick();
			assertTrue(a.isFinishing());
		}
	}

	@Test
	public void inviteSharesAndFeedbackReachesServer() {
		Intent chooser = shadowOf(Robolectric.setupActivity(ShareActivity.class)).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// Action, inner action and MIME type are joined so one assert checks all three.
		assertEquals(Intent.ACTION_CHOOSER + Intent.ACTION_SEND + "text/plain", chooser.getAction() + send.getAction() + send.getType());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("SSTC"));

		Activity q = Robolectric.setupActivity(QuestionCallbackActivity.class);
		q.findViewById(R.id.send).performClick();
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((TextView) q.findViewById(R.id.content)).setText("车位 & 价格很准");
		q.findViewById(R.id.send).performClick();
		TestSupport.idleUntil(q::isFinishing);
		assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast());
		// The stored feedback must be a one-element JSON array with user id 1 and the text
		// unchanged, including the &.
		assertEquals("[{\"userid\":\"1\",\"content\":\"车位 & 价格很准\"}]", SstcServer.data().get("feedback").toString());
	}

	/**
	 * Returns the first shown dialog that holds the view. For R.id.ok any such dialog counts; for
	 * any other id the view must be a ProgressBar at 100. Returns null when none matches.
	 */
	static Dialog shown(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(id) != null && (id == R.id.ok || ((ProgressBar) d.findViewById(id)).getProgress() == 100)) {
				return d;
			}
		}
		return null;
	}

	static Activity start(String version, String force) {
		// The version data is written before launching because the check runs when MainActivity
		// starts; resetting ShadowDialog makes shown() see only this launch's dialogs.
		SstcServer.data().getAsJsonObject("version").addProperty("version", version);
		SstcServer.data().getAsJsonObject("version").addProperty("forceupdate", force);
		ShadowDialog.reset();
		TestSupport.giveFix(31.313625, 120.662347);
		MainActivity a = Robolectric.setupActivity(MainActivity.class);
		TestSupport.idleUntil(() -> a.lists.size() > 0);
		return a;
	}

	@Test
	public void updateAsksOrDownloadsThenChecksArchive() {
		Signature[] ours = { new Signature("0102") };
		// Version 1.0 must not bring up the update dialog.
		Activity a = start("1.0", "0");
		assertNull(shown(R.id.ok));
		// The installed package and the downloaded archive get the same signature, and the archive
		// info is registered for the path the download writes to.
		shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).signatures = ours;
		PackageInfo archive = new PackageInfo();
		archive.packageName = a.getPackageName();
		archive.signatures = ours;
		String path = HttpDownloader.NEW_VERSION_PATH + "SSTC.apk";
		shadowOf(a.getPackageManager()).setPackageArchiveInfo(path, archive);

		Activity b = start("2.0", "0");
		TextView ok = (TextView) shown(R.id.ok).findViewById(R.id.ok);
		assertEquals("立即更新", ok.getText().toString());
		ok.performClick();
		// Waits for the install intent started once the download completes.
		TestSupport.idleUntil(() -> shadowOf(b).peekNextStartedActivity() != null);
		Intent install = shadowOf(b).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + "application/vnd.android.package-archive" + path,
				install.getAction() + install.getType() + install.getData().getPath());
		// After the download, the progress dialog must be showing at 100.
		assertNotNull(shown(android.R.id.progress));

		// A differently signed archive with a fresh download and forceupdate 1 must end in the
		// expected toast. The file must exist again, but no dialog may show and no install may
		// start.
		archive.signatures = new Signature[] { new Signature("0304") };
		new File(path).delete();
		Activity c = start("2.0", "1");
		TestSupport.idleUntil(() -> "出错了".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(new File(path).exists() && shown(R.id.ok) == null && shadowOf(c).getNextStartedActivity() == null);
	}
}
