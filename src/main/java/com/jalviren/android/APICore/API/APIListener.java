package com.jalviren.android.APICore.API;

/**
 * Callbacks of one request; BaseAPI calls each of them on the main thread.
 */
public interface APIListener<T> {

	/** Before the request is sent. */
	void onStart();

	/** The server answered HTTP 200; the answer's code may still be an error code. */
	void onComplate(T t);

	/** Another HTTP status, no answer, or an answer that is not the expected JSON. */
	void onFail(ApiException e);
}
