/*
 * Stand-in for the xUtils library's ViewUtils: inject(Activity) reads the annotations
 * @ContentView, @ViewInject and @OnClick of the activity and applies them.
 */
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Annotation-driven view binding for activities.
 */
public class ViewUtils {

	private ViewUtils() {
	}

	/**
	 * Sets the content view named by the class's @ContentView, then, for the activity's class and
	 * its superclasses up to the framework ones, stores the view of each @ViewInject field's id in
	 * that field and makes each @OnClick method the click listener of the views of its ids.
	 */
	public static void inject(Activity activity) {
		ContentView contentView = activity.getClass().getAnnotation(ContentView.class);
		if (contentView != null) {
			activity.setContentView(contentView.value());
		}
		Class<?> cls = activity.getClass();
		while (cls != null && !isFrameworkClass(cls)) {
			injectFields(activity, cls);
			injectMethods(activity, cls);
			cls = cls.getSuperclass();
		}
	}

	private static boolean isFrameworkClass(Class<?> cls) {
		String name = cls.getName();
		return name.startsWith("android.") || name.startsWith("java.");
	}

	private static void injectFields(Activity activity, Class<?> cls) {
		for (Field field : cls.getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(activity, activity.findViewById(viewInject.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException("Cannot inject field " + field.getName(), e);
			}
		}
	}

	private static void injectMethods(final Activity activity, Class<?> cls) {
		for (final Method method : cls.getDeclaredMethods()) {
			OnClick onClick = method.getAnnotation(OnClick.class);
			if (onClick == null) {
				continue;
			}
			method.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					invoke(activity, method, v);
				}
			};
			for (int id : onClick.value()) {
				View view = activity.findViewById(id);
				if (view != null) {
					view.setOnClickListener(listener);
				}
			}
		}
	}

	private static void invoke(Activity activity, Method method, View v) {
		try {
			method.invoke(activity, v);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			}
			if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new RuntimeException(cause);
		} catch (IllegalAccessException e) {
			throw new RuntimeException("Cannot call " + method.getName(), e);
		}
	}
}
