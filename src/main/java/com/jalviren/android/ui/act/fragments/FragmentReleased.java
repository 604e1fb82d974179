/*
 * Lists the editor's published news with pull-to-refresh and paging, and opens the title editor
 * for a tapped row. onResume and a pull both request page 1 into getReleasedNewsListener, which
 * replaces newsList and sets a new adapter. When the last row becomes visible and pageNo*pageSize
 * is below total_result, the next page goes to getNextPageListner, which appends rows and notifies
 * the adapter. isRequesting keeps to one page request at a time: it is set before that request and
 * cleared when it completes or fails, or when a refresh starts.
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

public class FragmentReleased extends NewsBaseFragment {

	private int pageNo = 1;
	private int pageSize = 10;
	private String state = "published";

	/**
	 * Total published items reported by the server. Each response parses it from a string, and the
	 * next-page check compares against it.
	 */
	private int total_result = 0;
	/**
	 * 是否正在请求
	 */
	private boolean isRequesting = false;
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
		// Every resume resets to page 1, so rows appended earlier are replaced once that response
		// comes back.
		this.pageNo = 1;
		NewsAPI.getInstance(context).newsList(this.pageNo, this.pageSize, null, state, getReleasedNewsListener);
		
	}

	private PullToRefreshBase.OnRefreshListener refreshListener = new PullToRefreshBase.OnRefreshListener() {
		@Override
		public void onRefresh() {
			// Paging state is reset before the page-1 request is sent, so a later last-row event
			// continues from page 2.
			pageNo = 1;
			isRequesting = false;
			NewsAPI.getInstance(context).newsList(1, pageSize, null, state, getReleasedNewsListener);
		}
	};

	private PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener = new PullToRefreshBase.OnLastItemVisibleListener() {
		@Override
		public void onLastItemVisible() {
			if(!isRequesting) {
				// Example with pageSize 10: pageNo 3 and total 31 gives 30 < 31, so page 4 with
				// one row is fetched. Total 30 shows the "no more" toast.
				if((pageNo * pageSize) < total_result){
					// Setting the flag first makes any last-row events that arrive before the
					// response return without a request.
					isRequesting = true;
					pageNo++;
					NewsAPI.getInstance(context).newsList(pageNo, pageSize, null, state, getNextPageListner);
				}else{
					ToastHelper.alert(context, "没有更多了");
				}
			}
		}
	};


	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
			// The click position is used unchanged as an index into newsList. The row's nid and an
			// origin marker go to the title editor.
			NodeBean _bean = newsList.get(pos);
			Intent intent = new Intent();
			intent.putExtra("fromwhere", "released");
			LogCat.i("tag", _bean.toString());
			intent.putExtra("nid",_bean.getNid());
			FirstAtivitEntry.titleditor(context, intent);

		}
	};

	private APIListener<EditorNewsListResp> getReleasedNewsListener = new APIListener<EditorNewsListResp>() {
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

			total_result = Integer.parseInt(result.getInfo().getTotal_result());
			// When page 1 comes back empty, the existing rows stay and only the empty tip appears.
			if (result.getInfo().getNodes().size() != 0) {
				newsList.clear();
				newsList.addAll(result.getInfo().getNodes());
				setAdapter(new ReleasedNewsAdapter(context, newsList));
			} else {
				showNoNewsTip();
			}
			// Closes the pull indicator whichever branch ran, because a pull also comes here.
			if (isRefreshing()) {
				setRefreshComplete();
			}

		}
	};

	private APIListener<EditorNewsListResp> getNextPageListner = new APIListener<EditorNewsListResp>() {
		@Override
		public void onStart() {
			// Shows the loading indicator while the next page is fetched. Both completion and
			// failure hide it.
			loading( true );
		}

		@Override
		public void onFail(ApiException e) {
			// Clearing the flag on failure lets the next last-row event retry. pageNo keeps its
			// incremented value.
			isRequesting = false;
			loading( false );
		}

		@Override
		public void onComplate(EditorNewsListResp result) {
			total_result = Integer.parseInt(result.getInfo().getTotal_result());
			// Rows are appended to the list the adapter already holds, and a notify updates the
			// view.
			newsList.addAll(result.getInfo().getNodes());
			notifyDataSetChanged();
			isRequesting = false;
			loading( false );
		}
	};
}
