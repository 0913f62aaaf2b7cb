/*
 * Has no screen of its own: it opens the system chooser to share a fixed invitation as plain text,
 * then finishes at once.
 */
package com.telvilin.sstc;

import android.content.Intent;
import android.os.Bundle;

import com.telvilin.sstc.common.BaseActivity;

/**
 * 邀请好友: 把邀请文字交给系统的分享选择
 */
public class ShareActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "我在用SSTC找停车场，附近的停车场和空车位一查便知，快来试试吧！");
		startActivity(Intent.createChooser(intent, "邀请好友"));
		// Finishing right away means that leaving the chooser lands on the screen that started
		// this one.
		finish();
	}
}
