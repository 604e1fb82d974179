/*
 * Shows each ImageBean as a picture in R.layout.viewflow_showpnewsimag, loading its src at full
 * screen width.
 */
package com.jalviren.android.ui.act.adapter;

import android.content.Context;
import android.view.View;

import com.jalviren.android.APICore.API.bean.ImageBean;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.androidutils.commons.adapter.BaseArrayAdapter;
import com.jalviren.androidutils.commons.adapter.BaseViewHolder;
import com.jalviren.androidutils.views.AsyncImageView;

import java.util.List;

public class OrderImageItemAdapter extends BaseArrayAdapter<ImageBean>{

	public OrderImageItemAdapter(Context context,List<ImageBean> data) {
		super(context, R.layout.viewflow_showpnewsimag, data);
	}

	@Override
	protected void addItemData(View convertView, ImageBean item,
			int position) {
		ViewHolder holder=(ViewHolder) getViewHolder(convertView, ViewHolder.class);
		// Height is 9/16 of the width with integer division: a screenWidth of 1080 gives 1080 * 9
		// = 9720, then 9720 / 16 = 607.
		holder.pictureIV.loadUrl(item.getSrc(), screenWidth,screenWidth*9/16);
	}
	
	private class ViewHolder extends BaseViewHolder{

		private AsyncImageView pictureIV=(AsyncImageView) findViewById(R.id.imageview1);
		
		public ViewHolder(View baseView) {
			super(baseView);
		}
		
	}

}
