/*
 * Checks for and locates external storage. existsSDCard is true only in the MEDIA_MOUNTED state,
 * not for read-only mounts.
 */
package com.jalviren.androidutils.equipment;

import android.os.Environment;

public class SDCardUtil {

	public static boolean existsSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * The external storage root, ending with "/".
	 */
	public static String getSDRootPath() {
		return Environment.getExternalStorageDirectory().getPath() + "/";
	}
}
