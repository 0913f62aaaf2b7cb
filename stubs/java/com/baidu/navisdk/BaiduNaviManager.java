// A plain stand-in for the Baidu navigation SDK's BaiduNaviManager (not the real SDK): reports init and auth at once; the navigator gets start_/end_ name, x (longitude), y (latitude).
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardPath, BNaviEngineManager.NaviEngineInitListener init,
			LBSAuthManagerListener auth) {
		init.engineInitStart();
		init.engineInitSuccess();
		auth.onAuthResult(0, "ok");
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int calcMode, boolean gps,
			int strategy, OnStartNavigationListener listener) {
		Bundle b = new Bundle();
		put(b, "start_", start);
		put(b, "end_", end);
		listener.onJumpToNavigator(b);
	}

	private static void put(Bundle b, String prefix, BNaviPoint p) {
		b.putString(prefix + "name", p.name);
		b.putDouble(prefix + "x", p.x);
		b.putDouble(prefix + "y", p.y);
	}
}
