/*
 * Holds the list of open screens that BaseActivity keeps up to date, and exit finishes every
 * screen in it.
 */
package com.telvilin.sstc.common;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class Constant {
	static final List<Activity> activities = new ArrayList<Activity>();

	/** Closes every open screen. */
	public static void exit() {
		// Iterates over a copy, because finishing leads to onDestroy removing entries from the
		// shared list.
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
		activities.clear();
	}
}
