package com.jalviren.androidutils.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.jalviren.androidutils.equipment.DisplayUtil;

import java.util.List;

/**
 * Puts one row per item straight into a LinearLayout (no list view), filled by addItemData.
 */
public abstract class BaseMounter<T> {

	private Context context;
	protected int screenWidth;
	private int itemLayout;
	private List<T> data;
	private AdapterView.OnItemClickListener onItemClickListener;

	public BaseMounter(Context context, int itemLayout, List<T> data) {
		this.context = context;
		this.itemLayout = itemLayout;
		this.data = data;
		this.screenWidth = DisplayUtil.getInstance(context).getWidth();
	}

	/**
	 * Replaces the layout's views with one inflated row per item.
	 */
	public void getViews(LinearLayout layout) {
		layout.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		for (int i = 0; i < data.size(); i++) {
			View view = inflater.inflate(itemLayout, layout, false);
			view.setOnClickListener(new RowClick(i));
			addItemData(view, data.get(i), i);
			layout.addView(view);
		}
	}

	protected abstract void addItemData(View view, T item, int position);

	/**
	 * A row click calls listener.onItemClick(null, row, position, 0); may be set after getViews.
	 */
	public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	private class RowClick implements View.OnClickListener {
		private int position;

		RowClick(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (onItemClickListener != null) {
				onItemClickListener.onItemClick(null, v, position, 0);
			}
		}
	}
}
