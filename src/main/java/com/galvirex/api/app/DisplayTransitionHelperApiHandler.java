/*
 * Shows the loading transition helper over a title bar container, either instantly or with an
 * animation described by JS. The title bar base class supplies the container and calls
 * callWithTitleBar; a helper already on display fails the call, and a missing
 * parameters.transition selects the instant path. The animated path takes the view stack's single
 * transition slot, replies success at once, and later reports the end of the animation through the
 * recurring callback before releasing the slot.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.api.app.titlebar.TitleBarApiHandlerBase;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AnimationOptions;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.utils.Async;

public class DisplayTransitionHelperApiHandler extends TitleBarApiHandlerBase {

    private static final String PARAMETERS_TRANSITION = "parameters.transition";
    private static final String PARAMETERS_CURVE = "parameters.curve";
    private static final String PARAMETERS_DURATION = "parameters.duration";
    private static final String EVENT = "event";
    private static final String ANIMATION_ENDED = "animationEnded";

    public DisplayTransitionHelperApiHandler(final AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication, false);
    }

    @Override
    protected void callWithTitleBar(CallContextInterface callContext, TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {
        if (titleBarContainer.isLoadingBeingPresented()) {
            callContext.fail("Transition helper is already being displayed!");
        } else if (callContext.getMessage().isNull(PARAMETERS_TRANSITION)) {
            presentLoadingWithoutAnimation(callContext, titleBarContainer);
        } else {
            presentLoadingWithAnimation(callContext, titleBarContainer);
        }
    }

    private void presentLoadingWithAnimation(final CallContextInterface callContext,
                                             final TitleBarContainerInterface titleBarContainer) {
        // Only one transition may run at a time across the view stack. The started flag set next
        // must be cleared by notifyTransitionEnded in the resolve callback, or every later
        // animated call fails here.
        if (getViewStack().isTransitionInProgress()) {
            callContext.fail("Cannot open layer while another transition is in progress");
        } else {
            getViewStack().notifyTransitionStarted();
            String animation = callContext.getMessage().getString(PARAMETERS_TRANSITION);
            String curve = callContext.getMessage().getString(PARAMETERS_CURVE);
            Double duration = callContext.getMessage().getDouble(PARAMETERS_DURATION);

            AnimationOptions animationOptions = new AnimationOptions(animation, duration, curve);
            animationOptions.setEnabled(true);
            Async async = titleBarContainer.presentLoading(animationOptions);

            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    AGJsonObject param = new AGJsonObject();
                    param.put(EVENT, ANIMATION_ENDED);
                    callContext.recurring(param);
                    getViewStack().notifyTransitionEnded();
                }
            });

            // Success is sent before the animation finishes, so JS learns of the end only through
            // the recurring event {event: animationEnded}.
            callContext.success();
        }
    }

    /**
     * Presents the helper with no AnimationOptions and never touches the view stack's transition
     * flags, so it succeeds even while another transition is in progress.
     */
    private void presentLoadingWithoutAnimation(final CallContextInterface callContext,
                                                final TitleBarContainerInterface titleBarContainer) {
        titleBarContainer.presentLoading();
        callContext.success();
    }
}
