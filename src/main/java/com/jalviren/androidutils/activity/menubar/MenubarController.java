package com.jalviren.androidutils.activity.menubar;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.util.Xml;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom bar of tabs over a page area, built in code from a raw XML resource:
 * <pre>
 * &lt;menubar&gt;
 *     &lt;tab text="..." icon="drawable_name" selectedIcon="drawable_name" page="fragment.Class" /&gt;
 * &lt;/menubar&gt;
 * </pre>
 * Each page is a support Fragment made from its class; a tab click shows its page and marks the
 * tab (selected icon and colour). Tab 0 is selected at the start.
 */
public class MenubarController {

	/** Id of the page container; below aapt's 0x7f range, so it meets no resource id. */
	public static final int CONTAINER_ID = 0x00ffe001;

	private static final int NORMAL_COLOR = Color.parseColor("#888888");
	private static final int SELECTED_COLOR = Color.parseColor("#2E7DD7");

	private FragmentActivity activity;
	private LinearLayout rootView;
	private List<Tab> tabs = new ArrayList<Tab>();
	private int currentIndex = -1;

	private static class Tab {
		String text;
		int icon;
		int selectedIcon;
		Fragment page;
		boolean added;
		ImageView iconView;
		TextView textView;
	}

	/**
	 * Reads the tabs from rawId; icon names are fields of drawableClass (an R.drawable class).
	 * Throws when the XML, an icon name or a page class is wrong.
	 */
	public MenubarController(FragmentActivity activity, Class<?> drawableClass, int rawId)
			throws Exception {
		this.activity = activity;
		readTabs(drawableClass, rawId);
		buildViews();
	}

	private void readTabs(Class<?> drawableClass, int rawId) throws Exception {
		InputStream in = activity.getResources().openRawResource(rawId);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT;
					event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
					Tab tab = new Tab();
					tab.text = parser.getAttributeValue(null, "text");
					tab.icon = drawableClass.getField(parser.getAttributeValue(null, "icon"))
							.getInt(null);
					tab.selectedIcon = drawableClass.getField(
							parser.getAttributeValue(null, "selectedIcon")).getInt(null);
					tab.page = (Fragment) Class.forName(parser.getAttributeValue(null, "page"))
							.getDeclaredConstructor().newInstance();
					tabs.add(tab);
				}
			}
		} finally {
			in.close();
		}
		if (tabs.isEmpty()) {
			throw new IllegalArgumentException("menubar XML names no tab");
		}
	}

	private void buildViews() {
		rootView = new LinearLayout(activity);
		rootView.setOrientation(LinearLayout.VERTICAL);

		FrameLayout container = new FrameLayout(activity);
		container.setId(CONTAINER_ID);
		rootView.addView(container, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

		LinearLayout bar = new LinearLayout(activity);
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setBackgroundColor(Color.parseColor("#F5F5F5"));
		rootView.addView(bar, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, dp(56)));

		for (int i = 0; i < tabs.size(); i++) {
			Tab tab = tabs.get(i);
			LinearLayout tabView = new LinearLayout(activity);
			tabView.setOrientation(LinearLayout.VERTICAL);
			tabView.setGravity(Gravity.CENTER);
			tabView.setOnClickListener(new TabClick(i));

			tab.iconView = new ImageView(activity);
			tab.iconView.setImageResource(tab.icon);
			tabView.addView(tab.iconView, new LinearLayout.LayoutParams(dp(28), dp(28)));

			tab.textView = new TextView(activity);
			tab.textView.setText(tab.text);
			tab.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			tab.textView.setTextColor(NORMAL_COLOR);
			tab.textView.setGravity(Gravity.CENTER);
			tabView.addView(tab.textView);

			bar.addView(tabView, new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
	}

	/**
	 * Call once the view is the activity's content: selects tab 0.
	 */
	public void start() {
		select(0);
	}

	public View getView() {
		return rootView;
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public Fragment getCurrentPage() {
		return tabs.get(currentIndex).page;
	}

	/**
	 * Shows the page of the tab at index (hiding the current one) and marks the tab.
	 */
	public void select(int index) {
		if (index == currentIndex) {
			return;
		}
		FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
		if (currentIndex >= 0) {
			Tab old = tabs.get(currentIndex);
			transaction.hide(old.page);
			old.iconView.setImageResource(old.icon);
			old.textView.setTextColor(NORMAL_COLOR);
		}
		Tab tab = tabs.get(index);
		if (tab.added) {
			transaction.show(tab.page);
		} else {
			transaction.add(CONTAINER_ID, tab.page);
			tab.added = true;
		}
		transaction.commit();
		tab.iconView.setImageResource(tab.selectedIcon);
		tab.textView.setTextColor(SELECTED_COLOR);
		currentIndex = index;
	}

	private int dp(int value) {
		return (int) (value * activity.getResources().getDisplayMetrics().density + 0.5f);
	}

	private class TabClick implements View.OnClickListener {
		private int index;

		TabClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			select(index);
		}
	}
}
