/*
 * Stand-in for the richeditor-android library's jp.wasabeef.richeditor.RichEditor: a WebView that
 * edits an HTML body in a contenteditable page and reports the body after every change.
 */
package jp.wasabeef.richeditor;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

/**
 * HTML editor. The body is held here in Java, normalised by jsoup as a browser would serialise it
 * (attribute values in double quotes), and pushed into the page; the page's script reports typed
 * text back through a JavaScript interface.
 */
public class RichEditor extends WebView {

	/**
	 * Receives the editor's body HTML after every change.
	 */
	public interface OnTextChangeListener {
		void onTextChange(String html);
	}

	/** Name of the JavaScript interface the page's script reports through. */
	private static final String JS_INTERFACE = "RichEditorBridge";

	private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
			+ "<meta name=\"viewport\" content=\"width=device-width, user-scalable=no\">"
			+ "<style>body{margin:0;padding:8px;}"
			+ "#editor{outline:none;word-wrap:break-word;}"
			+ "#editor img{max-width:100%;}"
			+ "#editor:empty:before{content:attr(placeholder);color:#aaaaaa;}</style></head>"
			+ "<body><div id=\"editor\" contenteditable=\"true\"></div><script>"
			+ "var ed=document.getElementById('editor');"
			+ "function report(){" + JS_INTERFACE + ".onInput(ed.innerHTML);}"
			+ "ed.addEventListener('input',report);"
			+ "function setHtml(h){ed.innerHTML=h;}"
			+ "function setPlaceholder(p){ed.setAttribute('placeholder',p);}"
			+ "function setHeight(h){ed.style.minHeight=h+'px';}"
			+ "function focusEditor(){ed.focus();var r=document.createRange();r.selectNodeContents(ed);"
			+ "r.collapse(false);var s=window.getSelection();s.removeAllRanges();s.addRange(r);}"
			+ "function setAlign(a){ed.focus();document.execCommand(a,false,null);report();}"
			+ "</script></body></html>";

	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	private String html = "";
	private String placeholder = "";
	private int editorHeight;
	private OnTextChangeListener onTextChangeListener;
	private boolean pageLoaded;

	public RichEditor(Context context) {
		super(context);
		init();
	}

	public RichEditor(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RichEditor(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		getSettings().setJavaScriptEnabled(true);
		// Inserted photos are local files, loaded relative to the file:/// base.
		getSettings().setAllowFileAccess(true);
		addJavascriptInterface(new Bridge(), JS_INTERFACE);
		setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				pageLoaded = true;
				runScript("setPlaceholder(" + JSONObject.quote(placeholder) + ")");
				runScript("setHeight(" + editorHeight + ")");
				runScript("setHtml(" + JSONObject.quote(html) + ")");
			}
		});
		loadDataWithBaseURL("file:///", PAGE, "text/html", "UTF-8", null);
	}

	/**
	 * The editor's view, which is the editor itself.
	 */
	public RichEditor getView() {
		return this;
	}

	/**
	 * The least height of the editable area, in CSS px.
	 */
	public void setEditorHeight(int px) {
		editorHeight = px;
		runScript("setHeight(" + px + ")");
	}

	/**
	 * Text shown while the editor is empty.
	 */
	public void setPlaceholder(String placeholder) {
		this.placeholder = placeholder == null ? "" : placeholder;
		runScript("setPlaceholder(" + JSONObject.quote(this.placeholder) + ")");
	}

	public void setOnTextChangeListener(OnTextChangeListener listener) {
		onTextChangeListener = listener;
	}

	/**
	 * Focuses the editor with the caret at the end of the body.
	 */
	public void focusEditor() {
		requestFocus();
		runScript("focusEditor()");
	}

	public void forceRedraw() {
		invalidate();
	}

	/**
	 * Appends the HTML to the end of the body.
	 */
	public void insertHTML(String insert) {
		setBody(normalize(html + (insert == null ? "" : insert)));
	}

	/**
	 * Appends {@code <img style="width: 95%" src="url" alt="alt">} to the end of the body.
	 */
	public void insertImage(String url, String alt) {
		Document document = parse(html);
		Element img = new Element("img");
		img.attr("style", "width: 95%");
		img.attr("src", url == null ? "" : url);
		img.attr("alt", alt == null ? "" : alt);
		document.body().appendChild(img);
		setBody(document.body().html());
	}

	public void setAlignLeft() {
		runScript("setAlign('justifyLeft')");
	}

	public void setAlignCenter() {
		runScript("setAlign('justifyCenter')");
	}

	public void setAlignRight() {
		runScript("setAlign('justifyRight')");
	}

	/**
	 * Stores a changed body, shows it in the page and reports it.
	 */
	private void setBody(String body) {
		html = body;
		runScript("setHtml(" + JSONObject.quote(html) + ")");
		notifyTextChange();
	}

	private void notifyTextChange() {
		if (onTextChangeListener != null) {
			onTextChangeListener.onTextChange(html);
		}
	}

	private void runScript(String script) {
		if (pageLoaded) {
			evaluateJavascript(script, null);
		}
	}

	private static Document parse(String body) {
		Document document = Jsoup.parseBodyFragment(body);
		document.outputSettings().prettyPrint(false);
		return document;
	}

	private static String normalize(String body) {
		return parse(body).body().html();
	}

	/**
	 * The page's script calls onInput with the editable area's HTML after each edit, on a
	 * background thread; the body is taken over on the main thread.
	 */
	private class Bridge {

		@JavascriptInterface
		public void onInput(final String pageHtml) {
			Runnable update = new Runnable() {
				@Override
				public void run() {
					html = normalize(pageHtml == null ? "" : pageHtml);
					notifyTextChange();
				}
			};
			if (Looper.myLooper() == Looper.getMainLooper()) {
				update.run();
			} else {
				mainHandler.post(update);
			}
		}
	}
}
