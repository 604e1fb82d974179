/*
 * Tab page that inflates a layout with one button and one text view. Each button press asks
 * UserAPI for user info through apiListener. The returned JSON is shown in the text view, whether
 * the call succeeds or fails, as long as a response body exists. The login callbacks do nothing.
 */
package com.jalviren.android.ui.act.tabpage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.UserAPI;
import com.jalviren.android.APICore.API.resp.BaseResp;
import com.jalviren.androidutils.R;
import com.jalviren.androidutils.activity.fragment.menubar.BaseMenuFragment;

public class OneFragment extends BaseMenuFragment {

    private Button testAPIBTN;
    private TextView resultTV;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_page, container, false);

        testAPIBTN = (Button) view.findViewById(R.id.btn1);
        resultTV = (TextView) view.findViewById(R.id.textview1);

        // testAPIBTNOnClick is declared further down, but field initializers run during
        // construction, so it is already non-null when onCreateView runs.
        testAPIBTN.setOnClickListener(testAPIBTNOnClick);

        return view;
    }

    private View.OnClickListener testAPIBTNOnClick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Every click sends a new request. Its outcome arrives only in apiListener's
            // callbacks.
            UserAPI.getInstance(getActivity()).getUserInfo(apiListener);
        }
    };

    private APIListener<BaseResp> apiListener = new APIListener<BaseResp>(){

        @Override
        public void onStart() {

        }

        @Override
        public void onComplate(BaseResp result) {
            // A null result or null JSON leaves whatever text the view already shows.
            if(result != null && result.getJson() != null){
                OneFragment.this.resultTV.setText(result.getJson());
            }
        }

        @Override
        public void onFail(ApiException e) {
            // On failure, the error body's JSON is shown in the same text view, so a failure is
            // only visible when the exception carries a response.
            if(e.getBaseResp() != null && e.getBaseResp().getJson() != null){
                OneFragment.this.resultTV.setText(e.getBaseResp().getJson());
            }
        }
    };

    @Override
    public void loginSuccessCallback(Object user) {

    }

    @Override
    public void loginCancleCallback() {

    }
}
