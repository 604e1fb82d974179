/*
 * Base class for tab fragments that reads its tab label, two icon values and home flag from the
 * concrete class's @FragmentMenu annotation, and optional title and URL from @TrickyFragment,
 * while it is being constructed. Callers then read these through the getters. When attached, it
 * keeps the hosting activity in context and turns on hardware acceleration for that activity's
 * window.
 */
package com.jalviren.android.ui.act.homepager;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.WindowManager;

abstract public class BaseTabIconFragment extends Fragment {

    private String menuText;

    private int unselectedRenderingIcon;

    private int selectedRenderingIcon;

    private boolean isHome;

    private boolean isTricky;

    private String trickyTitle;

    private String trickyUrl;

    protected Activity context;

    public BaseTabIconFragment() {
        // This runs in the constructor, so every subclass instance, including one the framework
        // recreates, throws here unless its class carries @FragmentMenu.
        readAnnotation(this);
    }

    public String getMenuText() {
        return menuText;
    }

    public int getUnselectedRenderingIcon() {
        return unselectedRenderingIcon;
    }

    public int getSelectedRenderingIcon() {
        return selectedRenderingIcon;
    }

    public boolean isHome() {
        return isHome;
    }

    public boolean isTricky() {
        return isTricky;
    }

    public String getTrickyTitle() {
        return trickyTitle;
    }

    public String getTrickyUrl() {
        return trickyUrl;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = activity;

        // Passing the same flag as value and mask sets hardware acceleration and leaves the
        // window's other flags unchanged.
        context.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    private void readAnnotation(BaseTabIconFragment fragment){

        // getClass() returns the concrete subclass, so the annotations are read from that subclass
        // and not from this abstract base.
        FragmentMenu fragmentMenu = fragment.getClass().getAnnotation(FragmentMenu.class);
        if(fragmentMenu != null){
            this.isHome = fragmentMenu.isHome();
            this.menuText = fragmentMenu.menuText();
            this.unselectedRenderingIcon = fragmentMenu.unselectedRenderingIcon();
            this.selectedRenderingIcon = fragmentMenu.selectedRenderingIcon();
        }else{
            throw new RuntimeException("fragment 未配置");
        }

        TrickyFragment trickyFragment = fragment.getClass().getAnnotation(TrickyFragment.class);
        // Without @TrickyFragment, isTricky stays false and trickyTitle and trickyUrl stay null.
        if(trickyFragment!=null){
            this.isTricky = true;
            this.trickyTitle = trickyFragment.trickyTitle();
            this.trickyUrl = trickyFragment.trickyUrl();
        }

    }


}
