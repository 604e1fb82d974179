/*
 * Runtime-visible class annotation that BaseTabIconFragment requires and reads on construction.
 * Any element left unset falls back to false, an empty string or 0.
 */
package com.jalviren.android.ui.act.homepager;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface FragmentMenu {

    public boolean isHome() default false;

    public String menuText() default "";

    public int unselectedRenderingIcon() default 0;

    public int selectedRenderingIcon() default 0;


}
