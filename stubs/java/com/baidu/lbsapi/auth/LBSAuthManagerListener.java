// A plain stand-in for the Baidu LBS auth SDK's LBSAuthManagerListener (not the real SDK).
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
