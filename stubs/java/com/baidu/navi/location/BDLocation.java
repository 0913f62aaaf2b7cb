// A plain stand-in for the Baidu navigation SDK's BDLocation (not the real SDK).
package com.baidu.navi.location;

public class BDLocation extends com.baidu.location.BDLocation {
}
