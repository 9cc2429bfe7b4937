/*
 * Animates the calling web view's title bar container with a transition, curve and duration given
 * by JS. call runs only after isValid accepts the message. It then takes the view stack's
 * transition slot and replies success at once. When the animation's Async resolves, it sends the
 * recurring event {event: animationEnded} and releases the slot.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AnimationOptions;
import com.galvirex.ui.animation.AnimationContext;
import com.galvirex.utils.Async;

public class PerformAnimationApiHandler extends ApiHandlerBase {

    private static final String PARAMETERS_TRANSITION = "parameters.transition";
    private static final String PARAMETERS_CURVE = "parameters.curve";
    private static final String PARAMETERS_DURATION = "parameters.duration";
    private static final String EVENT = "event";
    private static final String ANIMATION_ENDED = "animationEnded";

    public PerformAnimationApiHandler(final AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(final CallContextInterface callContext){
        if (isValid(callContext)) {
            String animation = callContext.getMessage().getString(PARAMETERS_TRANSITION);
            String curve = callContext.getMessage().getString(PARAMETERS_CURVE);
            Double duration = callContext.getMessage().getDouble(PARAMETERS_DURATION);

            AnimationOptions animationOptions = new AnimationOptions(animation, duration, curve);
            animationOptions.setEnabled(true);
            // Requires the calling webview to still exist; a webview already collected makes
            // getWebView return null and this throws, which the dispatcher turns into a failure.
            // The transition is marked only after that, so a failure leaves no transition open.
            Async async = callContext.getWebView().getTitleBarContainer().animate(animationOptions);
            getViewStack().notifyTransitionStarted();

            // Clearing the flag here is the only release of the slot taken above; without it every
            // later animated call would fail validation.
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    AGJsonObject param = new AGJsonObject();
                    param.put(EVENT, ANIMATION_ENDED);
                    callContext.recurring(param);
                    getViewStack().notifyTransitionEnded();
                }
            });

            callContext.success();
        }
    }

    /**
     * Checks run in a fixed order and only the first problem is reported. For example, a message
     * missing both curve and transition fails with "Parameter curve is required". Each failing
     * branch has already responded, so false tells call to do nothing more.
     */
    private boolean isValid(CallContextInterface callContext) {
        boolean valid = false;
        if (callContext.getMessage().isNull(PARAMETERS_CURVE)) {
            callContext.fail("Parameter curve is required");
        } else if (callContext.getMessage().isNull(PARAMETERS_TRANSITION)) {
            callContext.fail("Parameter transition is required");
        } else if (callContext.getMessage().isNull(PARAMETERS_DURATION)){
            callContext.fail("Parameter duration is required");
        } else if (!callContext.getMessage().isNumber(PARAMETERS_DURATION)){
            callContext.fail("Parameter duration must be a number");
        } else if (!AnimationContext.isSupportedAnimation(callContext.getMessage().getString(PARAMETERS_TRANSITION))) {
            callContext.fail("This transition is not supported");
        } else if (getViewStack().isTransitionInProgress()) {
            callContext.fail("Cannot open layer while another transition is in progress");
        } else {
            valid = true;
        }
        return valid;
    }
}
