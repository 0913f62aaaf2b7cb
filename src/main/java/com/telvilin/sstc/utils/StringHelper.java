package com.telvilin.sstc.utils;

public class StringHelper {
	/** A phone number as shown: the middle four digits hidden, 138****0000; one too short for that, as it is. */
	public static String getPhone(String phone) {
		return phone.length() < 8 ? phone : phone.substring(0, 3) + "****" + phone.substring(7);
	}
}
