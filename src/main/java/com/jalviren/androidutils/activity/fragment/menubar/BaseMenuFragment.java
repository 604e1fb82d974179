package com.jalviren.androidutils.activity.fragment.menubar;

import android.support.v4.app.Fragment;

/**
 * A menubar page, told about sign-in results by its activity.
 */
public abstract class BaseMenuFragment extends Fragment {

	public abstract void loginSuccessCallback(Object user);

	public abstract void loginCancleCallback();
}
