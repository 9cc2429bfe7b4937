package com.galvirex.ui;

import android.view.View;

import com.galvirex.ui.titlebar.TitleBarItemParameters;

/**
 * A button of a title bar; a tap runs its listener and tells the title bar.
 */
public interface TitleBarButtonInterface extends HasView {

    TitleBarItemParameters getParameters();

    /**
     * Replaces the button's text.
     */
    void setText(String text);

    void setOnClickListener(View.OnClickListener onClickListener);

    /**
     * Acts as a tap on the button.
     */
    void click();

    void show();

    void hide();

    /**
     * Style element prefix, e.g. "left", "right" or "back".
     */
    String getElementPrefix();

    void setElementPrefix(String elementPrefix);

    /**
     * The title bar that the button tells about taps.
     */
    void setTitleBarView(TitleBarInterface titleBarView);
}
