/*
 * Popup with a save-as-draft button and a button that discards the draft. The first uploads with
 * state "draft"; the second clears the cached draft and finishes the activity without uploading.
 * The inherited cancel button still just closes the popup.
 */
package com.jalviren.android.views;

import android.view.View;
import android.widget.Button;

import com.jalviren.android.commons.CacheManager;
import com.jalviren.androidutils.R;

public class GetTitlePopView extends GetPopView{

    @Override
    public void setButtons(){
        super.setButtons();

        Button firstBTN=(Button) contentView.findViewById(R.id.btn1);
        firstBTN.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                referring("draft");
            }
        });

        Button secondBTN = (Button) contentView.findViewById(com.jalviren.android.bendixinwen.R.id.btn2);
        secondBTN.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Dropping the cached draft before finishing means the discarded content is not
                // restored the next time the draft cache is read.
                CacheManager.draftBeanCache.set(null);
                context.finish();
            }
        });
    }
}
