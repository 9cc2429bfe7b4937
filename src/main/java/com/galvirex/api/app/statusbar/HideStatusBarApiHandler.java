package com.galvirex.api.app.statusbar;

/**
 * Hides the status bar: the activity window goes fullscreen.
 */
public class HideStatusBarApiHandler extends StatusBarApiHandlerBase {

    public HideStatusBarApiHandler() {
        // True sets FLAG_FULLSCREEN, which hides the status bar.
        super(true);
    }
}
