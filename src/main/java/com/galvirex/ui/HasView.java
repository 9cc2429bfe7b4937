package com.galvirex.ui;

import android.view.View;

/**
 * Anything backed by an Android view that can be attached to a layout.
 */
public interface HasView {

    /**
     * The view a parent layout adds; it may be the object itself.
     */
    View asView();
}
