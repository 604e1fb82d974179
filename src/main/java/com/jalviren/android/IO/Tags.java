/*
 * String constants to pass as log tags.
 */
package com.jalviren.android.IO;

/**
 * Log tags.
 */
public class Tags {
	public static final String INIT = "INIT";
	public static final String MENU = "MENU";
}
