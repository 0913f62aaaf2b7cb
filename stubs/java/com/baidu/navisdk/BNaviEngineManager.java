// A plain stand-in for the Baidu navigation SDK's BNaviEngineManager (not the real SDK).
package com.baidu.navisdk;

public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitStart();

		void engineInitSuccess();

		void engineInitFail();
	}
}
