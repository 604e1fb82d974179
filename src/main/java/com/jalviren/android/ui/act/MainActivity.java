/*
 * Screen built around a menu bar read from the raw menubar resource through initMenubar, with the
 * app's resource classes passed for lookup. If building it throws, an alert shows the message and
 * the activity finishes once the alert's handler receives its message; the exception is also
 * shown. Back shows a "Top" toast instead of leaving.
 */
package com.jalviren.android.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;

import com.jalviren.android.IO.Tags;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.activity.menubar.MenubarActivity;
import com.jalviren.androidutils.activity.menubar.MenubarController;
import com.jalviren.androidutils.exception.ExceptionUtil;
import com.jalviren.androidutils.window.DialogHelper;
import com.jalviren.androidutils.window.ToastHelper;

public class MainActivity extends MenubarActivity {
    private Button btn1;
    private TextView textview;
    private MenubarController menubarController;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            menubarController = initMenubar(R.class, R.drawable.class,
                    R.raw.menubar);
            LogCat.d(Tags.MENU, "菜单初始化成功");
        } catch (Exception e) {
            DialogHelper.alert(context, "菜单初始化错误", e.getMessage(), "OK",
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            super.handleMessage(msg);
                            MainActivity.this.finish();
                        }
                    });
            ExceptionUtil.showException(e);
        }
    }

    @Override
    public void onBackPressed() {
        // Overrides back, so the back key never closes this activity.
        ToastHelper.alert(context, "Top");
    }

}
