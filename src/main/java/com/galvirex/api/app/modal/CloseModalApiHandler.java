/*
 * Closes only the topmost modal, after CloseModalApiHandlerBase has checked that one is open, that
 * no transition runs and that the caller can be removed.
 */
package com.galvirex.api.app.modal;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.utils.Async;

public class CloseModalApiHandler extends CloseModalApiHandlerBase {

    private static final String PARAMETERS_DISABLE_ANIMATION = "parameters.disableAnimation";

    public CloseModalApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void closeModal(final CallContextInterface callContext) {
        getViewStack().notifyTransitionStarted();
        // A missing flag reads as false, which gives an animated close.
        boolean disableAnimation = callContext.getMessage().getBoolean(PARAMETERS_DISABLE_ANIMATION, false);
        boolean animated = !disableAnimation;
        Async async = getViewStack().closeTopModal(animated);
        // The transition stays marked as started until closeTopModal resolves, which blocks other
        // opens and closes in the meantime.
        async.onResolved(new Runnable() {
            @Override
            public void run() {
                getViewStack().notifyTransitionEndedAfterDelay();
                callContext.success();
            }
        });
    }

}
