package com.jalviren.android.APICore.IO;

import android.content.Context;

import com.jalviren.android.APICore.R;

import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;

/**
 * Reads res/raw/server.xml: the news server's base URL (element baseurl) and, per request class
 * (element request, attributes class and path), the path its requests are sent to.
 */
public class ServerConfigLoader {

	private static volatile String baseUrl;
	private static volatile HashMap<String, String> paths;

	public static void load(Context context) throws JDOMException, IOException {
		InputStream in = context.getResources().openRawResource(R.raw.server);
		try {
			Element root = new SAXBuilder().build(in).getRootElement();
			HashMap<String, String> map = new HashMap<String, String>();
			List<?> requests = root.getChildren("request");
			for (Object o : requests) {
				Element e = (Element) o;
				map.put(e.getAttributeValue("class"), e.getAttributeValue("path"));
			}
			paths = map;
			baseUrl = root.getChildTextTrim("baseurl");
		} finally {
			in.close();
		}
	}

	/**
	 * The full URL for requests of the given class, or null when server.xml names no path for it.
	 */
	public static String getUrl(Class<?> reqClass) {
		HashMap<String, String> map = paths;
		String path = map == null ? null : map.get(reqClass.getName());
		if (path == null) {
			return null;
		}
		return baseUrl + path;
	}
}
