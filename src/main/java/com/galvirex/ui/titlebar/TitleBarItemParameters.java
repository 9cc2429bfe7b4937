/*
 * Extends the shared title-bar parameters with a click listener for one button, and the JSON
 * constructor fills the fields through update. The listener is not written to the event context or
 * to the string form.
 */
package com.galvirex.ui.titlebar;

import android.view.View;

import com.galvirex.json.AGJsonObject;

/**
 * A parameter object for title bar items.
 */
public class TitleBarItemParameters extends BaseTitleBarParameters {
    private View.OnClickListener mOnClickListener;

    public TitleBarItemParameters(AGJsonObject params) {
        update(params);
    }

    public TitleBarItemParameters() {
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mOnClickListener = onClickListener;
    }

    public View.OnClickListener getOnClickListener() {
        return mOnClickListener;
    }
}
