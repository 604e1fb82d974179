package com.jalviren.android.commons;

import com.jalviren.android.APICore.API.bean.DraftBean;
import com.jalviren.android.APICore.API.bean.UserBean;

/**
 * In-memory caches shared by the screens: the draft being edited and the signed-in user.
 */
public class CacheManager {

	public static final Cache<DraftBean> draftBeanCache = new Cache<DraftBean>();

	public static class CacheManagerBean {
		public static final Cache<UserBean> userBeanCache = new Cache<UserBean>();
	}

	public static class Cache<T> {
		private T value;

		public T get() {
			return value;
		}

		public void set(T value) {
			this.value = value;
		}
	}
}
