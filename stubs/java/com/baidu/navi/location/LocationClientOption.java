// A plain stand-in for the Baidu navigation SDK's LocationClientOption (not the real SDK).
package com.baidu.navi.location;

public class LocationClientOption extends com.baidu.location.LocationClientOption {
}
