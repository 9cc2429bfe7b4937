package com.galvirex.ui;

import android.view.KeyEvent;

import com.galvirex.app.EventDelegateResult;

/**
 * A full-size screen managed by the view stack: a layer stack, a tab screen, a drawer screen or a
 * document viewer. Screens can be nested, a nested screen knows its parent.
 */
public interface ScreenViewInterface extends HasView {

    /**
     * ScreenViewBase keeps only a weak reference to the stack.
     */
    void setViewStack(ViewStackInterface viewStack);

    /**
     * Number of views presented by the screen, e.g. layers in a layer stack.
     */
    int countViews();

    /**
     * ScreenViewBase makes this destroy(false), which keeps preloaded web views.
     */
    void destroy();

    /**
     * Discards the screen's web views; with removePreloads true even preloaded ones.
     */
    void destroy(boolean removePreloads);

    /**
     * True when the screen wants key events before the active web view gets them.
     */
    boolean overrideOnKeyDown();

    EventDelegateResult delegateOnKeyDown(int keyCode, KeyEvent event);

    EventDelegateResult handleBackButton();

    /**
     * Unique per screen; ScreenViewBase uses its view resource id.
     */
    String getScreenId();

    void setParentScreen(ScreenViewInterface screen);

    /**
     * Null when no parent was set or the parent is gone.
     */
    ScreenViewInterface getParentScreen();
}
