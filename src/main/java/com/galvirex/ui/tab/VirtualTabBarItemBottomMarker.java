package com.galvirex.ui.tab;

import android.view.View;

/**
 * Stands for the bottom marker of a tab as a styleable child of the tab, so stylesheet rules can
 * reach the marker view.
 */
public class VirtualTabBarItemBottomMarker {

    private final View mView;

    /**
     * Holds the marker view as given. The adapter styles this view.
     */
    public VirtualTabBarItemBottomMarker(View marker) {
        mView = marker;
    }

    public View getView() {
        return mView;
    }
}
