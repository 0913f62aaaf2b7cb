/*
 * The application object: it exposes itself through a static instance set in onCreate, keeps
 * string settings in the private "sstc" preferences and reads the current user from UserService.
 */
package com.telvilin.sstc.common;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.telvilin.sstc.entity.UserEntity;
import com.telvilin.sstc.service.UserService;

/**
 * The application: values kept across starts (getParem / setParem) and the logged-in user.
 */
public class CarpoolApplication extends Application {
	/**
	 * Null until onCreate runs.
	 */
	private static CarpoolApplication instance;

	public static CarpoolApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}

	SharedPreferences getPreferences() {
		return getSharedPreferences("sstc", MODE_PRIVATE);
	}

	public String getParem(String key) {
		// Returns null for a key that was never set.
		return getPreferences().getString(key, null);
	}

	public void setParem(String key, String value) {
		// commit writes synchronously, so the value is stored by the time setParem returns.
		getPreferences().edit().putString(key, value).commit();
	}

	/** The logged-in user, or null. */
	public UserEntity getUser_2() {
		return UserService.getUserEntity();
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Falls back to an empty string if the package cannot be found.
			return "";
		}
	}
}
