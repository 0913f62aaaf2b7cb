package com.telvilin.sstc.net;

/**
 * ISPC true keeps the update dialog away (MainActivity.upGradeVersion); nothing sets it.
 */
public class SystemInfoUtil {
	public static boolean ISPC = false;
}
