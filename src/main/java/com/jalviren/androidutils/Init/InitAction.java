package com.jalviren.androidutils.Init;

import android.content.Context;

/**
 * Start-up work of an app; Application runs the one named in the manifest meta-data.
 */
public interface InitAction {

	void init(Context context);
}
