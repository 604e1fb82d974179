/*
 * Binds a list of two-cell rows, showing each item's left and right names, and keeps one cell
 * selected across the whole list. A tap goes through a listener built for that cell. The listener
 * clears every cell background the adapter has registered, highlights the tapped cell, records its
 * row and side, and calls the OnFreshlistener so the host can refresh. Row binding then repaints
 * the highlight from selectedPosition and selectedSide, so the stored pair, not the tapped view,
 * decides what stays highlighted after a redraw.
 */
package com.jalviren.android.ui.act.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviren.android.APICore.API.bean.TurnedTagEntity;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.androidutils.commons.adapter.BaseArrayAdapter;
import com.jalviren.androidutils.commons.adapter.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Each row holds a left and a right cell. Only one cell is highlighted across the whole list: row
 * selectedPosition, side selectedSide (0 is left, 1 is right).
 */
public class MenuListviiewAdapter extends BaseArrayAdapter<TurnedTagEntity>{
	
	/**
	 * Holds the left and right layouts of every ViewHolder built. The holder constructor appends
	 * them and this class never removes them; reseBackground walks this list to clear the old
	 * highlight.
	 */
	private List<View> itemViews=new ArrayList<View>();
	/** 左右两个按钮被选中，默认按钮是左侧被选中*/
	private int selectedPosition=0;
	private int selectedSide=0;
	private Context context;
	
	Typeface typeFace;
	
	public MenuListviiewAdapter(Context context, int itemResId,
			List<TurnedTagEntity> data) {
		super(context, itemResId, data, false);
		this.context=context;
		// The font is read from the assets once per adapter and applied to both titles in each
		// ViewHolder.
		typeFace= Typeface.createFromAsset(mContext.getAssets(), "fonts/huawenzhongsong.ttf"); 
	}

	@Override
	protected void addItemData(View convertView, TurnedTagEntity item,
			int position) {
		ViewHolder viewHolder=(ViewHolder) getViewHolder(convertView, ViewHolder.class);

		viewHolder.leftTitleTV.setText(item.getLeftname());
		viewHolder.rightTitleTV.setText(item.getRightname());
		// Both backgrounds are cleared first because a reused row view may still carry the
		// highlight from the row it showed before.
		viewHolder.leftLayout.setBackgroundResource(0);
		viewHolder.rightLayout.setBackgroundResource(0);
		// A selectedSide other than 0 or 1 highlights nothing.
		if(position==selectedPosition){
			if(selectedSide==0){
				viewHolder.leftLayout.setBackgroundResource(R.drawable.image_sidebar_selected3x);	
			}else if(selectedSide==1){
				viewHolder.rightLayout.setBackgroundResource(R.drawable.image_sidebar_selected3x);
			}
		}
		
		// Each listener captures this row's position and a side, 0 for left and 1 for right;
		// tapping the right cell of row 3 sets selectedPosition to 3 and selectedSide to 1.
		viewHolder.leftLayout.setOnClickListener(new LeftRightBTNOnClick(position,0));
		viewHolder.rightLayout.setOnClickListener(new LeftRightBTNOnClick(position,1));
	}
	
	private class LeftRightBTNOnClick implements View.OnClickListener{
		private int mSelectedPosition=0;
		private int mSelectedSide=-1;
		public LeftRightBTNOnClick(int position,int selectedSide){
			this.mSelectedPosition=position;
			this.mSelectedSide=selectedSide;
		}
		@Override
		public void onClick(View v) {
			// Clearing all registered layouts first leaves only the tapped cell highlighted, even
			// on visible rows that are not rebound yet.
			reseBackground();
			v.setBackgroundResource(R.drawable.image_sidebar_selected3x);
			selectedPosition=mSelectedPosition;
			selectedSide=mSelectedSide;
			// setOnFreshlistener must be called before any cell is tapped, because the listener is
			// used here without a null check.
			onFreshlistener.onfresh();
		}
		
		
	}
	public void reseBackground(){
		for(int i=0;i<itemViews.size();i++){
			itemViews.get(i).setBackgroundResource(0);
		}
	}
	
	
	private class ViewHolder extends BaseViewHolder{
		private TextView leftTitleTV=(TextView)	findViewById(R.id.textView6);
		private TextView rightTitleTV=(TextView)findViewById(R.id.textView7);
		private RelativeLayout leftLayout=(RelativeLayout) findViewById(R.id.relativelayout1);
		private RelativeLayout rightLayout=(RelativeLayout) findViewById(R.id.relativelayout2);		
		public ViewHolder(View baseView) {
			super(baseView);
			leftTitleTV.setTypeface(typeFace);
			rightTitleTV.setTypeface(typeFace);
			// Registering both layouts here lets reseBackground reach rows that are already on
			// screen.
			itemViews.add(leftLayout);
			itemViews.add(rightLayout);
		}
	}
	
	OnFreshlistener onFreshlistener;
	
	public void setOnFreshlistener(OnFreshlistener onFreshlistener) {
		this.onFreshlistener = onFreshlistener;
	}

	public static interface OnFreshlistener{		
		public void onfresh();
	}
}
