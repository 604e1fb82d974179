/*
 * Hosts a rich text editor for a news draft. Every text change is written into the cached
 * DraftBean, and the keyboard state decides whether the formatting bar shows. Tapping the insert
 * area opens a photo picker. The chosen photo comes back as a broadcast, and imageurlbroadcast
 * inserts it as an image in the editor. The receiver is registered in onCreateView and
 * unregistered in onDestroyView, both through the Activity stored in context.
 * setRichEditorFragment and getmEditor use mEditor, so callers need onCreateView to have run
 * first.
 */
package com.jalviren.android.ui.act.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalviren.android.APICore.API.bean.DraftBean;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.CacheManager;
import com.jalviren.android.commons.DraftBeanCacheManager;
import com.jalviren.android.commons.KancartReceiverManager;
import com.jalviren.android.ui.act.entry.RichEditorActivityEntry;
import com.jalviren.android.views.InputMethodLayout;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.UIHandler;

import jp.wasabeef.richeditor.RichEditor;

public class FragmentRichEditor extends Fragment{

    private RichEditor mEditor;
    private RelativeLayout richEditorLayout;
    private RelativeLayout editorBarLayout;
    private LinearLayout insertIMG;

    /**
     * Activity captured in onCreateView. Registering and unregistering the receiver both go
     * through this same object.
     */
    private Activity context;
    private View mContentView;

    private ImageButton centerBTN;
    private ImageButton leftBTN;
    private ImageButton rightBTN;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        context = this.getActivity();

        // Registered on each view creation and unregistered in onDestroyView. onReceive checks the
        // full action again before acting.
        KancartReceiverManager.registerReceiver(context, KancartReceiverManager.Action.ACTION_GET_PHOTO, this.imageurlbroadcast);
        // Inflated with a null parent, so the container is not used as the layout's parent.
        mContentView = inflater.inflate(R.layout.fragment_richeditor, null);

        mEditor = (RichEditor) mContentView.findViewById(R.id.editor);
        // Gives the editor's view a hardware layer.
        mEditor.getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        mEditor.setEditorHeight(200);
        mEditor.setPlaceholder("请输入内容");

        mEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {
            @Override
            public void onTextChange(String text) {
                // The cached draft is read, its body changed and the whole bean stored back, so
                // fields other than the body are kept.
                DraftBean draftBean = DraftBeanCacheManager.getDraftCache();
                draftBean.setBody(text);
                CacheManager.draftBeanCache.set(draftBean);
            }
        });

        mEditor.setOnTouchListener( new View.OnTouchListener(){

            @Override
            public boolean onTouch(View v, MotionEvent ev) {
                // When the finger lifts, the editor is redrawn 500 ms later on the UI handler.
                // Returning false leaves the touch for the editor to handle normally.
                if( ev.getAction() == MotionEvent.ACTION_UP ){
                    UIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mEditor.forceRedraw();
                        }
                    }, 500);
                }
                return false;
            }
        });

        // Formatting bar whose visibility follows the keyboard state in the listener below.
        editorBarLayout = (RelativeLayout) mContentView.findViewById(R.id.layout4);

        insertIMG = (LinearLayout) mContentView.findViewById(R.id.layout3);
        insertIMG.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The extra tells the photo screen which screen opened it. The picked photo comes
                // back through imageurlbroadcast.
                Intent intent = new Intent();
                intent.putExtra("fromwhere", "RichEditorActivity");
                RichEditorActivityEntry.toPhotoGetActiviy(context, intent);
            }
        });

        centerBTN = (ImageButton) mContentView.findViewById(R.id.action_align_center);
        leftBTN = (ImageButton) mContentView.findViewById(R.id.action_align_left);
        rightBTN = (ImageButton) mContentView.findViewById(R.id.action_align_right);
        // Each of the three buttons sets the editor's alignment directly.
        centerBTN.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mEditor.setAlignCenter();
            }
        });
        leftBTN.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mEditor.setAlignLeft();
            }
        });
        rightBTN.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                mEditor.setAlignRight();
            }
        });

        // This layout is invalidated after every change to the bar's visibility.
        richEditorLayout = (RelativeLayout) mContentView.findViewById(R.id.layout5);

        // Its type is the custom InputMethodLayout, which reports keyboard changes to the listener
        // set next.
        parentLayout = (InputMethodLayout) mContentView.findViewById(R.id.layout1);
        parentLayout.setOnkeyboarddStateListener(new InputMethodLayout.onKeyboardsChangeListener(){
            @Override
            public void onKeyBoardStateChange(int state) {
                // keyboard state codes reported by InputMethodLayout
                switch (state) {
                    // A shown keyboard brings up the formatting bar and a hidden one hides it. Any
                    // other code is ignored. The changes are posted to UIHandler, so they run as a
                    // later message rather than inside this callback.
                    case InputMethodLayout.KEYBOARD_STATE_SHOW:
                        LogCat.i("YU", "mianthread"+Thread.currentThread().getId());
                        UIHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                editorBarLayout.setVisibility(View.VISIBLE);
                                richEditorLayout.invalidate();
                            }

                        });
                        LogCat.i("InputMethodLayout", state + "");
                        break;
                    case InputMethodLayout.KEYBOARD_STATE_HIDE:
                        UIHandler.post(new Runnable(){
                            @Override
                            public void run() {
                                editorBarLayout.setVisibility(View.GONE);
                                richEditorLayout.invalidate();
                            }

                        });
                        LogCat.i("InputMethodLayout", state + "");
                        break;
                }
            }});



        // Focus is put in the editor as soon as the view is built.
        mEditor.focusEditor();

        return mContentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Must run through the same context used at registration, which onCreateView stored.
        context.unregisterReceiver(imageurlbroadcast);
    }

    /**
     * Loads the cached draft body into the editor. Nothing happens when the body is null or empty.
     * Otherwise the HTML is inserted at the editor's focus point and does not replace what is
     * already there. Calling this before onCreateView finds mEditor still null.
     */
    public void setRichEditorFragment(){
        DraftBean draftBean = DraftBeanCacheManager.getDraftCache();
        String body = draftBean.getBody();
        if(!StringUtil.isEmptyOrNull(body)) {

            LogCat.i("YY", "BODY " + body);

            mEditor.focusEditor();
            mEditor.insertHTML(body);
        }
    }

    /**
     * Gives other classes direct access to the editor, for example to read its HTML.
     */
    public RichEditor getmEditor(){
        return mEditor;
    }

    private InputMethodLayout parentLayout;

    /*
     * Inserts the picked photo path into the editor.
     */
    private BroadcastReceiver imageurlbroadcast = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The full action is the package name of R followed by ACTION_GET_PHOTO. Any other
            // action is ignored.
            if (action.equals(R.class.getPackage().getName()
                    + KancartReceiverManager.Action.ACTION_GET_PHOTO)) {
                // The photo location arrives as a string in the "bitmap" extra.
                String path = intent.getStringExtra("bitmap");
                LogCat.i("YU", "Path=" + path);

                // The image uses a fixed alt text, whatever photo was picked.
                mEditor.insertImage(path, "dachshund");
            }
        }
    };
}
