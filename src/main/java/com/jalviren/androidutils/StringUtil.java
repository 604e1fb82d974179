package com.jalviren.androidutils;

public class StringUtil {

	/**
	 * True for null and for "".
	 */
	public static boolean isEmptyOrNull(String s) {
		return s == null || s.length() == 0;
	}
}
