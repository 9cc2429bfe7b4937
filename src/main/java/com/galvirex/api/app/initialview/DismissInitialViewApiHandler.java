package com.galvirex.api.app.initialview;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;

/**
 * Replaces the open initial view with the application's root screen (tabs or start page, with its
 * drawers).
 */
public class DismissInitialViewApiHandler extends ApiHandlerBase {

    public DismissInitialViewApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(CallContextInterface callContext) {
        // A call when no initial view is open fails and changes nothing.
        if (getViewStack().isInitialViewOpen()) {
            getViewStack().dismissInitialView();
            callContext.success();
        } else {
            callContext.fail("Initial view is not open.");
        }
    }
}
