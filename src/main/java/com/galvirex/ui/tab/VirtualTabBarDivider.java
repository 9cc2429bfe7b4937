package com.galvirex.ui.tab;

import android.view.View;

/**
 * Stands for one divider between tabs as a styleable child of the tab bar, so stylesheet rules
 * can reach the divider view.
 */
public class VirtualTabBarDivider {

    private final View mView;

    /**
     * Holds the divider view as given. The adapter styles this view.
     */
    public VirtualTabBarDivider(View divider) {
        mView = divider;
    }

    public View getView() {
        return mView;
    }
}
