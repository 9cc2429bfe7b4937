package com.galvirex.ui.tab;

import android.view.View;

/**
 * Stands for the top marker of a tab as a styleable child of the tab, so stylesheet rules can
 * reach the marker view.
 */
public class VirtualTabBarItemTopMarker {

    private final View mView;

    /**
     * Holds the marker view as given. The adapter styles this view.
     */
    public VirtualTabBarItemTopMarker(View marker) {
        mView = marker;
    }

    public View getView() {
        return mView;
    }
}
