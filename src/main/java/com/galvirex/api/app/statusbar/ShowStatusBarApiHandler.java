package com.galvirex.api.app.statusbar;

/**
 * Shows the status bar: the activity window leaves fullscreen.
 */
public class ShowStatusBarApiHandler extends StatusBarApiHandlerBase {

    public ShowStatusBarApiHandler() {
        // False clears FLAG_FULLSCREEN, so the status bar shows again.
        super(false);
    }
}
