/*
 * Robolectric tests that drive the app's API classes against the news server started by
 * AppTestBase and check the parsed answers. Each request gets a fresh Got listener; await runs the
 * main looper through waitFor until that listener holds a value or a failure, and ok also demands
 * no failure and code "0". One test walks an article through add, editor list, get, update, reader
 * list, content and remove; another signs in and changes the password through both user API
 * classes; the last reads menu tags, then stops the server to see a transport failure.
 */
package com.jalviren.android;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;

import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.MenuTagApi;
import com.jalviren.android.APICore.API.UserAPI;
import com.jalviren.android.APICore.API.APIImpl.NewsAPI;
import com.jalviren.android.APICore.API.bean.EditorNewsListInfo;
import com.jalviren.android.APICore.API.bean.NewsContentNodeBean;
import com.jalviren.android.APICore.API.bean.NodeGetBean;
import com.jalviren.android.APICore.API.bean.NodesEntity;
import com.jalviren.android.APICore.API.bean.TurnedTagEntity;
import com.jalviren.android.APICore.API.resp.BaseResp;
import com.jalviren.android.APICore.API.resp.ChangePasswordResp;
import com.jalviren.android.APICore.API.resp.EditorNewsListResp;
import com.jalviren.android.APICore.API.resp.LoginResp;
import com.jalviren.android.APICore.API.resp.MenuTagResp;
import com.jalviren.android.APICore.API.resp.NewsContentResp;
import com.jalviren.android.APICore.API.resp.NewsGetResp;
import com.jalviren.android.APICore.API.resp.NewsListResp;
import com.jalviren.androidutils.AES;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;

public class ApiTest extends AppTestBase {

	/** Records one request's callbacks; each must come on the main thread. */
	private static class Got<T> implements APIListener<T> {
		/**
		 * Each field is set only when its callback ran on the main looper; a call from another
		 * thread leaves it false or null, so the waits and asserts below fail.
		 */
		boolean started;
		T value;
		ApiException fail;

		public void onStart() {
			started = onMain();
		}

		public void onComplate(T t) {
			value = onMain() ? t : null;
		}

		public void onFail(ApiException e) {
			fail = onMain() ? e : null;
		}

		static boolean onMain() {
			return Looper.myLooper() == Looper.getMainLooper();
		}
	}

	private static <T> Got<T> await(final Got<T> g) throws Exception {
		waitFor(new Condition() {
			public boolean met() {
				// A refused answer still arrives through onComplate, so either field ends the
				// wait; started must then have been set on the main thread.
				return g.value != null || g.fail != null;
			}
		});
		assertTrue(g.started);
		return g;
	}

	/** The answer of a request that must succeed with code "0". */
	private static <T extends BaseResp> T ok(Got<T> g) throws Exception {
		await(g);
		assertNull(g.fail);
		// The response JSON is the assertion message, so a wrong code shows the whole answer.
		assertEquals(g.value.getJson(), "0", g.value.getCode());
		return g.value;
	}

	private static String file(String name, byte[] data) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		Files.write(f.toPath(), data);
		return f.getPath();
	}

	@Test
	public void articleAddListGetUpdateContentRemove() throws Exception {
		signIn();
		NewsAPI news = NewsAPI.getInstance(RuntimeEnvironment.getApplication());
		// Bytes written to cache files, uploaded, and later compared with what the server serves.
		byte[] cover = {(byte) 0xFF, 13, 10, '-', '-', 0}, photo = {1, 2, 3, 13, 10};
		HashMap<String, String> ext = new HashMap<String, String>();
		// ext ties the placeholder to the image fields, and files maps the same placeholder to the
		// local file that is uploaded.
		ext.put("images[0][ref]", "<img0>");
		ext.put("images[0][name]", "<img0>");
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("<img0>", file("photo.jpg", photo));
		Got<BaseResp> add = new Got<BaseResp>();
		news.newsAdd("标题", "a<img0>b", "摘要", 2, "published", file("cover.jpg", cover), ext, files, add);
		ok(add);

		Got<EditorNewsListResp> list = new Got<EditorNewsListResp>();
		news.newsList(1, 10, null, "published", list);
		EditorNewsListInfo page = ok(list).getInfo();
		// The total is compared as a string, as the bean returns it.
		assertEquals("1", page.getTotal_result());
		assertEquals("标题", page.getNodes().get(0).getTitle());
		// This nid is used by every later call in the test.
		String nid = page.getNodes().get(0).getNid();

		// both photos went up as files, byte for byte
		Got<NewsGetResp> get = new Got<NewsGetResp>();
		news.newsGet(nid, get);
		NodeGetBean node = ok(get).getInfo().getNode();
		assertEquals("a<img0>b", node.getBody());
		assertEquals("<img0>", node.getImg().get(0).getRef());
		assertArrayEquals(photo, fetch(node.getImg().get(0).getSrc()));
		assertArrayEquals(cover, fetch(node.getMain_picture()));

		// no cover on update: main_picture_delete drops it
		Got<BaseResp> update = new Got<BaseResp>();
		// Cover, ext and files are all null here.
		news.newsUpdate(nid, "新标题", "c", "摘要", 2, "published", null, null, null, update);
		ok(update);
		Got<NewsListResp> reader = new Got<NewsListResp>();
		// The article was filed under tag 2, so the reader list for "2" must hold the updated row
		// while "1" stays empty.
		news.newslist("2", reader);
		NodesEntity row = ok(reader).getInfo().getNodes().get(0);
		assertEquals("新标题", row.getTitle());
		assertEquals("", row.getMain_picture());
		Got<NewsListResp> otherTag = new Got<NewsListResp>();
		news.newslist("1", otherTag);
		assertEquals(0, ok(otherTag).getInfo().getNodes().size());
		Got<NewsContentResp> content = new Got<NewsContentResp>();
		news.newsContent(nid, content);
		NewsContentNodeBean read = ok(content).getInfo().getNode();
		assertEquals("c", read.getBody());
		// The author is the name of the signed-in user.
		assertEquals("editor", read.getAuthor());

		Got<BaseResp> remove = new Got<BaseResp>();
		// newsRemove takes the nid as an Integer, unlike the other calls.
		news.newsRemove(Integer.valueOf(nid), remove);
		ok(remove);
		Got<NewsGetResp> gone = new Got<NewsGetResp>();
		news.newsGet(nid, gone);
		// After removal newsGet must end in onFail, whose exception carries the server's answer
		// with code 404.
		await(gone);
		assertNull(gone.value);
		assertEquals("404", gone.fail.getBaseResp().getCode());
	}

	@Test
	public void bothUserApis() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		UserAPI user = UserAPI.getInstance(app);
		com.jalviren.android.APICore.API.APIImpl.UserAPI impl =
				com.jalviren.android.APICore.API.APIImpl.UserAPI.getInstance(app);
		// a refused login is still an answer: onComplate with its code
		Got<LoginResp> wrong = new Got<LoginResp>();
		// Logins and calls alternate between the two classes named UserAPI, and each must see the
		// editor as signed in.
		user.login("editor", AES.encrypt("bad", ""), wrong);
		assertEquals("1", await(wrong).value.getCode());
		Got<LoginResp> login = new Got<LoginResp>();
		impl.login("editor", AES.encrypt("123456", ""), login);
		// After a successful login first_login reads "true"; the password change below must turn
		// it to "false".
		assertEquals("true", ok(login).getInfo().isFirst_login());

		Got<BaseResp> me = new Got<BaseResp>(), me2 = new Got<BaseResp>();
		user.getUserInfo(me);
		impl.getUserInfo(me2);
		assertTrue(ok(me).getJson().contains("\"username\":\"editor\""));
		assertTrue(ok(me2).getJson().contains("\"username\":\"editor\""));

		Got<ChangePasswordResp> refused = new Got<ChangePasswordResp>();
		impl.changepassword(AES.encrypt("bad", ""), AES.encrypt("654321", ""), refused);
		// A wrong old password answers code "4" through onComplate, not onFail.
		assertEquals("4", await(refused).value.getCode());
		Got<ChangePasswordResp> changed = new Got<ChangePasswordResp>();
		user.changepassword(AES.encrypt("123456", ""), AES.encrypt("654321", ""), changed);
		assertEquals("false", ok(changed).getInfo().isFirst_login());
	}

	@Test
	public void menuTagThenUnreachableServer() throws Exception {
		MenuTagApi api = MenuTagApi.getInstance(RuntimeEnvironment.getApplication());
		Got<MenuTagResp> tags = new Got<MenuTagResp>();
		api.MenuTag(tags);
		List<TurnedTagEntity> rows = ok(tags).getInfo();
		// Two rows come back for the three tags AppTestBase starts the server with; row 0's right
		// name is the second tag and row 1's left name the third.
		assertEquals(2, rows.size());
		assertEquals("国内", rows.get(0).getRightname());
		assertEquals("国际", rows.get(1).getLeftname());

		// With the server stopped the request fails in transport: onFail gets an exception with a
		// cause and no parsed BaseResp, unlike the 404 answer above.
		server.stop();
		Got<MenuTagResp> down = new Got<MenuTagResp>();
		api.MenuTag(down);
		await(down);
		assertNull(down.value);
		assertNotNull(down.fail.getCause());
		assertNull(down.fail.getBaseResp());
	}
}
