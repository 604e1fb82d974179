/*
 * Shows one news article. initView reads the nid extra and asks NewsAPI for that article, and the
 * listener turns the returned node into an HTML page with htmlformat and loads it into the
 * SmartWebview. Tapping an inline image runs a call back out of the page through the JsObject
 * bridge, which is registered under the name android. That call opens the image browser with the
 * stored article bean and the tapped index. newsContentBean is recorded while the page is built,
 * before any image handler exists in the page.
 */
package com.jalviren.android.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.Button;

import com.jalviren.android.APICore.API.APIImpl.NewsAPI;
import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.bean.ImageBean;
import com.jalviren.android.APICore.API.bean.NewsContentBean;
import com.jalviren.android.APICore.API.resp.NewsContentResp;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.ui.act.entry.ReadActivityEntry;
import com.jalviren.android.views.SmartWebview;
import com.jalviren.androidutils.UIHandler;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.activity_read)
public class ReadActivity extends SimpleActivity {

    @ViewInject(com.jalviren.android.APICore.R.id.webview)
    SmartWebview smartWebview;
    @ViewInject(R.id.button)
    Button backBTN;

    Intent intent;
    NewsContentBean newsContentBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewUtils.inject(this);
        initView();
    }

    @OnClick(R.id.button)
    public void setBackBTNClick(View v){
        finish();
    }

    @Override
    protected void initView() {
        intent = getIntent();
        String nid = intent.getStringExtra("nid");
        smartWebview.setBackBTN(backBTN);
        // Registered before any page is loaded, so the onclick handlers written by htmlformat can
        // reach show_img as window.android.
        smartWebview.addJavascriptInterface(new JsObject(),"android");
        // The result arrives through listener; initView runs from onCreate after injection, so
        // smartWebview and backBTN are already bound here.
        NewsAPI.getInstance(context).newsContent(nid, listener);
    }

    APIListener<NewsContentResp> listener = new APIListener<NewsContentResp>() {
        @Override
        public void onStart() {

        }

        @Override
        public void onComplate(NewsContentResp newsContentResp) {
            smartWebview.getSettings().setDefaultTextEncodingName("UTF-8");
            // The built string is loaded as inline HTML with no base URL; onFail does nothing, so
            // a failed request leaves the page blank.
            smartWebview.loadDataWithBaseURL(null, htmlformat(newsContentResp.getInfo()), "text/html", "utf-8", null);
        }

        @Override
        public void onFail(ApiException e) {

        }
    };

    /**
     * Builds the page in a fixed order: title, author and time, main picture, the guide badge, the
     * quote image, the summary, then the body. Text fields pass through encodeText, while the body
     * is kept as markup so that its image refs can be replaced.
     */
    private String htmlformat(NewsContentBean newsContentBean){
        this.newsContentBean = newsContentBean;
        String title,summary,body,writer,publish_time,main_picture,yinghao_img;
        String pre_read = "<div style=\"width: 40px;height:40px;line-height: 40px;margin: 16px auto;background-color: #1b1d1d;text-align: center;color: #FFFFFF;border-radius: 50px;\"> 导读</div>";
        yinghao_img = "<img style=\"float:left; margin-left:20px; \" src = \"file:///android_asset/yinghao.jpg \"></img>";
        title = "<h2 style=\"font-size:24px; margin:30px 20px 10px 20px;\" >" + encodeText(newsContentBean.getNode().getTitle()) + "</h2>";
        summary = "<p style=\"font-size:18px; color:gray; margin:10px 20px 10px 40px;\">" + encodeText(newsContentBean.getNode().getSummary()) + "</p>";
        body = "<div style= \"margin: 0px 20px;\">" + newsContentBean.getNode().getBody() + "</div>";
        writer = encodeText(newsContentBean.getNode().getAuthor());
        publish_time = "<p style=\"font-size:16px; color:gray; margin:10px 20px;\">" + writer + encodeText(newsContentBean.getNode().getPublish_time()) + "</p>";
        main_picture = "<img src=\"" + encodeText(newsContentBean.getNode().getMain_picture()) +"\" width=100%></img>";
        List <ImageBean> images = newsContentBean.getNode().getImg();
        for (int i=0;i<images.size();i++) {
            // Each image ref in the body becomes a full-width img whose onclick passes that
            // image's list index; for example, the second entry's ref turns into a tag calling
            // show_img('1'). A ref that appears twice is replaced everywhere with the same index.
            body = body.replace(images.get(i).getRef(), "<img src=\"" + encodeText(images.get(i).getSrc()) + "\" onclick=\"window.android.show_img('" + i + "')\" width=100%></img>");
        }

        return title+publish_time+main_picture+pre_read+yinghao_img+summary+body;
    }

    /**
     * Null becomes the literal text null, so concatenation never fails; otherwise HTML special
     * characters are escaped, for example a<b becomes a&lt;b.
     */
    private static String encodeText(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    public class JsObject{
        @JavascriptInterface
        public void show_img(String position){
            // WebView calls bridge methods on its own background thread, so the activity launch is
            // posted to the UI handler. The extras carry the whole article bean under url and the
            // index string under position.
            UIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("url", newsContentBean);
                    bundle.putString("position",position);
                    intent.putExtras(bundle);
                    ReadActivityEntry.toBrowseImageActivity(ReadActivity.this, intent);
                }
            });
        }
    }

}
