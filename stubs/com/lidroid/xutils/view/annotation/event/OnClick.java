/*
 * Stand-in for the xUtils library's @OnClick annotation: com.lidroid.xutils.ViewUtils.inject(Activity)
 * makes the annotated method (one View parameter) the click listener of each view id given.
 */
package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The view ids whose clicks call the annotated method with the clicked view.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnClick {
	int[] value();
}
