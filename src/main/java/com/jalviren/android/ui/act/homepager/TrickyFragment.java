/*
 * Optional runtime class annotation that marks a tab fragment as tricky. Both strings are required
 * because neither has a default.
 */
package com.jalviren.android.ui.act.homepager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface TrickyFragment {

    public String trickyTitle();

    public String trickyUrl();


}
