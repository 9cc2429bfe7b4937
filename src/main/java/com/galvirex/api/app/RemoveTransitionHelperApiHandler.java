/*
 * Hides the loading transition helper of a title bar container and fails when the helper is not
 * shown. Success is sent as soon as hiding starts, and the recurring event {event: animationEnded}
 * follows when the returned Async resolves.
 */
package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.CallContextInterface;
import com.galvirex.api.app.titlebar.TitleBarApiHandlerBase;
import com.galvirex.json.AGJsonObject;
import com.galvirex.ui.TitleBarContainerInterface;
import com.galvirex.ui.TitleBarInterface;
import com.galvirex.utils.Async;

public class RemoveTransitionHelperApiHandler extends TitleBarApiHandlerBase {

    private static final String EVENT = "event";
    private static final String ANIMATION_ENDED = "animationEnded";

    public RemoveTransitionHelperApiHandler(final AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication, false);
    }

    @Override
    protected void callWithTitleBar(final CallContextInterface callContext, TitleBarContainerInterface titleBarContainer,
                                    TitleBarInterface titleBar) {
        if (titleBarContainer.isLoadingBeingPresented()) {
            // Unlike the animated display path, hiding neither checks nor updates the view stack's
            // transition flags.
            Async async = titleBarContainer.hideLoading();
            async.onResolved(new Runnable() {
                @Override
                public void run() {
                    AGJsonObject param = new AGJsonObject();
                    param.put(EVENT, ANIMATION_ENDED);
                    callContext.recurring(param);
                }
            });
            callContext.success();
        } else {
            callContext.fail("Transition helper is not being displayed!");
        }
    }
}
