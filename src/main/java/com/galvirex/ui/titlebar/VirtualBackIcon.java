package com.galvirex.ui.titlebar;

import android.view.View;

/**
 * Stands for the icon of a back button as a styleable child of the button, so stylesheet rules
 * can reach the icon view.
 */
public class VirtualBackIcon {

    private final View mView;

    /**
     * Holds the icon view as given. The adapter styles this view.
     */
    public VirtualBackIcon(View backIcon) {
        mView = backIcon;
    }

    public View getView() {
        return mView;
    }
}
