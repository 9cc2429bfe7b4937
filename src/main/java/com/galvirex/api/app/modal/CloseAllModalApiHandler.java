/*
 * Closes every open modal once CloseModalApiHandlerBase has checked that a modal is open, that no
 * transition is running and that the caller can be removed.
 */
package com.galvirex.api.app.modal;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.utils.Async;

public class CloseAllModalApiHandler extends CloseModalApiHandlerBase {

    private static final String PARAMETERS_DISABLE_ANIMATION = "parameters.disableAnimation";

    public CloseAllModalApiHandler(AGAndroidApplicationInterface androidApplication) {
        super(androidApplication);
    }

    @Override
    protected void closeModal(final CallContextInterface callContext) {
        getViewStack().notifyTransitionStarted();
        // Defaults to false, so closing is animated unless the message sets disableAnimation to
        // true.
        boolean disableAnimation = callContext.getMessage().getBoolean(PARAMETERS_DISABLE_ANIMATION, false);
        boolean animated = !disableAnimation;
        Async async = getViewStack().closeAllModal(animated);
        // Both ending the transition and success wait for closeAllModal to resolve.
        async.onResolved(new Runnable() {
            @Override
            public void run() {
                getViewStack().notifyTransitionEndedAfterDelay();
                callContext.success();
            }
        });
    }
}
