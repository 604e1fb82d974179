/*
 * Shows the images of one news item in a swipeable ViewFlow, with a "current/total" page counter.
 * The intent supplies the news content bean under "url" and the starting index, as a string, under
 * "position". The switch listener keeps the counter in step as the user swipes.
 */
package com.jalviren.android.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalviren.android.APICore.API.bean.ImageBean;
import com.jalviren.android.APICore.API.bean.NewsContentBean;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.ui.act.adapter.OrderImageItemAdapter;
import com.jalviren.androidutils.views.ViewFlow;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

@ContentView(R.layout.activity_broseimage)
public class BrowseImageActivity extends SimpleActivity {

	@ViewInject(R.id.viewflow)
	ViewFlow newsimageviewFlow;
	
	@ViewInject(R.id.textView5)
	TextView pageNumberTV;
	
	List<ImageBean> imageBeans;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		initView();
	}

	@Override
	protected void initView() {
		
		Intent intent = getIntent();
		
		// Precondition: the "url" extra must hold a NewsContentBean, because its node is read on
		// the next line without a null check.
		NewsContentBean newsContentBean = (NewsContentBean) intent.getSerializableExtra("url");
		
		imageBeans = newsContentBean.getNode().getImg();
		
		newsimageviewFlow.setAdapter(new OrderImageItemAdapter(context,imageBeans));
		
		String position  =intent.getStringExtra("position");
		
		// "position" is zero-based, and Integer.parseInt throws if the extra is absent or not
		// numeric.
		newsimageviewFlow.setSelection(Integer.parseInt(position));
		
		newsimageviewFlow.setOnViewSwitchListener(switchListener);
		
		// The counter is one-based. For example, position "2" with 5 images shows "3/5".
		pageNumberTV.setText((Integer.parseInt(position)+1)+"/"+imageBeans.size());
		
	}
	
	ViewFlow.ViewSwitchListener switchListener = new ViewFlow.ViewSwitchListener() {
        @Override
        public void onSwitched(View view, int position) {
        	// ViewFlow reports a zero-based index here, so the same +1 keeps the counter
        	// consistent with the initial text.
        	pageNumberTV.setText((position+1)+"/"+imageBeans.size());
        }
    };
    
    
}
