// A plain stand-in for the Baidu navigation SDK's BNaviPoint (not the real SDK).
package com.baidu.navisdk;

public class BNaviPoint {
	public enum CoordinateType {
		BD09_MC
	}

	final double x, y;
	final String name;

	public BNaviPoint(double x, double y, String name, CoordinateType type) {
		this.x = x;
		this.y = y;
		this.name = name;
	}
}
