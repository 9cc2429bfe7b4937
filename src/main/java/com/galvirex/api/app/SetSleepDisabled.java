package com.galvirex.api.app;

import android.view.Window;
import android.view.WindowManager;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

/**
 * Keeps the screen on while the disabled flag is true, through FLAG_KEEP_SCREEN_ON on the current
 * activity's window. Calls are dispatched on the UI thread.
 */
public class SetSleepDisabled implements ApiHandler {

    private static final String PARAMETERS_DISABLED = "parameters.disabled";

    @Override
    public void call(CallContextInterface callContext) {
        // Presence is checked first, so a call without the flag changes nothing.
        if (callContext.getMessage().isNull(PARAMETERS_DISABLED)) {
            callContext.fail("Parameter disabled is required");
        } else {
            Window window = callContext.getAGContextAware().getCurrentActivity().getWindow();
            // True keeps the screen on and false clears the flag; only the current activity's
            // window is affected.
            if (callContext.getMessage().getBoolean(PARAMETERS_DISABLED)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            callContext.success();
        }
    }
}
