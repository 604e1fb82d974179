/*
 * Provides a pull-to-refresh news list with an empty-state text, for subclasses or callers to
 * drive. The layout is inflated once in `onCreate`, using the inflater taken from the activity in
 * `onAttach`, and every later `onCreateView` returns that same view. Callers supply the adapter
 * and the refresh, last-item and click listeners. They switch between the list and the tip with
 * `showNewsList` and `showNoNewsTip`, and end a refresh with `setRefreshComplete`.
 */
package com.jalviren.android.ui.act.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.views.LoadingBuilder;
import com.stay.pull.lib.PullToRefreshBase;
import com.stay.pull.lib.PullToRefreshListView;

public class NewsBaseFragment extends Fragment {

    private View rootView;

    private PullToRefreshListView showNewsLV;
    private TextView noNewsTipTV;

    private BaseAdapter adapter;

    protected Activity context;
    protected LayoutInflater inflater;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.context = activity;
        // Kept here because `onCreate` needs an inflater before `onCreateView` supplies one.
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Inflated without a parent; the same instance is returned by `onCreateView` for the life
        // of this fragment.
        rootView = inflater.inflate(R.layout.fragment_first, null);
        noNewsTipTV = (TextView) rootView.findViewById(com.jalviren.androidutils.R.id.textview1);
        showNewsLV = (PullToRefreshListView) rootView.findViewById(R.id.newslistView);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return rootView;
    }


    public void setAdapter(BaseAdapter adapter) {
        this.adapter = adapter;
        showNewsLV.getRefreshableView().setAdapter(adapter);
        showNewsLV.getRefreshableView().setDivider(new ColorDrawable(0xffd9d9d9));
        showNewsLV.getRefreshableView().setDividerHeight(2);
        if (noNewsTipTV.getVisibility() != View.GONE) {
            showNewsList();
        }

    }

    /**
     * Requires `setAdapter` to have been called first, because `adapter` is null until then.
     */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
    }

    public void showNewsList() {
        noNewsTipTV.setVisibility(View.GONE);
        showNewsLV.setVisibility(View.VISIBLE);
    }

    public void showNoNewsTip() {
        noNewsTipTV.setVisibility(View.VISIBLE);
        showNewsLV.setVisibility(View.GONE);
    }

    public void loading(boolean loading) {
        LoadingBuilder.loading(context, loading);
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener refreshListener) {
        showNewsLV.setOnRefreshListener(refreshListener);
    }

    public void setOnLastItemVisibleListener(PullToRefreshBase.OnLastItemVisibleListener lastItemVisibleListener) {
        showNewsLV.setOnLastItemVisibleListener(lastItemVisibleListener);

    }

    public void setRefreshComplete() {
        showNewsLV.onRefreshComplete();
    }

    public boolean isRefreshing() {
        return showNewsLV.isRefreshing();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        showNewsLV.getRefreshableView().setOnItemClickListener(itemClickListener);
    }

}
