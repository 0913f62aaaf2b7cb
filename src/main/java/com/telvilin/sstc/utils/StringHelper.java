package com.telvilin.sstc.utils;

public class StringHelper {
	/** A phone number as shown: the middle four digits hidden, 138****0000. */
	public static String getPhone(String phone) {
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
