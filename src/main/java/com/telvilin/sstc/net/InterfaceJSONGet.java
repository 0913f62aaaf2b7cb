package com.telvilin.sstc.net;

/**
 * Receives a JSONGet's reply on the main thread: the body, or null when the request failed.
 */
public interface InterfaceJSONGet {
	void getCallback(int resultCode, String result);
}
