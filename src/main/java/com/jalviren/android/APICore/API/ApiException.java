package com.jalviren.android.APICore.API;

import com.jalviren.android.APICore.API.resp.BaseResp;

/**
 * A failed request: the message, the cause when there is one, and the server's parsed answer when
 * it answered with an HTTP error status and a JSON body.
 */
public class ApiException extends Exception {

	private static final long serialVersionUID = 1L;

	private final BaseResp baseResp;

	public ApiException(String message, Throwable cause, BaseResp baseResp) {
		super(message, cause);
		this.baseResp = baseResp;
	}

	/** The parsed body of an HTTP error answer, or null. */
	public BaseResp getBaseResp() {
		return baseResp;
	}
}
