/*
 * Adds only a Context constructor to BaseAPI and declares no requests.
 */
package com.jalviren.android.APICore.API;

import android.content.Context;

public class NewstAPI extends BaseAPI {
	
	public NewstAPI(Context context) {
		super(context);
	}

}
