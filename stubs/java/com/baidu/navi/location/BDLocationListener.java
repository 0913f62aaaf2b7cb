// A plain stand-in for the Baidu navigation SDK's BDLocationListener (not the real SDK).
package com.baidu.navi.location;

public interface BDLocationListener {
	void onReceiveLocation(BDLocation location);

	void onReceivePoi(BDLocation location);
}
