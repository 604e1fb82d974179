/*
 * Hosts three work lists (submitted, released and drafts) as fragments stacked in one container,
 * switched by a title-bar indicator. initView adds all three once and shows the released one.
 * After that, showFragment only shows and hides them, so preSelectedItem must always name the one
 * visible fragment. The title bar also opens the title editor, and a bottom pop-up whose second
 * button, relabelled as logout, clears the "isnotfirstopen" flag and returns to the login screen.
 */
package com.jalviren.android.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.android.ui.act.entry.FirstAtivitEntry;
import com.jalviren.android.ui.act.fragments.FragmentDraftBox;
import com.jalviren.android.ui.act.fragments.FragmentReleased;
import com.jalviren.android.ui.act.fragments.FragmentSubmited;
import com.jalviren.android.views.GetPopView;
import com.jalviren.android.views.HomePagerIndicator;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.IO.SharedPreferencesLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * @use：展示已提交，已发布的作品或者草稿箱文件
 */
@ContentView(R.layout.activity_first)
public class FirstActivity extends SimpleActivity {

    @ViewInject(R.id.indicator)
    private HomePagerIndicator titleBarHI;


    private FragmentTransaction mTransaction;
    private FragmentSubmited submitedFragment;
    private FragmentReleased releasedFragment;
    private FragmentDraftBox draftFragment;

    /**
     * Tab indices, compared directly with the position the indicator passes to pagerChange.
     */
    private static final int submited = 0x00;
    private static final int released = 0x01;
    private static final int draft = 0x02;


    /**
     * Index of the fragment currently shown. It starts at released to match what initView
     * displays, and hideFragment reads it to know which fragment to hide.
     */
    private int preSelectedItem = released;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The fragment manager restores no fragments: initView adds the three lists itself.
        super.onCreate(null);
        // Binds the @ContentView layout and the @ViewInject field; it must run before initView,
        // which uses titleBarHI.
        ViewUtils.inject(this);
        initView();
    }

    @Override
    protected void onResume() {
        SharedPreferencesLoader.getInstance(context);
        // Each time the screen returns to the foreground the "isfinished" preference is reset to
        // false; getInstance is called before the static put, as the logout button also does.
        SharedPreferencesLoader.putBoolean("isfinished", false);
        super.onResume();
    }

    @Override
    protected void initView() {
        // Sent as soon as the screen is built, to every receiver registered for
        // ACTION_FINISH_PROCESS.
        KancartReceiverManager.sendBroadcast(context, KancartReceiverManager.Action.ACTION_FINISH_PROCESS);

        submitedFragment = new FragmentSubmited();
        releasedFragment = new FragmentReleased();
        draftFragment = new FragmentDraftBox();

        // All three fragments join the container once and are afterwards only shown or hidden, so
        // each keeps its view and state while the user switches tabs.
        beginFragmentTransaction();
        mTransaction.add(R.id.container, submitedFragment);
        mTransaction.add(R.id.container, releasedFragment);
        mTransaction.add(R.id.container, draftFragment);

        //默认展现发布页面
        mTransaction.show(releasedFragment);
        mTransaction.hide(submitedFragment);
        mTransaction.hide(draftFragment);
        mTransaction.commit();

        titleBarHI.setOnPagerChangerListener(pagerChangerListener);

        titleBarHI.setEditIVClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The "fromwhere" extra tells the editor it was opened from here.
                intent.putExtra("fromwhere", "firstactivity");
                FirstAtivitEntry.titleditor(context,intent);
            }
        });

        titleBarHI.setLogOut(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popView.showPopView(context, "hehe", "hehe").showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        });
    }
    GetPopView popView = new GetPopView(){
        @Override
        public void setButtons(){
            super.setButtons();
            // btn1 is hidden and btn2 becomes the logout action.
            Button firstBTN = (Button) contentView.findViewById(com.jalviren.androidutils.R.id.btn1);
            firstBTN.setVisibility(View.GONE);
            Button secondBTN = (Button) contentView.findViewById(R.id.btn2);
            secondBTN.setText("退出登录");
            secondBTN.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesLoader.getInstance(context);
                    // Logging out resets "isnotfirstopen", opens the login screen and finishes
                    // this activity, so back does not return here.
                    SharedPreferencesLoader.putBoolean("isnotfirstopen",false);
                    FirstActivity.this.startActivity(new Intent(FirstActivity.this,UserLoginActivity.class));
                    FirstActivity.this.finish();
                }
            });
        }
    };



    private HomePagerIndicator.OnPagerChangerListener pagerChangerListener = new HomePagerIndicator.OnPagerChangerListener() {
        @Override
        public void pagerChange(int position) {
            // Tapping the tab already shown does nothing.
            if (preSelectedItem != position) {
                showFragment(position);
            }
        }
    };

    @Override
    public void onBackPressed() {
        doExit();
    }


    private void beginFragmentTransaction() {
        mTransaction = getSupportFragmentManager().beginTransaction();
    }

    /**
     * Each switch opens a fresh transaction, shows the target, hides the previous fragment and
     * commits. preSelectedItem is updated last because hideFragment reads the old value. Example:
     * going from released (1) to draft (2), draft is shown, released is hidden, then
     * preSelectedItem becomes 2. A position outside 0 to 2 changes nothing.
     */
    private void showFragment(int showPosition) {
        switch (showPosition) {
            case submited:
                beginFragmentTransaction();
                mTransaction.show(submitedFragment);
                hideFragment();
                mTransaction.commit();
                preSelectedItem = submited;
                break;
            case released:
                beginFragmentTransaction();
                mTransaction.show(releasedFragment);
                hideFragment();
                mTransaction.commit();
                preSelectedItem = released;
                break;
            case draft:
                beginFragmentTransaction();
                mTransaction.show(draftFragment);
                hideFragment();
                mTransaction.commit();
                preSelectedItem = draft;
                break;
        }
    }

    /**
     * Only adds a hide to the open mTransaction; the caller commits it.
     */
    private void hideFragment() {
        switch (preSelectedItem) {
            case submited:
                mTransaction.hide(submitedFragment);
                break;
            case released:
                mTransaction.hide(releasedFragment);
                break;
            case draft:
                mTransaction.hide(draftFragment);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogCat.i("YU","firstactivitydestory");
    }
}
