/*
 * Shows one page of news fetched through `NewsAPI`, requesting the list each time a view is
 * created. `page` comes from the arguments built by `newInstance`. Page 0 also gets a header with
 * a title image and menu button, a visible loading layout, and a pull gesture on the scroll view
 * that requests the list again. Each response builds a `NewsMount` into `newsListLayout`. Clicking
 * a row opens the reader with that node's nid. Getters expose the inner views to other code.
 */
package com.jalviren.android.ui.act.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalviren.android.APICore.API.APIImpl.NewsAPI;
import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.bean.NewsListInfo;
import com.jalviren.android.APICore.API.resp.NewsListResp;
import com.jalviren.android.PullToNextLayoutOnRefreshListener;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.ui.act.adapter.NewsMount;
import com.jalviren.android.ui.act.entry.ReadActivityEntry;
import com.jalviren.android.views.PullToNextTouchFilter;
import com.jalviren.android.views.TitleAnimationScrollview;
import com.jalviren.androidutils.ViewUtils.ViewSizeHelper;
import com.jalviren.androidutils.equipment.DisplayUtil;
import com.jalviren.androidutils.window.ToastHelper;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 */
public class NewsFragment extends Fragment {


    private RelativeLayout newsParentView;

    private View loadingLayout;
    private View loadingView;
    private View headerView;
    private NewsMount newsMount;
    private Button openMenuBTN;
    private LinearLayout headerLayout;
    private LinearLayout newsListLayout;

    TitleAnimationScrollview parrentScrollView;
    PullToNextTouchFilter pullToNextTouchFilter;

    int screenWidth;
    int screenHeigh;

    /**
     * Argument key shared by `newInstance` and `onCreate`.
     */
    private static final String ARG_PAGE = "PAGE";

    /**
     * Stays 0 when the fragment has no arguments, so such a fragment behaves as the first page.
     */
    private int page = 0;



    public static NewsFragment newInstance(int page) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public NewsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Measured in `onCreate` because `initView` sizes views from these values during
        // `onCreateView`.
        screenWidth = DisplayUtil.getInstance(getActivity()).getWidth();
        screenHeigh = DisplayUtil.getInstance(getActivity()).getHeight();
        if (getArguments() != null) {
            page = getArguments().getInt(ARG_PAGE);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_news, null);
        initView(contentView);
        // The request starts with every new view, also one made again without onCreate. Its result
        // goes to showNews, which fills this view's newsListLayout.
        NewsAPI.getInstance(getActivity()).newslist("2", listener);
        return contentView;
    }


    private void  initView(View contentView) {

        parrentScrollView = (TitleAnimationScrollview) contentView.findViewById(R.id.scrollview1);
        newsParentView = (RelativeLayout) contentView.findViewById(R.id.layout1);
        headerLayout = (LinearLayout) contentView.findViewById(R.id.layout2);
        newsListLayout = (LinearLayout) contentView.findViewById(R.id.layout3);
        loadingLayout = contentView.findViewById(R.id.layout4);
        loadingView = contentView.findViewById(R.id.imageview1);
        // The loading image is a square of screenWidth/12, which is 90 on a 1080-pixel screen.
        ViewSizeHelper.getInstance(getActivity()).setSize(loadingView,screenWidth/12,screenWidth/12);
        // Only page 0 forces the loading layout visible; other pages keep the layout file's
        // visibility.
        if( page == 0) {
            loadingLayout.setVisibility(View.VISIBLE);
        }

        if (page == 0) {
            // With a non-null root, `View.inflate` attaches the header to `headerLayout` and
            // returns that root, so `headerView` is `headerLayout` and the lookups below search
            // inside it.
            headerView = View.inflate(getActivity(), R.layout.view_news_header, headerLayout);
            ImageView imageTitle = (ImageView) headerView.findViewById(R.id.imageView);
            // On a width of 1080 the title image is 330 by 132 and the menu button below is a
            // 78-pixel square.
            ViewSizeHelper.getInstance(getActivity()).setSize(imageTitle, screenWidth * 11 / 36, screenWidth * 11 / 90);
            openMenuBTN = (Button) headerView.findViewById(com.jalviren.androidutils.R.id.btn1);
            ViewSizeHelper.getInstance(getActivity()).setSize(openMenuBTN, screenWidth * 13 / 180, screenWidth * 13 / 180);


            parrentScrollView.setHeaderView(headerView, loadingLayout, newsListLayout, page, screenWidth);

            // A pull on the list reloads it; the answer ends the refresh.
            pullToNextTouchFilter = new PullToNextTouchFilter(getActivity(), this);
            pullToNextTouchFilter.setOnPullToNextLayoutOnRefreshListener(new PullToNextLayoutOnRefreshListener() {
                @Override
                public void onRefresh() {
                    NewsAPI.getInstance(getActivity()).newslist("2", listener);
                }
            });
            parrentScrollView.setOnTouchListener(pullToNextTouchFilter);
        }

    }


    /**
     * Shared by the first request and every pull refresh. Both outcomes end a running refresh so
     * the pull state resets even on failure.
     */
    APIListener<NewsListResp> listener = new APIListener<NewsListResp>(){

        @Override
        public void onStart() {

        }

        @Override
        public void onComplate(NewsListResp newsListResp) {
            ToastHelper.alert(getActivity(), "complate");

            showNews(newsListResp.getInfo());
            refreshComplete();
        }

        @Override
        public void onFail(ApiException e) {
            ToastHelper.alert(getActivity(), "false");
            refreshComplete();
        }
    } ;

    /**
     * The pull filter exists only for page 0, so other pages skip this.
     */
    private void refreshComplete() {
        if (pullToNextTouchFilter != null) {
            pullToNextTouchFilter.refreshComplete();
        }
    }

    /**
     * Builds a new `NewsMount` for each response. The click handler indexes the same node list
     * given to it, so a row's position maps to that list's entry.
     */
    private void showNews(final NewsListInfo newsListInfo) {

        newsMount = new NewsMount(getActivity(), newsListInfo.getNodes());
        newsMount.getViews(newsListLayout);
        newsMount.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
               intent.putExtra("nid", newsListInfo.getNodes().get(position).getNid());
                ReadActivityEntry.toReadactivity(getActivity(),intent);
            }
        });

    }

    /**
     * Stays null unless `page` is 0, as does `getOpenMenuBTN`.
     */
    public View getHeaderView() {
        return headerView;
    }

    public View getNewsParentView() {
        return newsParentView;
    }

    public View getNewsListLayout() {
        return newsListLayout;
    }

    public View getLoadingView() {
        return loadingView;
    }

    public View getLoadingLayout() {
        return loadingLayout;
    }

    public View getOpenMenuBTN() {
        return openMenuBTN;
    }
}
