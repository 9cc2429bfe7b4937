package com.galvirex.api.app.statusbar;

import android.view.Window;
import android.view.WindowManager;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

/**
 * Shows or hides the status bar by clearing or setting FLAG_FULLSCREEN on the current activity's
 * window. Calls are dispatched on the UI thread.
 */
abstract class StatusBarApiHandlerBase implements ApiHandler {

    /**
     * Fixed per subclass: true hides the status bar, false shows it.
     */
    private final boolean mFullscreen;

    StatusBarApiHandlerBase(boolean fullscreen) {
        mFullscreen = fullscreen;
    }

    @Override
    public void call(CallContextInterface callContext) {
        Window window = callContext.getAGContextAware().getCurrentActivity().getWindow();
        // Adding a flag already set or clearing one already clear changes nothing, so repeated
        // calls leave the same state.
        if (mFullscreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        callContext.success();
    }
}
