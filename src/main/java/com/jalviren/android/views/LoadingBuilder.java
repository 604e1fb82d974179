/*
 * Shows or hides a shared loading popup from any thread by posting the work to the UI handler.
 * Each call rebuilds the popup: it inflates the loading layout, sizes the spinner view to a sixth
 * of the screen width, starts its frame animation, and registers the view under the key "loading".
 * It then shows or dismisses the popup. While shown, a message delivered to the supplied handler
 * triggers the activity's back press.
 */
package com.jalviren.android.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.ViewUtils.ViewSizeHelper;
import com.jalviren.androidutils.equipment.DisplayUtil;
import com.jalviren.androidutils.views.LoadingHelper;

public class LoadingBuilder {

    public static void loading(final Activity context, final boolean show) {
        UIHandler.post(new Runnable() {
            @SuppressLint("HandlerLeak")
            @Override
            public void run() {
                int screenWidth = DisplayUtil.getInstance(context).getWidth();
                int screenHeight = DisplayUtil.getInstance(context).getHeight();
                View contentView = LayoutInflater.from(context).inflate(R.layout.view_pop_loading, null);
                View view = contentView.findViewById(R.id.view1);
                // On a 1080-pixel-wide screen the spinner gets a width of 180.
                ViewSizeHelper.getInstance(context).setWidth(view, screenWidth / 6, 1, 1);
                AnimationDrawable anim = (AnimationDrawable) context.getResources().getDrawable(R.drawable.frame_loading);
                view.setBackgroundDrawable(anim);
                anim.start();
                // Registration happens on hide calls as well, under the same key that show looks
                // up.
                LoadingHelper.registerDialog("loading", contentView, screenWidth, screenHeight, true);
                if (show) {
                    LoadingHelper.show(context, "loading", new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // Forwarding the message to onBackPressed lets the activity's own back
                            // handling run when the loading popup signals it.
                            context.onBackPressed();
                        }
                    });
                } else {
                    LoadingHelper.dismiss(context);
                }
            }
        });
    }

}
