/*
 * Posts a request object to the server as a form and hands the parsed JSON answer to an
 * APIListener. request() collects the object's non-static public fields and the extra parameters
 * on the calling thread, calls onStart there, and then passes the copies to execute() on a daemon
 * pool thread. execute() looks up the URL through ServerConfigLoader, adds the cookies kept in the
 * "session" preferences, and writes a url-encoded or multipart body. It then saves any Set-Cookie
 * values back and parses the body with Gson. Each path through execute() ends in exactly one
 * onComplate or onFail, posted to the main looper.
 */
package com.jalviren.android.APICore.API;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.jalviren.android.APICore.API.resp.BaseResp;
import com.jalviren.android.APICore.IO.ServerConfigLoader;
import com.jalviren.androidutils.IO.LogCat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Sends requests to the news server named in res/raw/server.xml: an HTTP POST of the request
 * object's non-null public fields to base URL + the request class's path, as a url-encoded or a
 * multipart form. The work runs on a background thread; the listener is called on the main thread.
 * The session cookies are kept in the app's preferences, so the login goes with later calls, also
 * after a restart.
 */
public class BaseAPI {

	private static final String TAG = "BaseAPI";
	/**
	 * Milliseconds: 10 s to open the connection and 30 s of silence allowed between reads of the
	 * answer.
	 */
	private static final int CONNECT_TIMEOUT = 10000;
	private static final int READ_TIMEOUT = 30000;

	private static final Gson gson = new Gson();
	/**
	 * A cached pool runs each request at once on an idle or new thread instead of queueing it, and
	 * the threads are daemons so pending requests do not hold the process open.
	 */
	private static final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "BaseAPI");
			t.setDaemon(true);
			return t;
		}
	});

	protected Context context;

	public BaseAPI(Context context) {
		this.context = context;
	}

	/**
	 * Sends req as a url-encoded form and parses the answer into resp.
	 */
	protected <T extends BaseResp> void request(Object req, APIListener<T> listener, Class<T> resp) {
		// No extra params, no files and multipart off, so only req's own non-null fields are sent,
		// url-encoded.
		request(req, null, null, listener, resp, false);
	}

	/**
	 * Sends req's fields and extParam; with multipart, as multipart/form-data with each files entry
	 * as a file part (field name = key, the file = the local path in the value). Without multipart
	 * the files are left out.
	 */
	protected <T extends BaseResp> void request(final Object req, final HashMap<String, String> extParam,
			final HashMap<String, String> files, final APIListener<T> listener, final Class<T> resp,
			final boolean multipart) {
		// Copies taken now, so a caller that clears its maps later does not change this request.
		final Map<String, String> fields = collectFields(req, extParam);
		// A file map passed without multipart is dropped here, so it never reaches multipartBody.
		final Map<String, String> fileParts = multipart && files != null
				? new LinkedHashMap<String, String>(files) : null;
		// Opened on the caller's thread and passed in, so the static execute() needs no Context.
		final SharedPreferences session = context.getSharedPreferences("session", Context.MODE_PRIVATE);
		// onStart returns before the work is queued, so it always comes before the onComplate or
		// onFail that execute() posts later.
		listener.onStart();
		executor.execute(new Runnable() {
			@Override
			public void run() {
				execute(session, req.getClass(), fields, fileParts, multipart, listener, resp);
			}
		});
	}

	/**
	 * getFields() returns public fields, inherited ones included. Null values are skipped, so an
	 * unset Integer such as page_no is not sent at all. extParam is added last and overwrites a
	 * field of the same name: a NewsListReq with tag_id=3 plus extParam {tag_id:5} sends tag_id=5.
	 */
	private static Map<String, String> collectFields(Object req, Map<String, String> extParam) {
		Map<String, String> fields = new LinkedHashMap<String, String>();
		for (Field f : req.getClass().getFields()) {
			if (Modifier.isStatic(f.getModifiers())) {
				continue;
			}
			try {
				Object value = f.get(req);
				if (value != null) {
					fields.put(f.getName(), String.valueOf(value));
				}
			} catch (IllegalAccessException e) {
				// Rethrown unchecked on the calling thread before onStart, so no listener callback
				// follows.
				throw new IllegalStateException(e);
			}
		}
		if (extParam != null) {
			fields.putAll(extParam);
		}
		return fields;
	}

	private static <T extends BaseResp> void execute(SharedPreferences session, Class<?> reqClass, Map<String, String> fields,
			Map<String, String> files, boolean multipart, final APIListener<T> listener, Class<T> resp) {
		// Null when ServerConfigLoader.load has not run or server.xml lacks this class; this is
		// reported as a failure without touching the network.
		String url = ServerConfigLoader.getUrl(reqClass);
		if (url == null) {
			fail(listener, new ApiException("server.xml names no path for " + reqClass.getName(), null, null));
			return;
		}

		int status;
		String body;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Accept", "application/json");
			StringBuilder cookie = new StringBuilder();
			// Each stored preference becomes one name=value pair, joined by "; ". For example,
			// {sid:ab, lang:en} gives "sid=ab; lang=en", in whatever order getAll returns them.
			for (Map.Entry<String, ?> e : session.getAll().entrySet()) {
				cookie.append(cookie.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
			}
			conn.setRequestProperty("Cookie", cookie.toString());
			byte[] payload;
			if (multipart) {
				// A random boundary per request makes it unlikely to appear inside a field or a
				// file.
				String boundary = "----BaseAPI" + UUID.randomUUID().toString().replace("-", "");
				conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				payload = multipartBody(boundary, fields, files);
			} else {
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				payload = urlEncoded(fields).getBytes("UTF-8");
			}
			LogCat.d(TAG, "POST " + url + " " + fields);
			// The whole body is already in memory, so its length is known; fixed-length mode sends
			// it without further buffering.
			conn.setFixedLengthStreamingMode(payload.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(payload);
			} finally {
				out.close();
			}
			status = conn.getResponseCode();
			// Cookies are saved for every status, error statuses included. A new value replaces
			// the stored value of the same name.
			SharedPreferences.Editor editor = session.edit();
			for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					for (String setCookie : header.getValue()) {
						for (HttpCookie c : HttpCookie.parse(setCookie)) {
							editor.putString(c.getName(), c.getValue());
						}
					}
				}
			}
			// commit() writes synchronously on this background thread, so the next request already
			// sees the new cookies.
			editor.commit();
			// Error statuses carry their body on the error stream, while getInputStream would
			// throw for them; a null stream gives an empty body.
			InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
			body = in == null ? "" : readAll(in);
			LogCat.d(TAG, status + " " + url + " " + body);
		} catch (Exception e) {
			fail(listener, new ApiException("No answer from " + url + ": " + e.getMessage(), e, null));
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

		// Any status other than 200 is a failure, other 2xx included. The body is still parsed as
		// BaseResp so the caller can read code and msg: a 403 with msg "denied" gives the message
		// "HTTP 403: denied".
		if (status != HttpURLConnection.HTTP_OK) {
			BaseResp baseResp = null;
			try {
				baseResp = gson.fromJson(body, BaseResp.class);
				if (baseResp != null) {
					baseResp.setJson(body);
				}
			} catch (RuntimeException e) {
				baseResp = null;
			}
			String msg = "HTTP " + status;
			if (baseResp != null && baseResp.getMsg() != null) {
				msg += ": " + baseResp.getMsg();
			}
			fail(listener, new ApiException(msg, null, baseResp));
			return;
		}

		final T result;
		try {
			result = gson.fromJson(body, resp);
			// Gson returns null for an empty body, and that case is turned into a failure here.
			if (result == null) {
				throw new IOException("empty answer");
			}
		} catch (Exception e) {
			fail(listener, new ApiException("Bad answer from " + url + ": " + e.getMessage(), e, null));
			return;
		}
		// The raw text is kept on the result for callers that need values the class does not map.
		result.setJson(body);
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onComplate(result);
			}
		});
	}

	/** Made per use: the main looper is the one at call time. */
	private static Handler mainHandler() {
		return new Handler(Looper.getMainLooper());
	}

	/**
	 * Logs the message, then posts onFail to the main looper; every caller returns right after, so
	 * no second callback fires.
	 */
	private static void fail(final APIListener<?> listener, final ApiException e) {
		LogCat.e(TAG, e.getMessage());
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				listener.onFail(e);
			}
		});
	}

	/**
	 * Pairs follow the map's insertion order, and URLEncoder turns spaces into '+', so {q:"a b",
	 * n:"1"} gives "q=a+b&n=1".
	 */
	private static String urlEncoded(Map<String, String> fields) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
					.append(URLEncoder.encode(e.getValue(), "UTF-8"));
		}
		return sb.toString();
	}

	/**
	 * Text parts come first, then file parts, then the closing boundary. Each part is --boundary,
	 * its headers, a blank line, the content and CRLF. A missing file throws
	 * FileNotFoundException, which execute() reports through onFail.
	 */
	private static byte[] multipartBody(String boundary, Map<String, String> fields, Map<String, String> files)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Map.Entry<String, String> e : fields.entrySet()) {
			write(out, "--" + boundary + "\r\n");
			write(out, "Content-Disposition: form-data; name=\"" + quote(e.getKey()) + "\"\r\n");
			write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
			write(out, e.getValue());
			write(out, "\r\n");
		}
		if (files != null) {
			for (Map.Entry<String, String> e : files.entrySet()) {
				File file = new File(e.getValue());
				// The type is guessed from the file name's extension; an unknown one falls back to
				// application/octet-stream.
				String type = URLConnection.guessContentTypeFromName(file.getName());
				write(out, "--" + boundary + "\r\n");
				write(out, "Content-Disposition: form-data; name=\"" + quote(e.getKey()) + "\"; filename=\""
						+ quote(file.getName()) + "\"\r\n");
				write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
				write(out, "\r\n");
			}
		}
		write(out, "--" + boundary + "--\r\n");
		return out.toByteArray();
	}

	/**
	 * Keeps a name inside its quoted header value: quotes become %22 and line breaks become
	 * spaces, so a name cannot end the header early.
	 */
	private static String quote(String s) {
		return s.replace("\"", "%22").replace("\r", " ").replace("\n", " ");
	}

	private static void write(OutputStream out, String s) throws IOException {
		out.write(s.getBytes("UTF-8"));
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}

	/**
	 * Reads to the end of the stream and decodes the bytes as UTF-8, whatever charset the server
	 * declares.
	 */
	private static String readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			copy(in, out);
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}
}
