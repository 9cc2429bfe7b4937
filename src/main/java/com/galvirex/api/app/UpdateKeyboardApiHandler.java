package com.galvirex.api.app;

import com.galvirex.api.ApiHandler;
import com.galvirex.api.CallContextInterface;

/**
 * Updates the keyboard's accessory bar and appearance.
 */
public class UpdateKeyboardApiHandler implements ApiHandler {

    /**
     * Any parameters are ignored, so this call always succeeds.
     */
    @Override
    public void call(CallContextInterface callContext) {
        // Android's soft keyboard is drawn by the input method and offers apps no accessory bar or
        // appearance to change, so there is nothing to update; the call succeeds so pages written
        // for other platforms carry on.
        callContext.success();
    }
}
