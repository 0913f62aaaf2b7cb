// A plain stand-in for the Baidu map SDK's OverlayOptions (not the real SDK).
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
