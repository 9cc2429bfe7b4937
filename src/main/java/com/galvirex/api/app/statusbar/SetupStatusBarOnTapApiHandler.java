package com.galvirex.api.app.statusbar;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

/**
 * Registers for status bar taps.
 */
public class SetupStatusBarOnTapApiHandler implements ApiHandler {

    /**
     * Takes no parameters and always succeeds, so pages can call it unconditionally.
     */
    @Override
    public void call(CallContextInterface callContext) {
        // Android delivers no tap events for the status bar, so there is nothing to set up; the
        // call succeeds so pages written for other platforms carry on.
        callContext.success();
    }
}
