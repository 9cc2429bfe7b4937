package com.galvirex.api.app.transitions;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.api.app.titlebar.TitleBarApiHandlerBase;
import com.galvirex.ui.AnimationOptions;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.utils.Async;

/**
 * Reverses performTransitionPush: the static copy below is shown again, a fresh copy of the
 * current look animates out over it, and the live container gets back the layer options and title
 * bar of the copy. That copy then covers the webview until removeStaticContainerFromLayer. Given
 * transition, curve or duration replace the pushed out-animation.
 */
public class PerformTransitionPopApiHandler extends TitleBarApiHandlerBase {

    public PerformTransitionPopApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication, false);
    }

    @Override
    protected void callWithTitleBar(final CallContextInterface callContext, TitleBarContainerInterface container,
                                    TitleBarInterface titleBar) {
        LayersScreenViewInterface layer = container.getLayersScreenView();
        // Push, pop and removal share the view stack's in-progress flag, so none of them can start
        // while another is running.
        if (getViewStack().isTransitionInProgress()) {
            callContext.fail(PerformTransitionPushApiHandler.TRANSITION_IN_PROGRESS);
        } else if (layer == null || layer.getTopContainer() != container || container.getStaticCopy() == null
                || getViewStack().isInUse(container.getStaticCopy())) {
            // A pushed copy waits in the layer's stack detached from the layout; a shown one is
            // left by a pop.
            callContext.fail("No transition to pop.");
        } else if (PerformTransitionPushApiHandler.isValidAnimation(callContext)) {
            // The out-animation options stored by the push are the defaults here. Only a
            // transition, curve or duration given in this call overwrites them, and the options
            // are enabled again.
            AnimationOptions options = container.getLayerOptions().getOutAnimationOptions();
            PerformTransitionPushApiHandler.setAnimationOptions(callContext.getMessage(), options,
                    options.getAnimation(), options.getCurve(), options.getDuration());

            // The transition is marked only after every check has passed, so a refused pop leaves
            // no transition running.
            getViewStack().notifyTransitionStarted();
            // The layer takes the reuse path because the container below the top is a static copy;
            // the page can still refuse to be removed.
            Async async = layer.popTopContainer();
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    // Both outcomes clear the flag; otherwise every later transition call would
                    // fail as in progress.
                    getViewStack().notifyTransitionEnded();
                    callContext.success();
                }
            });
            async.onError(new Async.AsyncErrorHandler() {
                @Override
                public void onError(Object reason) {
                    // The flag is cleared before failing, for the same reason as in the resolved
                    // case.
                    getViewStack().notifyTransitionEnded();
                    callContext.fail(reason.toString());
                }
            });
        }
    }
}
