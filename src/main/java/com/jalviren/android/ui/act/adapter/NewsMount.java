/*
 * Binds news items into rows of R.layout.item_fistpagelistview: a main picture, title, summary,
 * tag with a background chosen from the tag, and publish time. Taps on a row's content layout go
 * through ViewOnClick to the AdapterView.OnItemClickListener that setOnItemClickListener stored,
 * with the row position passed along. The title font is loaded from the assets once per mounter
 * and applied in each ViewHolder.
 */
package com.jalviren.android.ui.act.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviren.android.APICore.API.bean.NodesEntity;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.androidutils.ViewUtils.ViewSizeHelper;
import com.jalviren.androidutils.commons.adapter.BaseMounter;
import com.jalviren.androidutils.commons.adapter.BaseViewHolder;
import com.jalviren.androidutils.views.AsyncImageView;

import java.util.List;

public class NewsMount extends BaseMounter<NodesEntity> {
	
	Context context;
	
	public NewsMount(Context context, List<NodesEntity> data) {
		super(context, R.layout.item_fistpagelistview, data);
		this.context=context;
		typeFace= Typeface.createFromAsset(context.getAssets(), "fonts/huawenzhongsong.ttf");
	}
	
	Typeface typeFace;
	
	@Override
	protected void addItemData(View view, NodesEntity item, int position) {
		// A fresh holder is built on every bind, so its view lookups and the title typeface are
		// redone each time.
		ViewHolder viewHolder=new ViewHolder(view);
		// Only an empty picture string collapses the image to zero height; any other value is
		// loaded at screen width.
		if(!"".equals(item.getMain_picture())){			
			viewHolder.asyncImageview.loadUrl(item.getMain_picture(),
					screenWidth);
		}else{
			ViewSizeHelper.getInstance(context).setHeight(viewHolder.asyncImageview, 0);
		}
		viewHolder.titleTV.setText(item.getTitle());
		viewHolder.contentTV.setText(item.getSummary());
		// A tag equal to this literal gets the toutiao tag background; every other tag gets the
		// normal one.
		if(item.getTag().equals("头条")){
			viewHolder.tagLayout.setBackgroundResource(R.drawable.image_tag_toutiao3x);
		}else{
			viewHolder.tagLayout.setBackgroundResource(R.drawable.image_tag_normal3x);
		}
		viewHolder.tagTV.setText(item.getTag());
		viewHolder.timeTV.setText(item.getPublish_time());
		ViewOnClick listener = new ViewOnClick(position);
		view.setClickable(true);		
		viewHolder.contentLayout.setClickable(true);
		viewHolder.contentLayout.setOnClickListener(listener);
	}
	
	
/**
 * The override only stores the listener here, and ViewOnClick raises it from the content layout
 * rather than from the list itself.
 */
private	AdapterView.OnItemClickListener onItemClickListener;
	
	@Override
	public void setOnItemClickListener(
			AdapterView.OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}
	
	private class ViewOnClick implements View.OnClickListener{
		private int position;
		public ViewOnClick(int position){
			this.position=position;
		}
		@Override
		public void onClick(View v) {
			if(onItemClickListener!=null){
				// No parent AdapterView is passed and the id is always 0, so a receiver can rely
				// only on the view and the position.
				onItemClickListener.onItemClick(null, v, position, 0);
			}
		}
		
	}
	
	private class ViewHolder extends BaseViewHolder{
		public ViewHolder(View baseView) {
			super(baseView);
			titleTV.setTypeface(typeFace);
		}
		public AsyncImageView asyncImageview=(AsyncImageView) findViewById(R.id.imageView);
		public TextView titleTV=(TextView) findViewById(com.jalviren.androidutils.R.id.textview1);
		public TextView contentTV=(TextView) findViewById(R.id.textview2);
		public View contentLayout=findViewById(R.id.layout1);
		public RelativeLayout tagLayout= (RelativeLayout) findViewById(R.id.layout3);
		public TextView tagTV=(TextView) findViewById(R.id.textView3);
		public TextView timeTV=(TextView)findViewById(R.id.textview4);
	}

}
