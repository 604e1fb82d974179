package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stands in for the app's news server, which is not part of this project: it listens on the
 * host:port of res/raw/server.xml and answers each path named there by the app's protocol
 * (POST forms in, JSON {"code","msg","info"} out), keeping accounts, sessions, articles and their
 * photos in memory and a temp folder. Run: java stubs/server/NewsServer.java [server.xml]
 * [user:password ...]; tests use start(...) and stop().
 */
public class NewsServer {

	static final String DEFAULT_XML = "src/main/res/raw/server.xml";
	static final String[] DEFAULT_ACCOUNTS = {"editor:123456"};
	static final List<String> DEFAULT_TAGS = Arrays.asList("头条", "国内", "国际", "财经", "体育");
	static final String COOKIE = "NEWSSESSION";

	/** One article; cover and photo values are names of files in dir. */
	static class Article {
		int nid;
		String title, body, summary, state, author, changed, published, cover;
		Integer tagId;
		long stamp;
		Map<String, String> photos = new LinkedHashMap<>();
	}

	private final HttpServer http;
	private final String base;
	private final File dir;
	private final Map<String, String> paths = new HashMap<>(); // path -> request class simple name
	private final Map<String, String> passwords = new LinkedHashMap<>();
	private final Map<String, Boolean> firstLogin = new HashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<Integer, Article> articles = new LinkedHashMap<>();
	private final List<String> tags;
	private int nextNid = 1, nextFile = 1;
	private long lastStamp;

	private NewsServer(File serverXml, Map<String, String> accounts, List<String> tags) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(serverXml).getDocumentElement();
		String url = root.getElementsByTagName("baseurl").item(0).getTextContent().trim();
		base = url.replaceAll("/+$", "");
		NodeList requests = root.getElementsByTagName("request");
		for (int i = 0; i < requests.getLength(); i++) {
			Element e = (Element) requests.item(i);
			String cls = e.getAttribute("class");
			paths.put(e.getAttribute("path"), cls.substring(cls.lastIndexOf('.') + 1));
		}
		for (Map.Entry<String, String> a : accounts.entrySet()) {
			passwords.put(a.getKey(), a.getValue());
			firstLogin.put(a.getKey(), true);
		}
		this.tags = new ArrayList<>(tags);
		dir = Files.createTempDirectory("newsserver").toFile();
		URI uri = new URI(base);
		http = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
		http.setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "NewsServer");
				t.setDaemon(true);
				return t;
			}
		}));
		http.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { serve(ex); }
		});
		http.start();
	}

	/** Starts a server on the host:port of serverXml with the given accounts (name to password) and tags. */
	public static NewsServer start(File serverXml, Map<String, String> accounts, List<String> tags) throws Exception {
		return new NewsServer(serverXml, accounts, tags);
	}

	/** Stops listening and deletes the stored photos. */
	public void stop() {
		http.stop(0);
		File[] files = dir.listFiles();
		if (files != null) for (File f : files) f.delete();
		dir.delete();
	}

	/** The base URL from server.xml, without a trailing slash. */
	public String getBaseUrl() {
		return base;
	}

	public static void main(String[] args) throws Exception {
		String xml = DEFAULT_XML;
		List<String> users = new ArrayList<>();
		for (String a : args) {
			if (a.endsWith(".xml")) xml = a; else users.add(a);
		}
		if (users.isEmpty()) users.addAll(Arrays.asList(DEFAULT_ACCOUNTS));
		Map<String, String> accounts = new LinkedHashMap<>();
		for (String u : users) {
			int c = u.indexOf(':');
			if (c < 1) throw new IllegalArgumentException("account must be user:password: " + u);
			accounts.put(u.substring(0, c), u.substring(c + 1));
		}
		NewsServer s = start(new File(xml), accounts, DEFAULT_TAGS);
		System.out.println("NewsServer on " + s.base + ", accounts " + accounts.keySet() + ", tags " + DEFAULT_TAGS);
	}

	// ---- HTTP plumbing

	private void serve(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/files/")) {
				File f = new File(dir, path.substring(7));
				if (path.indexOf('/', 7) >= 0 || !f.isFile()) { send(ex, 404, err("404", "no such file")); return; }
				String type = URLConnection.guessContentTypeFromName(f.getName());
				ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
				byte[] b = Files.readAllBytes(f.toPath());
				ex.sendResponseHeaders(200, b.length);
				ex.getResponseBody().write(b);
				ex.close();
				return;
			}
			String name = paths.get(path);
			if (name == null) { send(ex, 404, err("404", "unknown path " + path)); return; }
			Map<String, String> p = new HashMap<>();
			Map<String, String> files = new LinkedHashMap<>();
			readForm(ex, p, files);
			Object[] answer;
			synchronized (this) { answer = answer(ex, name, sessions.get(cookie(ex)), p, files); }
			for (String f : files.values()) deleteFile(f); // files no article took
			send(ex, (Integer) answer[0], (String) answer[1]);
		} catch (Exception e) {
			send(ex, 500, err("500", String.valueOf(e)));
		}
	}

	private void send(HttpExchange ex, int status, String json) throws IOException {
		byte[] b = json.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, b.length);
		OutputStream out = ex.getResponseBody();
		out.write(b);
		out.close();
	}

	private static String cookie(HttpExchange ex) {
		for (String h : ex.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList()))
			for (String c : h.split(";")) {
				String[] kv = c.trim().split("=", 2);
				if (kv.length == 2 && kv[0].equals(COOKIE)) return kv[1];
			}
		return null;
	}

	/** Fills p with the text fields and files with field name to stored file name. */
	private void readForm(HttpExchange ex, Map<String, String> p, Map<String, String> files) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			byte[] delim = ("\r\n--" + type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
			byte[] data = new byte[body.length + 2];
			data[0] = '\r'; data[1] = '\n';
			System.arraycopy(body, 0, data, 2, body.length);
			int pos = indexOf(data, delim, 0);
			while (pos >= 0) {
				int start = pos + delim.length;
				if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') break;
				start += 2; // CRLF after the boundary line
				int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				int next = indexOf(data, delim, headEnd + 4);
				if (headEnd < 0 || next < 0) break;
				String head = new String(data, start, headEnd - start, StandardCharsets.UTF_8);
				String field = head.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1");
				byte[] content = Arrays.copyOfRange(data, headEnd + 4, next);
				if (head.contains("filename=\"")) {
					String fn = head.replaceAll("(?s).*filename=\"([^\"]*)\".*", "$1");
					String ext = fn.lastIndexOf('.') >= 0 ? fn.substring(fn.lastIndexOf('.')).replaceAll("[^.A-Za-z0-9]", "") : "";
					String stored = "f" + (nextFileNo()) + ext;
					Files.write(new File(dir, stored).toPath(), content);
					files.put(field, stored);
				} else {
					p.put(field, new String(content, StandardCharsets.UTF_8));
				}
				pos = next;
			}
		} else {
			for (String kv : new String(body, StandardCharsets.UTF_8).split("&")) {
				if (kv.isEmpty()) continue;
				String[] a = kv.split("=", 2);
				p.put(URLDecoder.decode(a[0], "UTF-8"), a.length > 1 ? URLDecoder.decode(a[1], "UTF-8") : "");
			}
		}
	}

	private synchronized int nextFileNo() { return nextFile++; }

	private static int indexOf(byte[] data, byte[] pat, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
			for (int j = 0; j < pat.length; j++) if (data[i + j] != pat[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	// ---- the protocol

	private Object[] answer(HttpExchange ex, String req, String user, Map<String, String> p, Map<String, String> files) throws Exception {
		switch (req) {
		case "LoginReq": {
			String name = p.get("username"), pw = decrypt(p.get("password"));
			if (name == null || !passwords.containsKey(name) || !passwords.get(name).equals(pw)) return ok("1", "用户名或密码错误", null);
			String token = UUID.randomUUID().toString();
			sessions.put(token, name);
			ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
			return ok("0", "登录成功", userJson(name));
		}
		case "MenuTagReq": {
			List<Object> rows = new ArrayList<>();
			for (int i = 0; i < tags.size(); i += 2) {
				Map<String, Object> row = new LinkedHashMap<>();
				row.put("leftname", tags.get(i));
				row.put("leftid", String.valueOf(i + 1));
				row.put("rightname", i + 1 < tags.size() ? tags.get(i + 1) : "");
				if (i + 1 < tags.size()) row.put("rightid", String.valueOf(i + 2));
				rows.add(row);
			}
			return ok("0", "ok", rows);
		}
		case "NewsListReq": {
			Integer tag = toInt(p.get("tag_id"));
			if (tag == null || tag < 1 || tag > tags.size()) return ok("3", "unknown tag_id " + p.get("tag_id"), null);
			List<Article> list = new ArrayList<>();
			for (Article a : articles.values()) if ("published".equals(a.state) && tag.equals(a.tagId)) list.add(a);
			Collections.sort(list, new Comparator<Article>() {
				public int compare(Article x, Article y) {
					int c = y.published.compareTo(x.published);
					return c != 0 ? c : y.nid - x.nid;
				}
			});
			List<Object> nodes = new ArrayList<>();
			for (Article a : list) nodes.add(node(a, "nid", "title", "summary", "main_picture", "tag", "publish_time"));
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("tag_id", String.valueOf(tag));
			info.put("tag", tags.get(tag - 1));
			info.put("nodes", nodes);
			return ok("0", "ok", info);
		}
		case "NewsContentReq": {
			Article a = article(p.get("nid"));
			if (a == null) return notFound(p.get("nid"));
			return ok("0", "ok", Collections.singletonMap("node", node(a, "nid", "title", "summary", "body", "author", "publish_time", "main_picture", "tag", "img")));
		}
		default:
		}
		if (user == null) return ok("2", "请先登录", null);
		switch (req) {
		case "UserGetReq":
			return ok("0", "ok", userJson(user));
		case "ChangePasswordReq": {
			String oldPassword = decrypt(p.get("old_password")), newPassword = decrypt(p.get("new_password"));
			if (oldPassword == null || !oldPassword.equals(passwords.get(user))) return ok("4", "原密码错误", null);
			if (newPassword == null || newPassword.isEmpty()) return ok("3", "新密码无效", null);
			passwords.put(user, newPassword);
			firstLogin.put(user, false);
			return ok("0", "修改成功", userJson(user));
		}
		case "NewsAddReq": {
			Article a = new Article();
			a.nid = nextNid++;
			a.author = user;
			a.state = "draft";
			edit(a, p, files);
			articles.put(a.nid, a);
			return ok("0", "ok", Collections.singletonMap("nid", String.valueOf(a.nid)));
		}
		case "NewsUpdateReq": {
			Article a = article(p.get("nid"));
			if (a == null || !a.author.equals(user)) return notFound(p.get("nid"));
			edit(a, p, files);
			return ok("0", "ok", Collections.singletonMap("nid", String.valueOf(a.nid)));
		}
		case "NewsGetReq": {
			Article a = article(p.get("nid"));
			if (a == null || !a.author.equals(user)) return notFound(p.get("nid"));
			return ok("0", "ok", Collections.singletonMap("node", node(a, "nid", "title", "summary", "body", "main_picture", "state", "tag_id", "changed_time", "img")));
		}
		case "NewsRemoveReq": {
			Article a = article(p.get("nid"));
			if (a == null || !a.author.equals(user)) return notFound(p.get("nid"));
			articles.remove(a.nid);
			deleteFile(a.cover);
			for (String f : a.photos.values()) deleteFile(f);
			return ok("0", "ok", Collections.singletonMap("nid", String.valueOf(a.nid)));
		}
		case "EditorNewsListReq": {
			String state = p.get("state");
			Integer tag = toInt(p.get("tag_id"));
			int pageNo = Math.max(1, orDefault(toInt(p.get("page_no")), 1)), size = Math.max(1, orDefault(toInt(p.get("page_size")), 10));
			List<Article> list = new ArrayList<>();
			for (Article a : articles.values())
				if (a.author.equals(user) && (state == null || state.equals(a.state)) && (tag == null || tag.equals(a.tagId))) list.add(a);
			Collections.sort(list, new Comparator<Article>() {
				public int compare(Article x, Article y) {
					return Long.compare(y.stamp, x.stamp);
				}
			});
			List<Object> nodes = new ArrayList<>();
			for (int i = (pageNo - 1) * size; i < Math.min(list.size(), pageNo * size); i++)
				nodes.add(node(list.get(i), "nid", "title", "summary", "main_picture", "state", "tag_id", "changed_time"));
			Map<String, Object> info = new LinkedHashMap<>();
			info.put("total_result", String.valueOf(list.size()));
			info.put("page_no", String.valueOf(pageNo));
			info.put("page_size", String.valueOf(size));
			info.put("nodes", nodes);
			return ok("0", "ok", info);
		}
		default:
			return ok("3", "unsupported request " + req, null);
		}
	}

	/** Applies the sent fields and files of an add or update to a. */
	private void edit(Article a, Map<String, String> p, Map<String, String> files) {
		if (p.containsKey("title")) a.title = p.get("title");
		if (p.containsKey("summary")) a.summary = p.get("summary");
		if (p.containsKey("tag_id")) a.tagId = toInt(p.get("tag_id"));
		if (p.containsKey("body")) {
			a.body = p.get("body");
			for (String f : a.photos.values()) deleteFile(f);
			a.photos.clear(); // the body is sent whole with all its photos
		}
		String cover = files.remove("main_picture");
		if (cover != null || "1".equals(p.get("main_picture_delete"))) {
			deleteFile(a.cover);
			a.cover = cover;
		}
		for (Map.Entry<String, String> f : files.entrySet()) {
			String ref = f.getKey();
			for (int i = 0; p.containsKey("images[" + i + "][ref]"); i++)
				if (f.getKey().equals(p.getOrDefault("images[" + i + "][name]", p.get("images[" + i + "][ref]")))) ref = p.get("images[" + i + "][ref]");
			a.photos.put(ref, f.getValue());
		}
		files.clear();
		String state = p.get("state");
		if (state != null && !state.isEmpty()) {
			if (state.equals("published") && (!state.equals(a.state) || a.published == null)) a.published = now();
			a.state = state;
		}
		a.changed = now();
		a.stamp = lastStamp = Math.max(System.currentTimeMillis(), lastStamp + 1);
	}

	private Map<String, Object> node(Article a, String... keys) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (String k : keys) {
			switch (k) {
			case "nid": m.put(k, String.valueOf(a.nid)); break;
			case "title": m.put(k, nz(a.title)); break;
			case "summary": m.put(k, nz(a.summary)); break;
			case "body": m.put(k, nz(a.body)); break;
			case "author": m.put(k, a.author); break;
			case "state": m.put(k, a.state); break;
			case "tag_id": m.put(k, a.tagId == null ? "" : String.valueOf(a.tagId)); break;
			case "tag": m.put(k, a.tagId != null && a.tagId >= 1 && a.tagId <= tags.size() ? tags.get(a.tagId - 1) : ""); break;
			case "changed_time": m.put(k, a.changed); break;
			case "publish_time": m.put(k, nz(a.published)); break;
			case "main_picture": m.put(k, a.cover == null ? "" : base + "/files/" + a.cover); break;
			case "img": {
				List<Object> img = new ArrayList<>();
				List<Map.Entry<String, String>> photos = new ArrayList<>(a.photos.entrySet());
				final String body = nz(a.body);
				Collections.sort(photos, new Comparator<Map.Entry<String, String>>() { // in body order
					public int compare(Map.Entry<String, String> x, Map.Entry<String, String> y) {
						return Integer.compare(pos(x.getKey()), pos(y.getKey()));
					}
					int pos(String ref) {
						int i = body.indexOf(ref);
						return i < 0 ? Integer.MAX_VALUE : i;
					}
				});
				for (Map.Entry<String, String> e : photos) {
					Map<String, Object> image = new LinkedHashMap<>();
					image.put("ref", e.getKey());
					image.put("src", base + "/files/" + e.getValue());
					img.add(image);
				}
				m.put(k, img);
				break;
			}
			default: throw new IllegalArgumentException(k);
			}
		}
		return m;
	}

	private Map<String, Object> userJson(String name) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("uid", String.valueOf(new ArrayList<>(passwords.keySet()).indexOf(name) + 1));
		m.put("username", name);
		m.put("first_login", String.valueOf(firstLogin.get(name)));
		return m;
	}

	private Article article(String nid) {
		Integer n = toInt(nid);
		return n == null ? null : articles.get(n);
	}

	private void deleteFile(String name) {
		if (name != null) new File(dir, name).delete();
	}

	/** The app's AES scheme: AES/ECB/PKCS5Padding, key = first 16 bytes of SHA-256(""), Base64. */
	static String decrypt(String b64) {
		if (b64 == null) return null;
		try {
			byte[] key = MessageDigest.getInstance("SHA-256").digest(new byte[0]);
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, 0, 16, "AES"));
			return new String(c.doFinal(Base64.getDecoder().decode(b64.trim())), StandardCharsets.UTF_8);
		} catch (Exception e) {
			return null;
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static Integer toInt(String s) {
		try { return s == null || s.isEmpty() ? null : Integer.valueOf(s.trim()); } catch (NumberFormatException e) { return null; }
	}

	private static int orDefault(Integer i, int d) { return i == null ? d : i; }

	private static String nz(String s) { return s == null ? "" : s; }

	private static Object[] ok(String code, String msg, Object info) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", msg);
		if (info != null) m.put("info", info);
		return new Object[] {200, json(m)};
	}

	private static Object[] notFound(String nid) {
		return new Object[] {404, err("404", "no article with nid " + nid)};
	}

	private static String err(String code, String msg) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("code", code);
		m.put("msg", msg);
		return json(m);
	}

	static String json(Object o) {
		if (o == null) return "null";
		if (o instanceof Map) {
			StringBuilder sb = new StringBuilder("{");
			for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) o).entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> e = it.next();
				sb.append(json(String.valueOf(e.getKey()))).append(':').append(json(e.getValue()));
				if (it.hasNext()) sb.append(',');
			}
			return sb.append('}').toString();
		}
		if (o instanceof List) {
			StringBuilder sb = new StringBuilder("[");
			for (Iterator<?> it = ((List<?>) o).iterator(); it.hasNext();) sb.append(json(it.next())).append(it.hasNext() ? "," : "");
			return sb.append(']').toString();
		}
		StringBuilder sb = new StringBuilder("\"");
		for (char c : String.valueOf(o).toCharArray()) {
			if (c == '"' || c == '\\') sb.append('\\').append(c);
			else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
			else sb.append(c);
		}
		return sb.append('"').toString();
	}
}
