package com.jalviren.android.context;

/**
 * The app's settings, read at start-up by ConfigLoader from assets/config.properties.
 */
public class ContextProperties {

	private static ContextProperties config = new ContextProperties();

	/** Width in px of the photos the app crops. */
	public int imageMaxWidth;
	/** Folder under the external storage root that holds the app's cached files. */
	public String sdcartCacheName;

	public static ContextProperties getConfig() {
		return config;
	}

	static void setConfig(ContextProperties properties) {
		config = properties;
	}
}
