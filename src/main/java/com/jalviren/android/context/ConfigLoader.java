/*
 * Loads the start-up settings from assets/config.properties into a fresh ContextProperties and
 * publishes it only after both values are read.
 */
package com.jalviren.android.context;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class ConfigLoader {

	/**
	 * Reads assets/config.properties into ContextProperties.getConfig().
	 */
	public static void load(Context context) throws IOException {
		Properties properties = new Properties();
		InputStream in = context.getAssets().open("config.properties");
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		ContextProperties config = new ContextProperties();
		// A missing or non-numeric imageMaxWidth throws NumberFormatException before setConfig, so
		// the previous config stays in place.
		config.imageMaxWidth = Integer.parseInt(properties.getProperty("imageMaxWidth"));
		config.sdcartCacheName = properties.getProperty("sdcartCacheName");
		ContextProperties.setConfig(config);
	}
}
