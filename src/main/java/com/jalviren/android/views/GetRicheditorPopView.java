/*
 * Popup used by the rich editor. It keeps the base cancel button and adds two more: "保存" uploads
 * the draft with state "draft", and "保存并提交" uploads it with state "needs_review".
 */
package com.jalviren.android.views;

import android.view.View;
import android.widget.Button;

import com.jalviren.androidutils.R;

public class GetRicheditorPopView extends GetPopView {

    @Override
    public void setButtons() {

        // The base call is made first so the cancel button stays wired alongside the two added
        // actions.
        super.setButtons();

        Button firstBTN = (Button) contentView.findViewById(R.id.btn1);
        firstBTN.setText("保存");
        firstBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referring("draft");
            }
        });

        Button secondBTN = (Button) contentView.findViewById(com.jalviren.android.bendixinwen.R.id.btn2);
        secondBTN.setText("保存并提交");
        secondBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                referring("needs_review");
            }
        });
    }
}
