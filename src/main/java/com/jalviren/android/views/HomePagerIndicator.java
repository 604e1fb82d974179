/*
 * Header view with three tab labels (submit, issue, draft) plus edit and logout icons. Tapping a
 * label marks its layout as selected, clears the previously selected layout recorded in
 * preNewsType, and reports page index 0, 1 or 2 to an optional listener. The issue tab starts
 * selected. The selection changes only through these clicks, and the edit and logout actions are
 * supplied by the caller.
 */
package com.jalviren.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.androidutils.views.BaseMyViewRelativeLayout;

public class HomePagerIndicator extends BaseMyViewRelativeLayout {

    private Typeface typeFace;

    public HomePagerIndicator(Context context) {
        super(context);
        // Every constructor calls init, so the views and listeners are wired however the view is
        // created.
        init();
    }

    public HomePagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomePagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private enum NewsType{
        SUBMIT,
        ISSUE,
        DRAFT
    }

    private TextView submitTV;
    private TextView issueTV;
    private TextView draftTV;
    private RelativeLayout submitLayout;
    private RelativeLayout issueLayout;
    private RelativeLayout draftLayout;
    private ImageView editIV;
    private ImageView logoutIV;
    /**
     * This must match the layout selected in init, which is issue. Otherwise the first tap would
     * clear the wrong layout.
     */
    private NewsType preNewsType = NewsType.ISSUE;
    /**
     * May stay null; taps still update the selection but report nothing.
     */
    private OnPagerChangerListener listener;

    private void init(){

        typeFace = Typeface.createFromAsset(context.getAssets(), "fonts/huawenzhongsong.ttf");

        // Inflating with this as root attaches the layout as children, which lets the findViewById
        // calls below find them.
        inflater.inflate(R.layout.view_homepager_indicator, this);

        submitTV = (TextView) findViewById(R.id.submit);
        issueTV = (TextView) findViewById(R.id.issue);
        draftTV = (TextView) findViewById(R.id.draft);
        submitLayout = (RelativeLayout) findViewById(R.id.submitlayout);
        issueLayout = (RelativeLayout) findViewById(R.id.issuelayout);
        draftLayout = (RelativeLayout) findViewById(R.id.draftlayout);
        editIV = (ImageView) findViewById(R.id.edit);
        logoutIV = (ImageView) findViewById(R.id.close);

        submitTV.setTypeface(typeFace);
        issueTV.setTypeface(typeFace);
        draftTV.setTypeface(typeFace);

        issueLayout.setSelected(true);
        submitLayout.setSelected(false);
        draftLayout.setSelected(false);

        submitTV.setOnClickListener(submitTVClick);
        issueTV.setOnClickListener(issueTVClick);
        draftTV.setOnClickListener(draftTVClick);
    }

    /**
     * The new layout is selected before clearPreItemstate runs, and preNewsType is updated only
     * after it, so the clear still sees the old type. For example, with issue selected, tapping
     * draft selects draftLayout, clears issueLayout and records DRAFT. Tapping the tab that is
     * already selected changes nothing.
     */
    private void setSelectedPosition(NewsType newsType){
        switch (newsType){
            case SUBMIT:
                if(preNewsType != NewsType.SUBMIT){
                    submitLayout.setSelected(true);
                    clearPreItemstate();
                    preNewsType = NewsType.SUBMIT;
                }
                break;
            case ISSUE:
                if(preNewsType != NewsType.ISSUE){
                    issueLayout.setSelected(true);
                    clearPreItemstate();
                    preNewsType = NewsType.ISSUE;
                }
                break;
            case DRAFT:
                if(preNewsType != NewsType.DRAFT){
                    draftLayout.setSelected(true);
                    clearPreItemstate();
                    preNewsType = NewsType.DRAFT;
                }
                break;
            // None of the three current constants reaches this branch; a constant added without
            // its own case would throw here.
            default:throw new RuntimeException("没有"+newsType+"类型的新闻");
        }
    }

    private void clearPreItemstate(){
        switch (preNewsType){
            case SUBMIT:submitLayout.setSelected(false);break;
            case ISSUE:issueLayout.setSelected(false);break;
            case DRAFT:draftLayout.setSelected(false);break;
            default:break;
        }
    }

    private View.OnClickListener submitTVClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            setSelectedPosition(NewsType.SUBMIT);
            if(listener!=null){
                // The listener is called even when the tab was already selected and the selection
                // did not change.
                listener.pagerChange(0);
            }
        }
    };
    private View.OnClickListener issueTVClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            setSelectedPosition(NewsType.ISSUE);
            if(listener!=null){
                listener.pagerChange(1);
            }
        }
    };
    private View.OnClickListener draftTVClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            setSelectedPosition(NewsType.DRAFT);
            if(listener!=null){
                listener.pagerChange(2);
            }
        }
    };

    /**
     * This replaces any earlier edit-icon handler.
     */
    public void setEditIVClick(View.OnClickListener editIVClick){
        editIV.setOnClickListener(editIVClick);
    }

    /**
     * This replaces any earlier logout-icon handler.
     */
    public void setLogOut(View.OnClickListener clickListener){
        logoutIV.setOnClickListener(clickListener);
    }

    public void setOnPagerChangerListener(OnPagerChangerListener listener){
        this.listener = listener;
    }

    public interface OnPagerChangerListener{
        public void pagerChange(int position);
    }

}
