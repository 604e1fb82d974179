/*
 * Shows the signed-in editor's draft news as a pull-to-refresh list, and a tapped row opens the
 * title editor for that item. Page 1 is fetched on every resume and every pull, and
 * getDraftNewsListener replaces the rows and builds a new adapter with the result. When the last
 * row comes into view, the next page is requested through getMoreDraftNewsListener, which appends
 * the rows to the same list. pageNo, total_result and isRequesting are shared between the scroll
 * listener and that listener. isRequesting holds back further page requests until the pending one
 * completes or fails.
 */
package com.jalviren.android.ui.act.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.jalviren.android.APICore.API.APIImpl.NewsAPI;
import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.bean.NodeBean;
import com.jalviren.android.APICore.API.resp.EditorNewsListResp;
import com.jalviren.android.ui.act.adapter.ReleasedNewsAdapter;
import com.jalviren.android.ui.act.entry.FirstAtivitEntry;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.window.ToastHelper;
import com.stay.pull.lib.PullToRefreshBase;

import java.util.ArrayList;

public class FragmentDraftBox extends NewsBaseFragment {

	/**
	 * Pages are 1-based, so page n holds rows (n-1)*pageSize+1 through n*pageSize.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	private String state = "draft";

	private ArrayList<NodeBean> newsList = new ArrayList<NodeBean>();
	/**
	 * 是否正在请求
	 */
	private boolean isRequesting = false;
	/**
	 * Server-reported count of all drafts, parsed from each response. It decides whether another
	 * page exists.
	 */
	private int total_result = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);  
		setOnRefreshListener(refreshListener);
		setOnLastItemVisibleListener(lastItemVisibleListener);
		setOnItemClickListener(itemClickListener);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Resuming always starts again from page 1, so rows from later pages are dropped when the
		// response arrives.
		this.pageNo = 1;
		NewsAPI.getInstance(context).newsList(this.pageNo, this.pageSize, null, state, getDraftNewsListener);
		
	}

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// The request goes out before pageNo is reset. Clearing isRequesting lets the next
			// last-row event ask for page 2 again.
			NewsAPI.getInstance(context).newsList(1, pageSize, null, state, getDraftNewsListener);
			pageNo = 1;
			isRequesting = false;
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			if( !isRequesting ){
				// Example with pageSize 10: at pageNo 2 and total 25, 20 < 25, so page 3 is
				// requested. At total 20, 20 < 20 is false and the "no more" toast shows instead.
				if( (pageNo * pageSize) < total_result ){
					// The flag is set before the call, so repeated last-row events during the
					// request do nothing.
					isRequesting = true;
					pageNo ++;
					NewsAPI.getInstance(context).newsList(pageNo, pageSize, null, state, getMoreDraftNewsListener);
				}else{
					ToastHelper.alert(context, "没有更多了");
				}
			}
		}
	};

	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, final View view, int pos, long id) {
			// The click position is used directly as an index into newsList, the list the adapter
			// displays.
			NodeBean _bean = newsList.get(pos);
			Intent intent = new Intent();
			intent.putExtra("fromwhere", "draftbox");
			LogCat.i("tag", _bean.toString());
			intent.putExtra("nid", _bean.getNid());
			FirstAtivitEntry.titleditor(context, intent);
		}
	};

	private APIListener<EditorNewsListResp> getDraftNewsListener = new APIListener<EditorNewsListResp>() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFail(ApiException e) {
			// The pull ends and the user is told, so the list can be pulled again.
			if (isRefreshing()) {
				setRefreshComplete();
			}
			ToastHelper.alert(context, "加载失败");
		}

		@Override
		public void onComplate(EditorNewsListResp result) {
			// total_result is taken from every page-1 response so the scroll check uses the latest
			// count.
			total_result = Integer.parseInt(result.getInfo().getTotal_result());
			// An empty page 1 leaves the old rows in newsList untouched and only shows the empty
			// tip.
			if (result.getInfo().getNodes().size() != 0) {
				newsList.clear();
				newsList.addAll(result.getInfo().getNodes());
				setAdapter(new ReleasedNewsAdapter(context, newsList));
			} else {
				showNoNewsTip();
			}
			// The pull indicator is closed in both branches.
			if (isRefreshing()) {
				setRefreshComplete();
			}
		}
	};
	private APIListener<EditorNewsListResp> getMoreDraftNewsListener = new APIListener<EditorNewsListResp>() {
		@Override
		public void onStart() {
			// The loading indicator shown here is hidden again on both completion and failure.
			loading( true );
		}

		@Override
		public void onFail(ApiException e) {
			isRequesting = false;
			loading( false );
		}

		@Override
		public void onComplate(EditorNewsListResp result) {
			loading( false );
			total_result = Integer.parseInt(result.getInfo().getTotal_result());
			// New rows go into the list the current adapter already holds, so a notify is enough
			// and no new adapter is built.
			newsList.addAll(result.getInfo().getNodes());
			notifyDataSetChanged();
			isRequesting = false;
		}
	};

}
