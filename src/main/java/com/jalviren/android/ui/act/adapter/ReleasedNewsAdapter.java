/*
 * Binds released news items into R.layout.item_news rows. Each row has an optional thumbnail, the
 * title, a marker shown only for rejected items, and one text line that joins a shortened changed
 * time with the summary. Spans make the time part blue and italic over its first 14 characters.
 */
package com.jalviren.android.ui.act.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.jalviren.android.APICore.API.bean.NodeBean;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.androidutils.commons.adapter.BaseArrayAdapter;
import com.jalviren.androidutils.commons.adapter.BaseViewHolder;
import com.jalviren.androidutils.views.AsyncImageView;

import java.util.List;

public class ReleasedNewsAdapter extends BaseArrayAdapter<NodeBean> {

	public ReleasedNewsAdapter(Context context, List<NodeBean> data) {
		super(context, R.layout.item_news, data);
	}

	@Override
	protected void addItemData(View convertView, NodeBean item, int position) {
		ViewHolder viewHolder = (ViewHolder) getViewHolder(convertView,
				ViewHolder.class);

		// An empty picture string hides the thumbnail with GONE, so the row closes the gap.
		if ("".equals(item.getMain_picture())) {
			viewHolder.mainPicIV.setVisibility(View.GONE);
		} else {
			// A recycled row may come from one without a picture.
			viewHolder.mainPicIV.setVisibility(View.VISIBLE);
			// Thumbnail width is 174/535 of the screen width and height is three quarters of that,
			// both with integer division. For a 1080-wide screen, 187920 / 535 = 351, then 351 / 4
			// = 87 and 87 * 3 = 261.
			int thumbWidth = screenWidth * 174 / 535;
			int thumbHeight = thumbWidth / 4 * 3;
			viewHolder.mainPicIV.loadUrl(item.getMain_picture(), thumbWidth, thumbHeight,
					new AsyncImageView.AsyncLoadListener() {

						@Override
						public void onStart() {
						}

						@Override
						public void onFail(Exception e) {
						}

						@Override
						public void onComplete(AsyncImageView view, Bitmap bitmap) {
						}
					});
		}
		if (item.getState().equals("rejected")) {
			viewHolder.alterTV.setVisibility(View.VISIBLE);
		} else {
			viewHolder.alterTV.setVisibility(View.GONE);
		}
		viewHolder.titleTV.setText(item.getTitle());
		// Characters 2 to 15 give exactly 14 characters, which is why both spans end at 14. The
		// changed time must therefore have at least 16 characters.
		String changeTime = item.getChanged_time().substring(2, 16);
		String content = item.getSummary();
		// A null summary becomes empty, so the line still shows the time followed by three spaces.
		if (content == null) {
			content = "";
		}

		StyleSpan span = new StyleSpan(Typeface.ITALIC);
		builder = new SpannableStringBuilder(changeTime + "   " + content);
		// 设置字体颜色为蓝色
		ForegroundColorSpan timeColorSpan = new ForegroundColorSpan(
				Color.parseColor("#7EA9EA"));
		builder.setSpan(timeColorSpan, 0, 14,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置字体样式为斜体
		builder.setSpan(span, 0, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.contentTV.setText(builder);
	}

	/**
	 * Holds the text built for the most recently bound row; each bind replaces it.
	 */
	private SpannableStringBuilder builder;

	private class ViewHolder extends BaseViewHolder {
		private AsyncImageView mainPicIV = (AsyncImageView) findViewById(R.id.imageview1);
		private TextView titleTV = (TextView) findViewById(com.jalviren.androidutils.R.id.textview1);
		private TextView contentTV = (TextView) findViewById(R.id.textview2);
		private TextView alterTV = (TextView) findViewById(R.id.textview3);

		public ViewHolder(View baseView) {
			super(baseView);
			// The marker starts hidden, and addItemData sets it again from the item's state on
			// every bind.
			alterTV.setVisibility(View.GONE);
		}
	}
}
