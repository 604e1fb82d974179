/*
 * Popup of article actions that uploads the cached draft. showPopView stores the activity, source
 * tag and article id, inflates the layout and calls setButtons, which subclasses extend so their
 * buttons call referring with a state. referring checks the title and rewrites the body's img tags
 * into numbered placeholders through format, which fills imagePaths and extParam. It then calls
 * newsAdd or newsUpdate depending on fromwhere. The shared listener drives the loading indicator;
 * on success it clears the draft cache and finishes the activity.
 */
package com.jalviren.android.views;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.jalviren.android.APICore.API.APIImpl.NewsAPI;
import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.ApiException;
import com.jalviren.android.APICore.API.bean.DraftBean;
import com.jalviren.android.bendixinwen.R;
import com.jalviren.android.commons.CacheManager;
import com.jalviren.android.commons.DraftBeanCacheManager;
import com.jalviren.androidutils.IO.LogCat;
import com.jalviren.androidutils.StringUtil;
import com.jalviren.androidutils.window.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GetPopView {

    public View contentView;
    public PopupWindow popupWindow;
    public String fromwhere;
    public String nid;
    public Activity context;
    /**
     * format() fills imagePaths with placeholder to local image path entries and extParam with
     * images[N][ref]/[name] fields. Both maps are cleared on failure so a retry starts empty.
     */
    HashMap<String, String> imagePaths = new HashMap<String, String>();
    HashMap<String, String> extParam = new HashMap<String, String>();
    /**
     * One listener serves both newsAdd and newsUpdate, so success and failure handling is the same
     * for new and edited articles.
     */
    APIListener listener = new APIListener() {
        @Override
        public void onStart() {
            LoadingBuilder.loading(context, true);
        }

        @Override
        public void onComplate(Object result) {
            LoadingBuilder.loading(context, false);
            ToastHelper.alert(context, "上传成功");
            // The cached draft is dropped before the activity finishes, so a completed upload is
            // not offered again as a draft.
            CacheManager.draftBeanCache.set(null);
            context.finish();
        }

        @Override
        public void onFail(ApiException e) {
            imagePaths.clear();
            extParam.clear();
            LoadingBuilder.loading(context, false);
            ToastHelper.alert(context, "上传失败");
        }
    };

    /**
     * This must be called before any button can call referring, because it sets context, fromwhere
     * and nid. fromwhere must be non-null, since referring calls equals on it.
     */
    public PopupWindow showPopView(Activity context, String fromwhere, String nid) {
        this.fromwhere = fromwhere;
        this.context = context;
        this.nid = nid;
        contentView = LayoutInflater.from(context).inflate(R.layout.popview, null);
        // The popup is focusable so it takes touches and back presses.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // setButtons runs after both contentView and popupWindow exist, because the cancel handler
        // and subclass overrides use them.
        setButtons();
        popupWindow.setOutsideTouchable(true);
        // A background drawable is set along with outside-touchable, because a PopupWindow without
        // a background does not dismiss on outside touches on older platforms.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setAnimationStyle(R.style.popWindowAnim);
        return popupWindow;
    }

    public void setButtons() {
        Button CancleBTN = (Button) contentView.findViewById(R.id.btn3);
        CancleBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    public void referring(String state) {
        String formated = null;
        DraftBean draftBean = DraftBeanCacheManager.getDraftCache();
        // An empty title shows a toast and sends no request.
        if (StringUtil.isEmptyOrNull(draftBean.getTitle())) {
            ToastHelper.alert(context, "请输入文章标题");
            return;
        }

        String text = draftBean.getBody();
        // An empty body leaves formated null and both maps untouched, so the request carries no
        // content and no images.
        if (!StringUtil.isEmptyOrNull(text)) {
            formated = format(text);
            LogCat.i("", "formated" + formated);
        }
        // Only the source "firstactivity" creates a new article. Any other source updates the
        // article identified by nid.
        if (fromwhere.equals("firstactivity")) {
            NewsAPI.getInstance(context).newsAdd(draftBean.getTitle(), formated,
                    draftBean.getIntroduction(), null,
                    state, draftBean.getCoverImage(), extParam, imagePaths, listener);
        } else {
            NewsAPI.getInstance(context).newsUpdate(nid,
                    draftBean.getTitle(), formated,
                    draftBean.getIntroduction(), null,
                    state, draftBean.getCoverImage(), extParam, imagePaths, listener);
        }
    }

    private String format(String text) {
        // The reluctant match stops at the first '>'. For example, `<img src="a.png"><p>` yields
        // just `<img src="a.png">`.
        Pattern pattern = Pattern.compile("<img(.*?)>");
        Matcher matcher = pattern.matcher(text);
        List<String> imgTags = new ArrayList<String>();
        while (matcher.find()) {
            imgTags.add(matcher.group());
        }

        int i = 0;
        for (String imgTag : imgTags) {
            LogCat.i("qwe", imgTag);

            // replace swaps every identical occurrence of the tag for the current placeholder, for
            // example `<img0>`. Because i also advances for skipped tags, placeholder numbers
            // follow tag order and can have gaps.
            text = text.replace(imgTag, "<img"+i+">");
            String imagePath;
            int extensionLength = ".png".length();
            // ".png" is searched first, and ".jpg" only when no ".png" occurs. pathEnd then points
            // just past the extension.
            int pathEnd = imgTag.indexOf(".png");
            if (pathEnd == -1) {
                extensionLength = ".jpg".length();
                pathEnd = imgTag.indexOf(".jpg");
            }
            if (pathEnd == -1) {
                // A tag with neither extension becomes a single space and adds no map entries.
                text = text.replace("<img"+i+">", " ");
            } else {
                pathEnd += extensionLength;
                if (imgTag.startsWith("<img style=\"width: 95%\" src=\"file:")) {
                    imagePath = imgTag.substring(36, pathEnd);
                } else {
                    // 29 is the length of `<img style="width: 95%" src="`, so the path starts
                    // right after the opening quote for tags of that shape.
                    imagePath = imgTag.substring(29, pathEnd);
                }
                LogCat.i("YUYUETAG", "S1======" + imagePath);

                // For the first image this stores `<img0>` mapped to its path, and extParam gets
                // images[0][ref] and images[0][name], both set to `<img0>`.
                imagePaths.put("<img"+i+">", imagePath);
                extParam.put("images["+i+"][ref]", "<img"+i+">");
                extParam.put("images["+i+"][name]", "<img"+i+">");
            }
            i++;
        }
        LogCat.i("YUYUETAG", "content" + text);
        return text;
    }
}
