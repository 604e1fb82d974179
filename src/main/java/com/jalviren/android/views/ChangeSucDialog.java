/*
 * Dialog with no title that cannot be cancelled by the user and closes itself after a delay. Each
 * onStart hands a task to the thread pool. The task sleeps for time milliseconds, then posts
 * cancel() to the UI thread. show(int) changes the delay before showing. Plain show() reuses the
 * last delay, which starts at 3000 ms.
 */
package com.jalviren.android.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;

import com.jalviren.android.bendixinwen.R;
import com.jalviren.androidutils.UIHandler;
import com.jalviren.androidutils.pool.ThreadPool;

/**
 * Dialog对话框
 */
public class ChangeSucDialog extends Dialog {

    /**
     * Auto-close delay in milliseconds, read when the dialog is shown.
     */
    int time = 3000;

    public ChangeSucDialog(Context context) {
        super(context, R.style.NobackDialog);
    }

    public ChangeSucDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_change);
        // With cancel disabled, back presses and outside touches do nothing, so the timer is the
        // only way this dialog closes itself.
        setCancelable(false);
    }

    /**
     * Runs on every show, so a dialog shown again closes itself again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ThreadPool.threadPool(new Runnable() {
            @Override
            public void run() {
                try {
                    // time is read when the pooled task runs. For example, show(1500) makes this
                    // sleep last 1500 ms.
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, execution falls through and the dialog still
                    // cancels, only sooner.
                    e.printStackTrace();
                }

                // cancel() touches the window, so it is posted to the UI thread instead of being
                // called from the pool thread.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        cancel();
                    }
                });
            }
        });
    }

    public void show(int thisTime) {
        // The delay is stored before show() so that the task started in onStart reads the new
        // value.
        time = thisTime;
        show();
    }

    @Override
    public void show() {
        super.show();
    }
}
