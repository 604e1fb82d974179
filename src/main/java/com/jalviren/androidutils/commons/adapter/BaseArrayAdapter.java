package com.jalviren.androidutils.commons.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jalviren.androidutils.equipment.DisplayUtil;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A list adapter over a List (kept, not copied, so notifyDataSetChanged sees its changes) whose
 * rows are inflated from one layout and filled by addItemData.
 */
public abstract class BaseArrayAdapter<T> extends BaseAdapter {

	protected Context mContext;
	protected int screenWidth;
	private int itemLayout;
	private List<T> data;
	/** Whether getView reuses the convertView the list hands back. */
	private boolean recycle;

	public BaseArrayAdapter(Context context, int itemLayout, List<T> data) {
		this(context, itemLayout, data, true);
	}

	/**
	 * recycle false makes getView inflate a new row each time instead of reusing convertView.
	 */
	public BaseArrayAdapter(Context context, int itemLayout, List<T> data, boolean recycle) {
		this.mContext = context;
		this.itemLayout = itemLayout;
		this.data = data;
		this.recycle = recycle;
		this.screenWidth = DisplayUtil.getInstance(context).getWidth();
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = recycle ? convertView : null;
		if (view == null) {
			view = LayoutInflater.from(mContext).inflate(itemLayout, parent, false);
		}
		addItemData(view, getItem(position), position);
		return view;
	}

	/**
	 * Fills the row view with the item.
	 */
	protected abstract void addItemData(View convertView, T item, int position);

	/**
	 * The row's holder of the given class: made once per row view (an inner class of the adapter,
	 * built with this adapter as its outer instance and the row view) and kept as the view's tag.
	 */
	protected BaseViewHolder getViewHolder(View convertView, Class<? extends BaseViewHolder> holderClass) {
		Object tag = convertView.getTag();
		if (holderClass.isInstance(tag)) {
			return (BaseViewHolder) tag;
		}
		try {
			Constructor<? extends BaseViewHolder> constructor = holderClass.getDeclaredConstructor(
					holderClass.getEnclosingClass(), View.class);
			constructor.setAccessible(true);
			BaseViewHolder holder = constructor.newInstance(this, convertView);
			convertView.setTag(holder);
			return holder;
		} catch (Exception e) {
			throw new RuntimeException("Cannot make " + holderClass.getName(), e);
		}
	}
}
