package com.galvirex.api.app;

import com.galvirex.android.application.AGAndroidApplicationInterface;
import com.galvirex.api.ApiHandlerBase;
import com.galvirex.api.CallContextInterface;

/**
 * Runs the given script in the app's web views, through the view stack's broadcast.
 */
public class BroadcastJavascriptApiHandler extends ApiHandlerBase {

    private static final String PARAMETERS_JAVASCRIPT = "parameters.javascript";

    public BroadcastJavascriptApiHandler(AGAndroidApplicationInterface agAndroidApplication) {
        super(agAndroidApplication);
    }

    @Override
    public void call(CallContextInterface callContext) {
        // Only presence is checked; the script text is handed to the view stack as given.
        if (callContext.getMessage().isNull(PARAMETERS_JAVASCRIPT)) {
            callContext.fail("Parameter javascript is required");
        } else {
            getViewStack().broadcastToAllWebViews(callContext.getMessage().getString(PARAMETERS_JAVASCRIPT));
            // Success carries no result back from the web views.
            callContext.success();
        }
    }
}
