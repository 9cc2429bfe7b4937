package com.galvirex.api.app.statusbar;

import android.app.Activity;
import android.view.WindowManager;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

/**
 * Shows or hides the status bar by clearing or setting FLAG_FULLSCREEN on the current activity's
 * window. Calls are dispatched on the UI thread.
 */
abstract class StatusBarApiHandlerBase implements ApiHandler {

    private final boolean mFullscreen;

    StatusBarApiHandlerBase(boolean fullscreen) {
        mFullscreen = fullscreen;
    }

    @Override
    public void call(CallContextInterface callContext) {
        Activity activity = callContext.getAGContextAware().getCurrentActivity();
        if (activity == null) {
            callContext.fail("No activity to change the status bar of");
        } else {
            if (mFullscreen) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            callContext.success();
        }
    }
}
