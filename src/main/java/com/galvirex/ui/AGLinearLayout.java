package com.galvirex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * LinearLayout used for all of the runtime's own containers, so they share one styleable type.
 */
public class AGLinearLayout extends LinearLayout {

    public AGLinearLayout(Context context) {
        super(context);
    }

    /**
     * Used when inflating from XML, which passes the layout attributes.
     */
    public AGLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
