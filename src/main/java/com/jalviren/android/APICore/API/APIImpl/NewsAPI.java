package com.jalviren.android.APICore.API.APIImpl;

import android.content.Context;

import com.jalviren.android.APICore.API.APIListener;
import com.jalviren.android.APICore.API.BaseAPI;
import com.jalviren.android.APICore.API.req.EditorNewsListReq;
import com.jalviren.android.APICore.API.req.NewsAddReq;
import com.jalviren.android.APICore.API.req.NewsContentReq;
import com.jalviren.android.APICore.API.req.NewsGetReq;
import com.jalviren.android.APICore.API.req.NewsListReq;
import com.jalviren.android.APICore.API.req.NewsRemoveReq;
import com.jalviren.android.APICore.API.req.NewsUpdateReq;
import com.jalviren.android.APICore.API.resp.BaseResp;
import com.jalviren.android.APICore.API.resp.EditorNewsListResp;
import com.jalviren.android.APICore.API.resp.NewsContentResp;
import com.jalviren.android.APICore.API.resp.NewsGetResp;
import com.jalviren.android.APICore.API.resp.NewsListResp;
import com.jalviren.androidutils.IO.LogCat;

import java.util.HashMap;

public class NewsAPI extends BaseAPI {
	
	/**
	 * Shared by every caller of getInstance; created on the first call.
	 */
	private static NewsAPI mNewsAPI;

	public NewsAPI(Context context) {
		super(context);
	}
	
	/**
	 * Later calls keep the existing object and only replace its context, so requests use the most
	 * recent caller's context.
	 */
	public static NewsAPI getInstance(Context context){
		if(mNewsAPI == null) {
			mNewsAPI = new NewsAPI(context);
		} else {
			mNewsAPI.context = context;
		}
		return mNewsAPI;
	}

    public void newsRemove(Integer nid, APIListener<BaseResp> listener) {
        NewsRemoveReq req = new NewsRemoveReq();
        req.nid = nid;
        request(req, listener, BaseResp.class);
    }

    
    /**
     * Adds a news item. When main_picture is non-null it is written into files, so files must then be
     * non-null, and the caller's files map is changed.
     */
    public void newsAdd(String title, String body, String summary, Integer tag_id, String state, String main_picture, HashMap<String, String> extParam, HashMap<String, String> files, APIListener<BaseResp> listener) {
        NewsAddReq req = new NewsAddReq();
        req.title = title;
        req.body = body;
        req.summary = summary;
        req.tag_id = tag_id;
        req.state = state;
        
        // A null main_picture only skips the files entry; unlike newsUpdate, no delete flag is set.
        if(main_picture != null) {
        	LogCat.i("YUYUETAG", "main_picture" + main_picture);
        	files.put("main_picture", main_picture);
        } else {
        	LogCat.i("YUYUETAG", "main_pictureisnull");
        }
        request(req, extParam, files, listener, BaseResp.class, true);
    }

    /**
     * Results are parsed as EditorNewsListResp, not the NewsListResp that newslist uses.
     */
    public void newsList(Integer page_no, Integer page_size, Integer tag_id, String state, APIListener<EditorNewsListResp> listener) {
        EditorNewsListReq req = new EditorNewsListReq();
        req.page_no = page_no;
        req.page_size = page_size;
        req.tag_id = tag_id;
        req.state = state;
        request(req, listener, EditorNewsListResp.class);
    }

	/**
	 * Takes nid as a String, while newsRemove takes an Integer. The same files rule as in newsAdd
	 * applies.
	 */
	public void newsUpdate(String nid, String title, String body,
			String summary, Integer tag_id, String state, String main_picture, HashMap<String, String> extParam, HashMap<String, String> files, APIListener<BaseResp> listener) {
		 NewsUpdateReq req = new NewsUpdateReq();
		 req.nid = nid;
	     req.title = title;
	     req.body = body;
	     req.summary = summary;
	     req.tag_id = tag_id;
	     req.state = state;
	     
	     // Exactly one branch runs: a given picture goes into files, and a missing one sets the
	     // delete flag instead.
	     if(main_picture != null) {
	        	LogCat.i("YUYUETAG", "main_picture" + main_picture);
	        	files.put("main_picture", main_picture);
	        } else {
	        	// 没有主图时请求删除已有主图
	        	req.main_picture_delete = "1";
	        	LogCat.i("YUYUETAG", "main_pictureisnull");
	     }
	        request(req, extParam, files, listener, BaseResp.class, true);
		
	}

	/**
	 * @param nid
	 *            新闻id
	 * @param listener
	 */
	public void newsGet(String nid, APIListener<NewsGetResp> listener) {
		NewsGetReq req = new NewsGetReq();
		req.nid = nid;
		request(req, listener, NewsGetResp.class);
	}


	public void newslist(String tag_id, APIListener<NewsListResp> listener) {
		 NewsListReq req = new NewsListReq();
		 req.tag_id = Integer.valueOf(tag_id);
		 request(req, listener, NewsListResp.class);
	}


	public void newsContent(String nid, APIListener<NewsContentResp> listener) {
		 NewsContentReq req = new NewsContentReq();
		 req.nid = nid;
		 request(req, listener, NewsContentResp.class);
	}


 
}
