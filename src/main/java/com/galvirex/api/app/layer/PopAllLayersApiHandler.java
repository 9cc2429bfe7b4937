/*
 * Pops every container above the base view of the caller's layer. The view stack stays marked as
 * in transition until the pop resolves or fails.
 */
package com.galvirex.api.app.layer;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.ui.LayersScreenViewInterface;
import com.galvirex.utils.Async;

public class PopAllLayersApiHandler extends LayerApiHandlerBase {

    public PopAllLayersApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    protected void callWithLayer(final CallContextInterface callContext, LayersScreenViewInterface layer) {
        // A layer holding only one view counts as having no open layers. In that case the call
        // fails rather than popping that view.
        if (layer.countViews() > 1) {
            getViewStack().notifyTransitionStarted();
            Async async = layer.popAllContainers();
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    // The transition is ended on both outcomes. Without that, later layer and
                    // modal calls would keep failing the in-progress check.
                    getViewStack().notifyTransitionEndedAfterDelay();
                    callContext.success();
                }
            });
            async.onError(new Async.AsyncErrorHandler() {
                @Override
                public void onError(Object reason) {
                    getViewStack().notifyTransitionEndedAfterDelay();
                    callContext.fail(reason.toString());
                }
            });
        } else {
            callContext.fail("No layers are open");
        }
    }
}
