package com.jalviren.android.APICore.API.resp;

/**
 * The common part of every answer: code ("0" is success) and msg; getJson() gives the raw text.
 */
public class BaseResp {

	private String code;
	private String msg;
	/** Set by BaseAPI after parsing; transient so Gson leaves it alone. */
	private transient String json;

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
