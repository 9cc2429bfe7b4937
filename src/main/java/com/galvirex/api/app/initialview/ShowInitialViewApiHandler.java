package com.galvirex.api.app.initialview;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;

/**
 * Brings the application's initial view back in front of the root screen, which is torn down
 * behind the loading view. Answers before the swap, since the calling webview may be discarded.
 */
public class ShowInitialViewApiHandler extends ApiHandlerBase {

    public ShowInitialViewApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(CallContextInterface callContext) {
        if (getViewStack().isInitialViewOpen()) {
            callContext.fail("Initial view is already open.");
        } else {
            // Throws when the application description names no initial view.
            getViewStack().showInitialView();
            // Reached only when showInitialView returned without throwing; a thrown error is left
            // for the dispatcher to answer as the failure.
            callContext.success();
        }
    }
}
