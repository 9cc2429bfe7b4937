package com.galvirex.api.app.transitions;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.api.app.titlebar.TitleBarApiHandlerBase;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.AnimationOptions;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.ui.animation.AnimationContext;

/**
 * Makes the calling webview look like a new layer without opening one: a static copy of its
 * current look is put below it in its layer and the live container animates in over it (under
 * the loading view). performTransitionPop reverses this. Success is sent at once; the end of the
 * animation arrives as a recurring "animationEnded" event.
 */
public class PerformTransitionPushApiHandler extends TitleBarApiHandlerBase {

    static final String PARAMETERS_TRANSITION = "parameters.transition";
    static final String PARAMETERS_CURVE = "parameters.curve";
    static final String PARAMETERS_DURATION = "parameters.duration";
    /**
     * This is shared with the pop and remove handlers so that all three report a running
     * transition with the same message.
     */
    static final String TRANSITION_IN_PROGRESS = "Cannot perform a transition while another transition is in progress";
    private static final String PARAMETERS_NAVIGATION_BAR = "parameters.navigationBar";
    private static final String EVENT = "event";
    private static final String ANIMATION_ENDED = "animationEnded";
    /**
     * Used for both the in- and out-animation when the message gives no duration.
     */
    private static final double DEFAULT_DURATION = 0.3;

    public PerformTransitionPushApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication, false);
    }

    @Override
    protected void callWithTitleBar(final CallContextInterface callContext, TitleBarContainerInterface container,
                                    TitleBarInterface titleBar) {
        LayersScreenViewInterface layer = container.getLayersScreenView();
        if (getViewStack().isTransitionInProgress()) {
            callContext.fail(TRANSITION_IN_PROGRESS);
        } else if (layer == null || layer.getTopContainer() != container) {
            callContext.fail("Transitions can only be performed on the top layer.");
        } else if (isStaticCopyShown(container)) {
            callContext.fail("The static container of the previous transition must be removed first.");
        } else if (isValidAnimation(callContext)) {
            // The transition is marked before any state changes. It is cleared only in the
            // resolved callback below, after the animation.
            getViewStack().notifyTransitionStarted();
            // The copy keeps the current look, layer options and title bar parameters; a pop
            // restores them.
            TitleBarContainerInterface previousCopy = container.getStaticCopy();
            // The copy is made before the animation options and title bar change below, so it
            // shows the look from before the push.
            TitleBarContainerInterface staticCopy = container.createStaticCopy();
            // The chain keeps earlier copies reachable. After two pushes the newest copy points to
            // the first one, and removeStaticContainerFromLayer hands that one back to the
            // container.
            staticCopy.setStaticCopy(previousCopy);

            AGJsonObject message = callContext.getMessage();
            // In and out options are set from the same message, so a later pop without its own
            // animation parameters plays the push's transition back.
            setAnimationOptions(message, container.getLayerOptions().getInAnimationOptions(),
                    AnimationOptions.SLIDE_FROM_RIGHT, AnimationOptions.EASE_IN_EASE_OUT, DEFAULT_DURATION);
            setAnimationOptions(message, container.getLayerOptions().getOutAnimationOptions(),
                    AnimationOptions.SLIDE_FROM_RIGHT, AnimationOptions.EASE_IN_EASE_OUT, DEFAULT_DURATION);
            AGJsonObject navigationBarParams = message.getObject(PARAMETERS_NAVIGATION_BAR);
            if (navigationBarParams != null) {
                // Only the live container's title bar takes the new parameters; the copy made
                // above keeps the old ones.
                titleBar.getParameters().update(navigationBarParams);
                titleBar.applyParameters();
            }

            // This is paired with notifyAfterAnimationHook in the resolved callback.
            notifyBeforeAnimationHook();
            // A webview that is not preloaded resolves only once its next page has loaded.
            layer.reuseTopContainerAndAnimateIn(staticCopy).onResolved(new Runnable() {
                @Override
                public void run() {
                    AGJsonObject param = new AGJsonObject();
                    param.put(EVENT, ANIMATION_ENDED);
                    // This is sent as a recurring callback because the call was already answered
                    // with success below.
                    callContext.recurring(param);
                    notifyAfterAnimationHook();
                    getViewStack().notifyTransitionEnded();
                }
            });
            callContext.success();
        }
    }

    /**
     * True while a popped static copy still covers the container, waiting for
     * removeStaticContainerFromLayer; a pushed copy waits detached in the layer's stack instead.
     */
    private boolean isStaticCopyShown(TitleBarContainerInterface container) {
        return container.getStaticCopy() != null && getViewStack().isInUse(container.getStaticCopy());
    }

    /**
     * Transition, curve and duration are optional; a given transition must be supported and a
     * given duration must be a number, else the call fails.
     */
    static boolean isValidAnimation(CallContextInterface callContext) {
        boolean valid = false;
        AGJsonObject message = callContext.getMessage();
        // An absent duration is allowed; only a present value that is not a number fails. The
        // curve is not checked.
        if (!message.isNull(PARAMETERS_DURATION) && !message.isNumber(PARAMETERS_DURATION)) {
            callContext.fail("Parameter duration must be a number");
        } else if (!message.isNull(PARAMETERS_TRANSITION)
                && !AnimationContext.isSupportedAnimation(message.getString(PARAMETERS_TRANSITION))) {
            callContext.fail("This transition is not supported");
        } else {
            valid = true;
        }
        return valid;
    }

    /**
     * This changes the options object in place and always enables it. Each value comes from the
     * message if given, otherwise from the default passed in. The pop passes the stored values as
     * defaults, so only the given keys change.
     */
    static void setAnimationOptions(AGJsonObject message, AnimationOptions options,
                                    String transition, String curve, Double duration) {
        options.setEnabled(true);
        options.setAnimation(message.getString(PARAMETERS_TRANSITION, transition));
        options.setCurve(message.getString(PARAMETERS_CURVE, curve));
        options.setDuration(message.getDouble(PARAMETERS_DURATION, duration));
    }
}
