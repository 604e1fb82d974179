/*
 * Shows the editor's news in the needs_review state and opens the title editor for a tapped row.
 * onResume and a pull both fetch page 1 into getSubmitedNewsListener. That listener replaces
 * newsList with the rows and sets a new adapter, or shows the empty tip when none come back. There
 * is no paging: reaching the last row always shows the "no more" toast, so at most pageSize rows
 * are ever listed.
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

public class FragmentSubmited extends NewsBaseFragment{


	/**
	 * Only read by onResume, and always 1 there, since this screen never requests a second page.
	 */
	private int pageNo = 1;
	private int pageSize = 10;
	/**
	 * Server state filter that selects the submitted items.
	 */
	private String state = "needs_review";

	/**
	 * Backs both the adapter and the click lookup, so a row's position is its index here.
	 */
	private ArrayList<NodeBean> newsList = new ArrayList<NodeBean>();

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
		this.pageNo = 1;
		// Every resume reloads page 1, so rows are replaced with the latest submitted items.
		NewsAPI.getInstance(context).newsList(this.pageNo, this.pageSize, null, state, getSubmitedNewsListener);
		
	}

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// A refresh also fetches page 1 through the same listener as onResume.
			// Its result replaces the current rows.
			NewsAPI.getInstance(context).newsList(1, pageSize, null, state, getSubmitedNewsListener);
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			// 全部加载完毕
			ToastHelper.alert(context, "没有更多了");
		}
	};


	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
			// The click position is used directly as an index into newsList. The row's nid and the
			// "submited" origin go to the title editor.
			NodeBean _bean = newsList.get(pos);
			Intent intent = new Intent();
			intent.putExtra("fromwhere", "submited");
			LogCat.i("tag", _bean.toString());
			intent.putExtra("nid",_bean.getNid());
			FirstAtivitEntry.titleditor(context, intent);

		}
	};

	private APIListener<EditorNewsListResp> getSubmitedNewsListener = new APIListener<EditorNewsListResp>() {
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


			// An empty response keeps the rows already shown and only adds the empty tip.
			if (result.getInfo().getNodes().size() != 0) {
				newsList.clear();
				newsList.addAll(result.getInfo().getNodes());
				setAdapter(new ReleasedNewsAdapter(context, newsList));


			} else {
				showNoNewsTip();
			}
			// Ends the pull indicator after either branch, since a pull sends its response here as
			// well.
			if (isRefreshing()) {
				setRefreshComplete();
			}


		}
	};

}
