// A plain stand-in for the Baidu location SDK's LocationClientOption (not the real SDK): only the scan span and address type count.
package com.baidu.location;

public class LocationClientOption {
	int scanSpan;
	String addrType;

	public void setCoorType(String coorType) {
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setOpenGps(boolean openGps) {
	}
}
