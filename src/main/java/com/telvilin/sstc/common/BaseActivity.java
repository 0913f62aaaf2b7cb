/*
 * Each screen adds itself to Constant.activities when created and removes itself when destroyed,
 * and gets a waiting dialog created on first use.
 */
package com.telvilin.sstc.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

/**
 * Every screen's base: the waiting dialog, and the list of open screens that Constant.exit
 * closes.
 */
public class BaseActivity extends Activity {
	private ProgressDialog waiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constant.activities.add(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before destroy so the dialog is not left showing on a finished window.
		hideWaiting();
		Constant.activities.remove(this);
		super.onDestroy();
	}

	public void showWaiting() {
		if (waiting == null) {
			waiting = new ProgressDialog(this);
			waiting.setMessage("请稍等...");
		}
		// Not shown while the activity is finishing, since its window is going away.
		if (!isFinishing()) {
			waiting.show();
		}
	}

	public void hideWaiting() {
		if (waiting != null && waiting.isShowing()) {
			waiting.dismiss();
		}
	}
}
