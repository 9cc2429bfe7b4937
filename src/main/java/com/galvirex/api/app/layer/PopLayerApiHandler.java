/*
 * Pops only the topmost container of the caller's layer. The transition is held open until the pop
 * animation resolves or fails.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.utils.Async;

public class PopLayerApiHandler extends LayerApiHandlerBase {

    public PopLayerApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithLayer(final CallContextInterface callContext, LayersScreenViewInterface layer) {
        // With a single view, such as countViews() == 1, there is nothing above the base to
        // remove, so the call fails.
        if (layer.countViews() > 1) {
            getViewStack().notifyTransitionStarted();
            Async async = layer.popTopContainer();
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    getViewStack().notifyTransitionEndedAfterDelay();
                    callContext.success();
                }
            });
            async.onError(new Async.AsyncErrorHandler() {
                @Override
                public void onError(Object reason) {
                    // Ending the transition before failing keeps the view stack usable for the
                    // next call.
                    getViewStack().notifyTransitionEndedAfterDelay();
                    callContext.fail(reason.toString());
                }
            });
        } else {
            callContext.fail("No layers are open");
        }
    }
}
