package com.galvirex.ui;

import android.content.Context;
import android.widget.TextView;

/**
 * The title of a title bar, kept as its own type so it can be styled separately.
 */
public class TitleTextView extends TextView {

    /**
     * Only the code constructor, so a title is built in code and not inflated from XML.
     */
    public TitleTextView(Context context) {
        super(context);
    }
}
