package com.galvirex.ui;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * FrameLayout used for all of the runtime's own containers, so they share one styleable type.
 */
public class AGFrameLayout extends FrameLayout {

    /**
     * Only the code constructor, so this type is built in code and not inflated from XML.
     */
    public AGFrameLayout(Context context) {
        super(context);
    }
}
